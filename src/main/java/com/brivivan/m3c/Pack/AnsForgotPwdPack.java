/*
 * Reads the status code and message from a forgot-password reply into public fields; a
 * JSONException is printed and leaves any field not yet read at its Java default.
 */
package com.brivivan.m3c.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsForgotPwdPack extends NetBasePack{

    /**
     * @fn              AnsForgotPwdPack  json
     * @param[in]       jsonobject  json object，
     * @retval          N/A
     * @attention
     */
    public AnsForgotPwdPack(JSONObject jsonobject){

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
