/*
 * Builds a password-change request. The constructor hashes the old and new passwords, so getData
 * only lists ready values.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqChangePasswordPack extends NetBasePack {
    public String mAuth_key;
    public String mCurrentPassword;
    public String mNewPassword;

    public ReqChangePasswordPack(String auth_key, String oldpassword, String newpassword) {
        this.mAuth_key = auth_key;

        // Applies MD5 twice, as MD5(MD5(password)). No field keeps the plaintext, so the hashing
        // cannot be redone later.
        this.mCurrentPassword = MD5Util.MD5(MD5Util.MD5(oldpassword));
        this.mNewPassword = MD5Util.MD5(MD5Util.MD5(newpassword));
    }

    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
            // Both hashed values are sent as they are, with new_password listed before
            // current_password.
            params.add(new BasicNameValuePair("new_password", this.mNewPassword));
            params.add(new BasicNameValuePair("current_password", this.mCurrentPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
