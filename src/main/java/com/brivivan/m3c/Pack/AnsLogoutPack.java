/*
 * Reads the status code and message of a logout reply; a JSONException is printed, and any field
 * not yet read keeps its default.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsLogoutPack extends NetBasePack {
	
	
	public AnsLogoutPack(JSONObject jsonobject){
		
		try {
            mReturn = jsonobject.getInt("status");
            mMsg = jsonobject.getString("msg");
           
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String mMsg ;
    public int mReturn;
	
    
    

}
