/*
 * Parses a firmware version reply: status 0 reads upgrade_version and current_version from
 * results, and any other status reads errorMsg.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsDeviceVersionPack extends NetBasePack 
{
	public 		int 	mReturn;
	public 		String 	upgradeVersion;
	public 		String 	mCurrentVersion;
	public 		String 	mDescription;
	public 		String 	mMandatory_upgrade;
	public 		String 	errorMsg;
	
	public AnsDeviceVersionPack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			
			// results
			if(mReturn == 0)
			{
				JSONObject resultjson 			= jsonobject.getJSONObject("results");
				this.upgradeVersion             = resultjson.getString("upgrade_version");
				this.mCurrentVersion            = resultjson.getString("current_version");
				
				// When upgrade_version is the text "null", the description and mandatory flag are
				// not read and both stay null.
				if(!this.upgradeVersion.equals("null"))
				{
					// The key is spelled descrption in the reply.
					this.mDescription                = resultjson.getString("descrption");
					this.mMandatory_upgrade         = resultjson.getString("mandatory_upgrade");
				}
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
