/*
 * Reads a P2P credentials reply. On status 0 it takes puid as plain text and decrypts p2p_password
 * with decryptpwd; on other statuses it reads errorMsg, and the two credentials stay null.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsUidAndPwdPack extends NetBasePack {

	public AnsUidAndPwdPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			if (mReturn == 0) {

				JSONObject resultsJson = jsonobject.getJSONObject("results");
				mP2PUid = resultsJson.getString("puid");

				String strPwd = resultsJson.getString("p2p_password");

				mP2PPwd = AES256Util.decryptpwd(strPwd);
				
			}else{
				errorMsg = jsonobject.getString("errorMsg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int mReturn;
	public String mP2PUid;
	public String mP2PPwd;
	public String errorMsg;

}
