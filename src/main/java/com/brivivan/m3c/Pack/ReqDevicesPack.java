/*
 * Builds the device-list request from the auth key alone, adding the static uuid and a fixed
 * sourceapp value.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqDevicesPack extends NetBasePack {
    public String mAuth_key;

    public ReqDevicesPack(String auth_key) {
        this.mAuth_key = auth_key;
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            // sourceapp is the constant M3C_FLAG, the same for every instance, and mUUID must be
            // set before this call.
            params.add(new BasicNameValuePair("sourceapp", M3C_FLAG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
