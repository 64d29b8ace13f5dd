/*
 * Holds the fields of an authorization upgrade request and turns them into form pairs for a POST,
 * with mUUID taken from NetBasePack.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAuthUpgradePack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;
    public String mAuthdata;
    public String mRequestuserid;

    public ReqAuthUpgradePack(String auth_key, String camid, String authdata, String requestuserid) {
        this.mAuth_key = auth_key;
        this.mCamId = camid;
        this.mAuthdata = authdata;
        this.mRequestuserid = requestuserid;
    }

    /**
     * The form names differ from the field names: mAuthdata goes out as auth_value and
     * mRequestuserid as userid. The pairs are uuid, auth_key, camid, auth_value and userid, in
     * that order.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
            params.add(new BasicNameValuePair("auth_value", this.mAuthdata));
            params.add(new BasicNameValuePair("userid", this.mRequestuserid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
