/*
 * Builds a delete-alerts request that sends uuid, auth_key and the alert ids as a bracketed list.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqDelAlertPack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;
    public String mAlertlist = "";

    public ReqDelAlertPack(String auth_key, String cam_id, String alertlist) {
        this.mAuth_key = auth_key;
        this.mCamId = cam_id;
        // Wraps the caller's text in square brackets without quoting, so "12,15" becomes "[12,15]"
        // and a null alertlist becomes "[null]". The constructor always overwrites the field's ""
        // initializer.
        this.mAlertlist = "[" + alertlist + "]";
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("alert_list", this.mAlertlist));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
