/*
 * Obtains a UUID from the secret-key endpoint and stores it in the static NetBasePack.mUUID. It
 * sets the AES256Util JSON key before posting, then retries up to NET_MAX_TIMES times while no
 * JSON comes back. If every attempt fails, it falls back to the last saved UUID and secret key,
 * reporting 0 when both are non-empty and -2 otherwise.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsGetnetkeyPack;
import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.Pack.ReqGetnetkeyPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetnetkeyThread extends SafeThread {
	public static String Tag = "GetnetkeyThread";
	public  String CONTROLAPI = "/v2/index/get-secret-key";
	public Handler mHandler;
	
	public GetnetkeyThread(Handler handle) {

		mHandler = handle;

	}

	public void run() {
		ReqGetnetkeyPack rrp = new ReqGetnetkeyPack();
		// Set before the loop so it is in place for every attempt; the fallback branch below may
		// replace it with the saved secret key.
		AES256Util.setJsonKey("JSON_KEY_PLACEHOLDER");
		
		for (int i = 0; i < NET_MAX_TIMES; i++) {
			JSONObject json = JSONUtil.PostV2(
					BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
					rrp.getData());
			if (json != null) {
				AnsGetnetkeyPack ansrp = new AnsGetnetkeyPack(json);
				// Only the UUID is taken from the reply. Because the field is static, the value is
				// visible to every pack.
				if(ansrp.mReturn == 0)
					NetBasePack.mUUID = ansrp.mUUid;

				mHandler.sendEmptyMessage(ansrp.mReturn);
				break;
			} else {
				if (i == NET_MAX_TIMES - 1) {
					// fall back to the last saved uuid and secret key
					String uuid = BriviVanApplication.getInstance().getBriviVanUserCore().getLastUUID();
					String secretkey = BriviVanApplication.getInstance().getBriviVanUserCore().getLastSecretKey();
					// If either saved value is empty there is no usable saved session, so -2 is
					// sent. equals is called on both values, so neither may be null.
					if(uuid.equals("") || secretkey.equals(""))
						mHandler.sendEmptyMessage(-2);
					else{
						NetBasePack.mUUID = uuid;
						AES256Util.setJsonKey(secretkey);
						// To the handler, this 0 looks the same as a successful fresh key request.
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	}
}
