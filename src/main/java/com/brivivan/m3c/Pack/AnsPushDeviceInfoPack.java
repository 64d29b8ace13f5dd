/*
 * Reads a push device-info reply's status and, only when it is non-zero, its errorMsg. No msg
 * field is read, and errorMsg stays null on success.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsPushDeviceInfoPack extends NetBasePack {
	
	public AnsPushDeviceInfoPack(JSONObject jsonobject) {
		try {
			

			mReturn = jsonobject.getInt("status");
		
			if(mReturn != 0){
				errorMsg = jsonobject.getString("errorMsg");
			}
			
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	public int mReturn;
	public String errorMsg;

}
