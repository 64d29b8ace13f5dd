/*
 * Builds a camera-rename request that carries uuid, auth_key, camid and the new camname as form
 * parameters, with no access-token hashing.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqChangeCameraNamePack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;
    public String mCamName;

    public ReqChangeCameraNamePack(String auth_key, String cam_id, String cam_name) {
        this.mAuth_key = auth_key;
        this.mCamId = cam_id;
        this.mCamName = cam_name;
    }

    /**
     * cam_id and cam_name are sent under the shorter names camid and camname, and mUUID must be
     * set before this call or its parameter carries null.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
            params.add(new BasicNameValuePair("camname", this.mCamName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
