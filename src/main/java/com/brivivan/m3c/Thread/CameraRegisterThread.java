/*
 * Registers a camera with the cloud host. On success it copies the returned P2P uid and password,
 * bind type, camera name and P2P type into the shared SoftAP core. The request is built once and
 * re-posted up to NET_MAX_TIMES times while no response comes back. The first response ends the
 * loop and its return code goes to the Handler. Only when every attempt gets no response does the
 * Handler receive -2.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsCameraRegisterPack;
import com.brivivan.m3c.Pack.ReqCameraRegisterPack;
import com.brivivan.m3c.SoftAp.SoftAPGlobalCore;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class CameraRegisterThread extends SafeThread {
	public static String Tag = "CameraRegisterThread";
	public String CONTROLAPI = "/v2/camera/camera-register";
	public String mCamId;
	public Handler mHandler;
	public String mPackData;
	public String mCamName;
	
	public CameraRegisterThread(Handler handler, String camid, String packdata, String camname) {
		mCamId = camid;
		mHandler = handler;
		mPackData = packdata;
		mCamName = camname;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqCameraRegisterPack riup = new ReqCameraRegisterPack(
				auth_key,
				mCamId,
				mPackData,
				mCamName);
		
		JSONObject json;
		// Retry on no response; report failure only after the last attempt
		for(int i = 0; i < NET_MAX_TIMES; i++) {
			json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());
			if (json != null) {
				AnsCameraRegisterPack aiup = new AnsCameraRegisterPack(json);
				// The SoftAP core is written only on return code 0, and before the message is
				// sent, so the new values are in place by the time the handler receives 0.
				if (aiup.mReturn == 0) {
					SoftAPGlobalCore.mSoftAPCore.setCloudP2PUid(aiup.mP2PUid);
					SoftAPGlobalCore.mSoftAPCore.setCloudP2PPwd(aiup.mP2PPwd);
					SoftAPGlobalCore.mSoftAPCore.setBindType(aiup.mBindType);
					SoftAPGlobalCore.mSoftAPCore.setCameraName(aiup.mCamName);
					SoftAPGlobalCore.mSoftAPCore.setCloudP2PType(aiup.mP2PType);
				}
				mHandler.sendEmptyMessage(aiup.mReturn);
				break;
			} else if (i == NET_MAX_TIMES - 1) {
				mHandler.sendEmptyMessage(-2);
			}
		}
	}

}
