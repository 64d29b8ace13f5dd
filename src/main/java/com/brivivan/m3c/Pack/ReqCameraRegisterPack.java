/*
 * Packages a camera-registration request. The constructor stores auth key, camera id, pack data
 * and name, and getData emits uuid, auth_key, camid and pack_data without any access token.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqCameraRegisterPack extends NetBasePack {
    public String mAuth_key;
    public String mCamId;
    public String mCamName;
    public String mPackData;

    public ReqCameraRegisterPack(String auth_key, String camid, String packdata, String camname) {
        this.mAuth_key = auth_key;
        this.mCamId = camid;
        this.mPackData = packdata;
        this.mCamName = camname;
    }

    /**
     * Reads the static mUUID at call time. An exception while adding is printed, and the partial
     * list is returned.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            params.add(new BasicNameValuePair("camid", this.mCamId));
            params.add(new BasicNameValuePair("pack_data", this.mPackData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
