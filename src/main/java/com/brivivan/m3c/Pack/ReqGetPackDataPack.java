/*
 * Builds a request for a camera's pack data, sending uuid, auth_key, camid and a type value as
 * form parameters.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetPackDataPack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;
    public String mP2PType;

    public ReqGetPackDataPack(String auth_key, String camid, String p2ptype) {
        this.mAuth_key = auth_key;
        this.mCamId = camid;
        this.mP2PType = p2ptype;
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
            // The constructor's p2ptype goes out under the name function_value, unchanged. mUUID
            // must be assigned before this call.
            params.add(new BasicNameValuePair("function_value", this.mP2PType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
