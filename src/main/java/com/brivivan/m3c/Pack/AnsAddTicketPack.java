/*
 * Parses an add-ticket reply, reading status and msg, and the ticket id tid only when status is
 * "success".
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsAddTicketPack extends NetBasePack
{
	public 		String 	mStatus;
	public 		String 	mMsg;
	public 		String 	mTid;
	
	public AnsAddTicketPack (JSONObject jsonobject)
	{
		try 
		{
			mStatus = jsonobject.getString("status");
			mMsg = jsonobject.getString("msg");
			
			// data
			if(mStatus.equals("success"))
			{
				// mTid stays null for any other status, or when a key is missing.
				mTid = jsonobject.getString("tid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
