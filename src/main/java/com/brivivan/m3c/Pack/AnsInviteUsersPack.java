/*
 * Reads an invite-users reply: status and message first, then, on status 0 only, the uid and
 * is_new strings from the data decrypted with decryptForJson. Both stay null on any other status
 * or when the decrypted JSON lacks them.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsInviteUsersPack extends NetBasePack {

	public AnsInviteUsersPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				String ret = AES256Util.decryptForJson(jsonobject
						.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mUId = succjson.getString("uid");
				mIsNew = succjson.getString("is_new");
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String mMsg;
	public int mReturn;

	public String mUId;
	public String mIsNew;
	public String errorMsg;

}
