/*
 * Asks the server for version and upgrade details for one camera in a given language and passes
 * the parsed answer to the caller's Handler. The constructor only stores the handler, camera id
 * and language. run reads the auth key when it runs and posts once, with no retry. It sends either
 * a message with what 0 and the answer fields in a Bundle, or an empty message -2 when no JSON
 * came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsDeviceVersionPack;
import com.brivivan.m3c.Pack.ReqDeviceVersionPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class DeviceVersionThread extends SafeThread {

	/**
	 * Path appended to the application's base HTTP URL; this request goes through SinglePost
	 * rather than PostV2.
	 */
	public  String CONTROLAPI = "/api/v1/app/upgrade/getupgradeversion";
	public String mCam_id;
	public Handler mHandler;
	public String mLanguage;

	public DeviceVersionThread(Handler handle,String cam_id,String language) {

		mHandler = handle;
		mCam_id = cam_id;
		mLanguage = language;
	}

	public void run() {

		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDeviceVersionPack rdvp = new ReqDeviceVersionPack(auth_key,mCam_id,mLanguage);
		JSONObject json = JSONUtil.SinglePost(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rdvp.getData());

		if (json != null) {
			AnsDeviceVersionPack andvp = new AnsDeviceVersionPack(json);
			
			Bundle bundle = new Bundle();
        	// msg.what stays 0 even when status holds a non-zero server return code, so the
        	// receiver must check the status key, not msg.what.
        	bundle.putInt("status", andvp.mReturn);
        	bundle.putString("errorMsg", andvp.errorMsg);
        	bundle.putString("upgrade_version", andvp.upgradeVersion);
        	// The key is spelled "descrption", and receivers must read it with that exact
        	// spelling.
        	bundle.putString("descrption", andvp.mDescription);
        	bundle.putString("mandatory_upgrade", andvp.mMandatory_upgrade);
        	bundle.putString("current_version", andvp.mCurrentVersion);

            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
		} else {
			// -2 tells the handler that no JSON response was obtained.
			mHandler.sendEmptyMessage(-2);
		}
	}
}
