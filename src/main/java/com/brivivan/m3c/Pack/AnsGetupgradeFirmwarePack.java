/*
 * Parses a firmware-upgrade reply into public string fields. Status and message are always read;
 * on status 0 the data field is decrypted with decryptForJson and current_version and
 * upgrade_version are taken from it. The description, is_new and mandatory_upgrade fields are
 * filled only when upgrade_version is not the text "null", and stay null otherwise.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetupgradeFirmwarePack extends NetBasePack {

	public AnsGetupgradeFirmwarePack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				String ret = AES256Util.decryptForJson(jsonobject
						.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mCurrent_version = succjson.getString("current_version");
				mUpgrade_version = succjson.getString("upgrade_version");
				if (!mUpgrade_version.equals("null")) {
					mDescription = succjson.getString("description");
					mIs_new = succjson.getString("is_new");
					mMandatory_upgrade = succjson.getString("mandatory_upgrade");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String mMsg;
	public int mReturn;

	public String mCurrent_version;
	public String mUpgrade_version;
	public String mDescription;

	public String mIs_new;
	public String mMandatory_upgrade;
}
