/*
 * Parses a bind-monitor reply: status 0 reads mac_addr and camtype from results, and any other
 * status reads errorMsg.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsBindMonitorPack extends NetBasePack
{
	public 		int 	mReturn;
	public 		String  mMac_addr;
	public   	String 	mCameraType;
	public 		String 	errorMsg;
	
	public AnsBindMonitorPack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			
			// results
			if(mReturn == 0)
			{
				// A missing results object or field is caught and printed, leaving the later
				// fields null.
				JSONObject succjson 		= jsonobject.getJSONObject("results");
				
				mMac_addr         			= succjson.getString("mac_addr");
				mCameraType     			= succjson.getString("camtype");
			}
			else
			{
				errorMsg = jsonobject.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
