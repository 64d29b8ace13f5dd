/*
 * Parses a user-profile JSON response. It reads status and msg first. A zero status decrypts the
 * "data" string and copies its seven user fields; any other status copies errorMsg instead.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsUserInfoPack extends NetBasePack {
    public int mReturn;
    public String mMsg;
    public String errorMsg;

    public String mUId;
    public String mEmail;
    public String mCreated;
    public String mAvatar;
    public String mBirthdate;
    public String mFirst_name;
    public String mLast_name;

    public AnsUserInfoPack(JSONObject json) {
        try {
            // If status is missing or not an integer, the throw leaves mReturn at its default 0
            // and all other fields null.
            this.mReturn = json.getInt("status");
            this.mMsg = json.getString("msg");
            if (this.mReturn == 0) {
                // The "data" field arrives AES-encrypted
                JSONObject succjson = new JSONObject(AES256Util.decryptForJson(json.getString("data")));
                this.mUId = succjson.getString("uid");
                this.mEmail = succjson.getString("mail");
                this.mCreated = succjson.getString("created");
                this.mAvatar = succjson.getString("avatar");
                this.mBirthdate = succjson.getString("birthdate");
                this.mFirst_name = succjson.getString("first_name");
                this.mLast_name = succjson.getString("last_name");
            } else {
                this.errorMsg = json.getString("errorMsg");
            }
        } catch (JSONException e) {
            // Any JSONException ends parsing at that key, and fields read before it keep their
            // values.
            e.printStackTrace();
        }
    }
}
