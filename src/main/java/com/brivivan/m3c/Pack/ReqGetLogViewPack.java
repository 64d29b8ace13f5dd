/*
 * Builds a log-view request from an auth key and a create_time value, sent with the shared uuid
 * and no access token.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetLogViewPack extends NetBasePack {
    public String mAuth_key;
    public String mCreate_time;

    public ReqGetLogViewPack(String auth_key, String create_time) {
        this.mAuth_key = auth_key;
        this.mCreate_time = create_time;
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            // create_time is passed on as the caller's string, unchanged. Its format is not
            // checked here, and a null is added as it is.
            params.add(new BasicNameValuePair("create_time", this.mCreate_time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
