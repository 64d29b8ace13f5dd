/*
 * Builds a firmware-upgrade request for one camera, sending uuid, auth_key and camid as form
 * parameters without an access token.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetupgradeFirmwarePack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;

    public ReqGetupgradeFirmwarePack(String auth_key, String camid) {
        this.mAuth_key = auth_key;
        this.mCamId = camid;
    }

    /**
     * Parameters follow the field order. mUUID is read at call time, and any exception is printed
     * with the partial list returned.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
