/*
 * Parses the answer to posting a comment; on status 0 the encrypted data field is decrypted to
 * JSON and its id is read into mId.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsPostCommentsPack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsPostCommentsPack.class
			.getSimpleName();

	public int mReturn;
	public String mMsg;
	public String mId;

	public AnsPostCommentsPack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			// Other statuses skip decryption and leave mId null.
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
