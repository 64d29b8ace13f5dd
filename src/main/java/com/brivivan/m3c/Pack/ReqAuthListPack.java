/*
 * Holds an auth key, a camera id and a requested user id, and turns them into uuid, auth_key,
 * camid and userid form parameters without computing an access token.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAuthListPack extends NetBasePack {
    public String mCamId;
    public String mAuth_key;
    public String mRequestuserid;

    public ReqAuthListPack(String auth_key, String camid, String requestuserid) {
        this.mAuth_key = auth_key;
        this.mCamId = camid;
        this.mRequestuserid = requestuserid;
    }

    /**
     * The constructor's requestuserid is sent under the name userid. The static mUUID must be set
     * beforehand, or a null value is sent.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
            params.add(new BasicNameValuePair("userid", this.mRequestuserid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
