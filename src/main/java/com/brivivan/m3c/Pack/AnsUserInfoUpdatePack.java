/*
 * Parses the response to a profile update. It reads status and msg first, and only a zero status
 * reads the decrypted "data" object for uid, language, avatar, names and nickname.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsUserInfoUpdatePack extends NetBasePack {
    public int mReturn;
    public String mMsg;
    public String mUid;
    public String mLanguage;
    public String mAvatar;
    public String mNickname;

    public String mFirst_name;
    public String mLast_name;

    public AnsUserInfoUpdatePack(JSONObject json) {
        try {
            this.mReturn = json.getInt("status");
            this.mMsg = json.getString("msg");
            // Unlike AnsUserInfoPack, a non-zero status records no error text, so callers get only
            // mReturn and mMsg.
            if (this.mReturn == 0) {
                JSONObject succjson = new JSONObject(AES256Util.decryptForJson(json.getString("data")));
                this.mUid = succjson.getString("uid");
                this.mLanguage = succjson.getString("language");
                this.mAvatar = succjson.getString("avatar");
                this.mFirst_name = succjson.getString("first_name");
                this.mLast_name = succjson.getString("last_name");
                this.mNickname = succjson.getString("nickname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
