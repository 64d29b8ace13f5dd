/*
 * Reads the status and message of a push-status reply. On status 0 it decrypts data with
 * decryptForJson to get push_enable as a string; on other statuses mPush_enable stays null.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsPushDeviceStatusPack extends NetBasePack {
	
	public AnsPushDeviceStatusPack(JSONObject jsonobject) {
		try {
			
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if(mReturn == 0){
				String ret = AES256Util.decryptForJson(jsonobject.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mPush_enable = succjson.getString("push_enable");
				
				
			}
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	
	public  String mMsg;
	public int mReturn;
	
	public  String mPush_enable;
	
}
