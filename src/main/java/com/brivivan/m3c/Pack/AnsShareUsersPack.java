/*
 * Rebuilds the user core's user list from a share-users reply. On status 0 the list is cleared,
 * data is decrypted, and each entry of user_list is copied into the public fields and passed to
 * addUser. After the loop, the fields other than mAvatar hold only the last user's values.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsShareUsersPack extends NetBasePack {
	
	public AnsShareUsersPack(JSONObject jsonobject) {
		try {
			
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if(mReturn == 0){
				// Cleared before decryption, so a failure later in parsing leaves the list empty
				// or partly filled rather than holding the old users.
				BriviVanApplication
				.getInstance().getBriviVanUserCore()
				.clearUsers();
				String ret = AES256Util.decryptForJson(jsonobject.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				JSONArray usersArray = succjson.getJSONArray("user_list");
				for (int i=0;i<usersArray.length();i++){  
					JSONObject user = (JSONObject) usersArray.get(i);
					mUId = user.getString("uid");
					mEmail = user.getString("email");
					mCreated = user.getString("created");
					mAvatar = user.getString("avatar");
					mOnline = user.getString("online");
					mRoles = user.getString("roles");
					BriviVanApplication
					.getInstance().getBriviVanUserCore()
					.addUser(mUId, mEmail, mCreated, mAvatar, mOnline, mRoles);
					// Reset after addUser; the next pass assigns it again before use, so after the
					// loop mAvatar is null.
					mAvatar=null;
				}
			}
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	public int mReturn;
	public  String mMsg;
	
	public  String mUId;
	public  String mEmail;
	public  String mCreated;
	public  String mAvatar;
	public  String mOnline;
	public  String mRoles;
	
	
}
