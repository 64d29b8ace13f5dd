/*
 * Builds the alert-list query. getData hashes the paging values with the auth key and salt into an
 * access token, then lists the token and the raw values as form parameters.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAlertListPack extends NetBasePack {
    public String mAuth_key;
    public String mSince_id;
    public String mMax_id;
    public String mLimit;
    public String mCamId;

    public ReqAlertListPack(String auth_key, String since_id, String max_id, String limit, String camid) {
        this.mAuth_key = auth_key;
        this.mSince_id = since_id;
        this.mMax_id = max_id;
        this.mLimit = limit;
        this.mCamId = camid;
    }

    public List<NameValuePair> getData() {
        // Concatenates auth_key, camid, limit, max_id and since_id (alphabetical by parameter
        // name), then PreKey, and applies MD5; e.g. "k","7","20","0","5" give
        // MD5("k72005"+PreKey). String.valueOf and append both write a null as "null". The token
        // is recomputed on every call, so later field changes are reflected.
        this.mAccess_token = MD5Util.MD5(new StringBuilder(String.valueOf(this.mAuth_key)).append(this.mCamId).append(this.mLimit).append(this.mMax_id).append(this.mSince_id).append(this.PreKey).toString());
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("access_token", this.mAccess_token));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("since_id", this.mSince_id));
            params.add(new BasicNameValuePair("max_id", this.mMax_id));
            params.add(new BasicNameValuePair("limit", this.mLimit));
            params.add(new BasicNameValuePair("camid", this.mCamId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
