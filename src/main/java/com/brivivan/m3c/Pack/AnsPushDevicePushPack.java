/*
 * Copies the status code and msg text of a device-push reply into public fields; nothing is
 * decrypted.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsPushDevicePushPack extends NetBasePack {
	
	public AnsPushDevicePushPack(JSONObject jsonobject) {
		try {
			
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	
	public  String mMsg;
	public int mReturn;
	
	
}
