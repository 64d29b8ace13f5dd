/*
 * Reads status and message from a reply; only when status is 0 does it decrypt the data field with
 * decryptForJson and extract the camid and pack_data strings, which otherwise stay null.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetPackDataPack extends NetBasePack {

	public AnsGetPackDataPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				String ret = AES256Util.decryptForJson(jsonobject
						.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mCamId = succjson.getString("camid");
				mPackData = succjson.getString("pack_data");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String mMsg;
	public int mReturn;

	public String mCamId;
	public String mPackData;
}
