/*
 * Handles the network-key reply. On status 0 it decrypts data, reads secret_key and uuid, and
 * derives a shorter key. It installs that key in AES256Util through setJsonKey and stores it with
 * the uuid in the user core.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetnetkeyPack extends NetBasePack {

	public AnsGetnetkeyPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				// This payload is decrypted with decryptpwd, while the other replies go through
				// decryptForJson.
				String ret = AES256Util.decryptpwd(jsonobject.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				mSecretKey = succjson.getString("secret_key");
				mUUid = succjson.getString("uuid");
				// Takes the eight characters at indices 2 to 9, so the secret key must be at least
				// ten characters long; e.g. "abcdefghijkl" yields "cdefghij".
				String key = mSecretKey.substring(2,10);
				AES256Util.setJsonKey(key);
				BriviVanApplication.getInstance().getBriviVanUserCore().setLastUUID(mUUid);
				BriviVanApplication.getInstance().getBriviVanUserCore().setLastSecretKey(key);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String mMsg;
	public int mReturn;

	public String mSecretKey;
	public String mUUid;

}
