/*
 * Parses a registration reply. Status and message are always read; on status 0 the decrypted uid,
 * auth key, online value and localytics value follow. Fields are read in order, so a missing key
 * stops parsing and leaves that field and the later ones null.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsRegisterPack extends NetBasePack {
	
	public AnsRegisterPack(JSONObject jsonobject) {
		try {
			
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if(mReturn == 0){
				String ret = AES256Util.decryptForJson(jsonobject.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mUid = succjson.getString("uid");
				mAuth_key = succjson.getString("auth_key");
				mOnline = succjson.getString("online");
				mLocalyticsEnable = succjson.getString("localyticesenable");
			}
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	
	public  String mMsg;
	public int mReturn;
	
	public  String mUid;
	public  String mAuth_key;
	public  String mOnline;
	public  String mLocalyticsEnable;
	
}
