/*
 * Builds a per-camera query in a given language. getData hashes the auth key, camera id, language
 * and salt into an access token and sends it with those three values.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqDeviceVersionPack extends NetBasePack {
    public String mAuth_key;
    public String mCam_id;
    public String mLanguage;

    public ReqDeviceVersionPack(String auth_key, String cam_id, String language) {
        this.mAuth_key = auth_key;
        this.mCam_id = cam_id;
        this.mLanguage = language;
    }

    public List<NameValuePair> getData() {
        // The order is auth_key, camid, language, then PreKey, so "k","7","en" hash as
        // MD5("k7en"+PreKey). The token is recomputed on each call, and no uuid is sent.
        this.mAccess_token = MD5Util.MD5(new StringBuilder(String.valueOf(this.mAuth_key)).append(this.mCam_id).append(this.mLanguage).append(this.PreKey).toString());
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("access_token", this.mAccess_token));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCam_id));
            params.add(new BasicNameValuePair("language", this.mLanguage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
