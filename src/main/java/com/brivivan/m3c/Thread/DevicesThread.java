/*
 * Posts the current auth key to the camera user-device endpoint once and sends only the parsed
 * return code to the handler as an empty message. No other data from the parsed pack is forwarded
 * here.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsDevicesPack;
import com.brivivan.m3c.Pack.ReqDevicesPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class DevicesThread extends SafeThread {
	public static String Tag = "DevicesThread";
	public  String CONTROLAPI = "/v2/camera/user-device";
	public Handler mHandler;
	
	public DevicesThread(Handler handle) {

		mHandler = handle;

	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDevicesPack rrp = new ReqDevicesPack(auth_key);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsDevicesPack ansrp = new AnsDevicesPack(json);
			// msg.what is the server return code, so 0 means success and -2 is kept for a missing
			// response.
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {

			// The failure code -2 arrives 10000 ms (10 s) later rather than at once.
			mHandler.sendEmptyMessageDelayed(-2, 10000);
		}
	}
}
