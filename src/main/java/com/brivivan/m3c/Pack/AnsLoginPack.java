/*
 * Turns a login reply into public fields. Status and message are read first, and only a status of
 * 0 leads to decrypting data with decryptForJson and copying the account fields from it. Each
 * getString throws when its key is absent, so one missing key leaves that field and every later
 * one null, while earlier ones keep their values.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsLoginPack extends NetBasePack {

	public AnsLoginPack(JSONObject jsonobject) {
		try {
			
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if(mReturn == 0){
				String ret = AES256Util.decryptForJson(jsonobject.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mUid = succjson.getString("uid");
				mAuth_key = succjson.getString("auth_key");
				mEmail = succjson.getString("email");
				mLanguage = succjson.getString("language");
				mAvatar = succjson.getString("avatar");
				// The JSON key is spelled "localyticesenable" and has to match the reply exactly.
				mLocalyticsEnable = succjson.getString("localyticesenable");
				mFirst_name = succjson.getString("first_name");
				mLast_name = succjson.getString("last_name");
				mNickname = succjson.getString("nickname");
				mCreated = succjson.getString("created");
			}
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	
	public  String mMsg;
	public int mReturn;
	
	public  String mUid;
	public  String mAuth_key;
	public  String mEmail;
	public  String mLanguage;
	public  String mAvatar;
	public  String mLocalyticsEnable;
	public  String mFirst_name;
	public  String mLast_name;
	public  String mNickname;
	public  String mCreated;

}
