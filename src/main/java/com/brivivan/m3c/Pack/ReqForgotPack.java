/*
 * Builds a password-reset request holding only an email, which it emits with the shared uuid as
 * form parameters.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqForgotPack extends NetBasePack {
    public String mEmail;

    public ReqForgotPack(String email) {
        this.mEmail = email;
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            // mUUID is static and read at call time, so if it was never assigned, the uuid
            // parameter carries null.
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("email", this.mEmail));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
