/*
 * Removes a camera for a user on the cloud host. Return code 0 sends an empty message. Any other
 * code is sent as what, with the server's message under "errorMsg" so the caller can show why
 * deletion failed. No response sends an empty -2 with no message text.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsDelDevicePack;
import com.brivivan.m3c.Pack.ReqDelDevicePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class DelDeviceThread extends SafeThread {
	public static String Tag = "DelDeviceThread";
	public String CONTROLAPI = "/v2/camera/delete";
	public String mCamId;
	public Handler mHandler;
	public String mUid;
	
	public DelDeviceThread(Handler handler, String cam_id, String user_id) {
		mHandler = handler;
		mCamId = cam_id;
		mUid = user_id;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDelDevicePack rrp = new ReqDelDevicePack(
				auth_key,
				mCamId,
				mUid);
		
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsDelDevicePack ansrp = new AnsDelDevicePack(json);
			if (ansrp.mReturn == 0) {
				mHandler.sendEmptyMessage(ansrp.mReturn);
			} else {
				// Only the error path attaches a bundle, so the handler should read getData just
				// for non-zero codes other than -2.
				Bundle bundle = new Bundle();
				bundle.putString("errorMsg", ansrp.mMsg);
				Message msg = mHandler.obtainMessage();
				msg.what = ansrp.mReturn;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
