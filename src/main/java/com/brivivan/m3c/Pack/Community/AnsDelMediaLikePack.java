/*
 * Parses the answer to a remove-like request; on status 0 it also decrypts the data field into
 * JSON and reads the returned id.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsDelMediaLikePack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsDelMediaLikePack.class
			.getSimpleName();

	public int mReturn;
	public String mMsg;
	public String mId;

	public AnsDelMediaLikePack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			// Only status 0 is decrypted, so any other status leaves mId null; a missing data or
			// id key is printed by the handler below.
			if (mReturn == 0 )
			{
				JSONObject succjson = new JSONObject(AES256Util.decryptForJson(jsonobject.getString("data")));
				mId = succjson.getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
