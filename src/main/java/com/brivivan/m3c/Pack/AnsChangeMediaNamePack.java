/*
 * Reads the status of a media-rename reply, and the errorMsg text only when the status is
 * non-zero; on status 0 errorMsg stays null.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsChangeMediaNamePack extends NetBasePack
{
	public 		int 	mReturn;
	public 		String 	errorMsg;
	
	public AnsChangeMediaNamePack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			
			if(mReturn != 0)
			{
				errorMsg = jsonobject.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
