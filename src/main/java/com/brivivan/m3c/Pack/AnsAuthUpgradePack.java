/*
 * Reads status and msg from an auth-upgrade reply; a missing status is caught and printed, leaving
 * mReturn at 0 and mMsg null.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsAuthUpgradePack extends NetBasePack
{
	public 		int 	mReturn;
	public 		String 	mMsg;
	
	public AnsAuthUpgradePack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
