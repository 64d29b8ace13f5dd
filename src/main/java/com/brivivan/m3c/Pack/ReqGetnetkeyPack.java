/*
 * Builds a request with no constructor arguments, listing an empty uuid and the static appid that
 * the implicit NetBasePack constructor assigns.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetnetkeyPack extends NetBasePack {
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            // Sends the literal empty string, not mUUID.
            params.add(new BasicNameValuePair("uuid", ""));
            params.add(new BasicNameValuePair("appid", mAppid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
