/*
 * Builds a bind-camera request in two hashing steps. getData first derives a token from the auth
 * key and key, then folds that token into the access token along with the camera id and name.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqBindMonitorPack extends NetBasePack {
    public String mAuth_key;
    public String mToken;
    public String mCamName;
    public String mCamId;
    /**
     * This field hides the static NetBasePack.mKey, so the constructor sets this one and leaves
     * the shared static untouched.
     */
    public String mKey;

    public ReqBindMonitorPack(String auth_key, String camname, String camid, String key) {
        this.mAuth_key = auth_key;
        this.mCamName = camname;
        this.mCamId = camid;
        this.mKey = key;
    }

    public List<NameValuePair> getData() {
        // The token must come first because the access-token string below includes it: token =
        // MD5(auth_key + key).
        this.mToken = MD5Util.MD5(new StringBuilder(String.valueOf(this.mAuth_key)).append(this.mKey).toString());
        // Parts go in alphabetical parameter-name order (auth_key, camid, camname, token), then
        // PreKey.
        this.mAccess_token = MD5Util.MD5(new StringBuilder(String.valueOf(this.mAuth_key)).append(this.mCamId).append(this.mCamName).append(this.mToken).append(this.PreKey).toString());
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("access_token", this.mAccess_token));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("token", this.mToken));
            params.add(new BasicNameValuePair("camname", this.mCamName));
            params.add(new BasicNameValuePair("camid", this.mCamId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
