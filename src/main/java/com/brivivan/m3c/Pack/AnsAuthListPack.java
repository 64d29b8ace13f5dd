/*
 * Parses the permission-list reply. On status 0 the data string is decrypted with
 * AES256Util.decryptForJson into JSON, and its auth_list entries replace the other-auth core's
 * list. The m-prefixed fields are overwritten for each entry and end with the last entry's values.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.tutk.P2PCam264.OtherAuthInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsAuthListPack extends NetBasePack
{
	public 		int 	mReturn;
	public 		String 	mMsg;
	public 		String 	mId;
	public 		String 	mFuncname_en;
	public 		String 	mFuncname_chs;
	public      String	mFuncname_zhs;
	public 		String 	mFuncvalue;
	public 		String 	mAuthvalue;
	
	public AnsAuthListPack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			
			// data
			if(mReturn == 0)
			{
				String data = jsonobject.getString("data");
				
				// decrypt data
				String info = AES256Util.decryptForJson(data);

				// authJson
				JSONObject authJson = new JSONObject(info);
				JSONArray authArray = authJson.getJSONArray("auth_list");
				
				// The core is cleared before the loop, so a JSONException midway leaves it holding
				// only the entries added so far.
				BriviVanApplication.getInstance().getBriviVanOtherAuthCore().clearOtherAuthList();
				
				for(int i = 0; i < authArray.length(); i++)
				{
					JSONObject auth		= (JSONObject) authArray.get(i);
					mId 		            = auth.getString("id");
					mFuncname_en			= auth.getString("funcname_en");
					mFuncname_chs			= auth.getString("funcname_chs");
					mFuncname_zhs			= auth.getString("funcname_zhs");
					mFuncvalue        		= auth.getString("funcvalue");
					// The is_selected flag is stored as the auth value.
					mAuthvalue 	   	    	= auth.getString("is_selected");
					
					// Arguments follow the read order: id, three function names, function value,
					// then the selection flag.
					OtherAuthInfo otherAuthInfo = new OtherAuthInfo(mId, 
											      					mFuncname_en,
											      					mFuncname_chs,
											      					mFuncname_zhs,
											      					mFuncvalue,
											      					mAuthvalue);
			
					BriviVanApplication.getInstance().getBriviVanOtherAuthCore().addOtherAuthInfo(otherAuthInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
