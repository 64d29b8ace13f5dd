/*
 * Parses a comment-list answer and loads it into the application's shared comment store. On status
 * 0 the data field is decrypted to JSON, the store is cleared, and each list entry is added in
 * server order through addComment. The m-prefixed fields are reused for every entry, so after
 * parsing they hold the last comment's values.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.DateFormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetCommentsPack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsGetCommentsPack.class
			.getSimpleName();
	public int mReturn;
	public String mMsg;
	public String mId;
	public String mCreated_time;
	public String mText;
	public String mUserid;
	public String mEmail;
	public String mFirst_name;
	public String mLast_name;
	public String mAvatar;
	
	public AnsGetCommentsPack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				JSONObject succjson = new JSONObject (AES256Util.decryptForJson(jsonobject.getString("data")));
				JSONArray commentArray = succjson.getJSONArray("list");
				// Clearing before the loop makes each response replace the stored list; a
				// JSONException partway through leaves only the entries added before it.
				BriviVanApplication.getInstance().getBriviVanCommentCore().clearContent();
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject comment = (JSONObject)commentArray.get(i);
					mId = comment.getString("id");
					String created_time = DateFormatUtil.longToString(comment.getLong("created_time"));
					// Joins characters 8–9 and 10–11 of the formatted time with a colon, so 1530
					// at those indices gives 15:30; a string shorter than 12 characters throws
					// StringIndexOutOfBoundsException, which is not caught here.
					mCreated_time = created_time.substring(8, 10)+":"+created_time.substring(10, 12);
					mText = comment.getString("text");
					JSONObject userjson = comment.getJSONObject("user");
					mUserid = userjson.getString("uid");
					mEmail = userjson.getString("email");
					mFirst_name = userjson.getString("first_name");
					mLast_name = userjson.getString("last_name");
					mAvatar = userjson.getString("avatar");
					
					BriviVanApplication.getInstance().getBriviVanCommentCore().addComment(mId, mCreated_time, mText, mUserid, mEmail, mFirst_name, mLast_name, mAvatar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
