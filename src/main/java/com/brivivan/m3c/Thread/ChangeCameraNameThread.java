/*
 * Renames one camera on the cloud host. run builds the request from the auth key read at start
 * plus the camera id and new name, and posts it once through the V2 call. It then sends the
 * answer's return code to the Handler as an empty message, or -2 when nothing came back. No local
 * camera data is touched here.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsChangeCameraNamePack;
import com.brivivan.m3c.Pack.ReqChangeCameraNamePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class ChangeCameraNameThread extends SafeThread {
	public Handler mHandler;
	public String CONTROLAPI = "/v2/camera/set-name";
	public String mCamId;
	public String mCamName;
	public ChangeCameraNameThread(Handler handler, String cam_id, String cam_name) {
		mHandler = handler;
		mCamId = cam_id;
		mCamName = cam_name;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqChangeCameraNamePack rdap = new ReqChangeCameraNamePack(
				auth_key,
				mCamId,
				mCamName);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rdap.getData());
		if (json != null) {
			AnsChangeCameraNamePack ansrp = new AnsChangeCameraNamePack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
