/*
 * Deletes alert files on the cloud host in one V2 post carrying the auth key, a camera id and the
 * alert list string. It then reports the answer's return code to the Handler, or -2 when nothing
 * came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsDelAlertPack;
import com.brivivan.m3c.Pack.ReqDelAlertPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class DelAlertThread extends SafeThread {
	public Handler mHandler;
	public String CONTROLAPI = "/v2/alert/delete-alert-files";
	public String mCamId;
	public String mAlertlist;
	
	public DelAlertThread(Handler handler, String alertlist) {
		mHandler = handler;
		// The two-argument form stores an empty camera id rather than null, so the request pack
		// never receives a null camera id.
		mCamId = "";
		mAlertlist = alertlist;
	}

	public DelAlertThread(Handler handler, String cam_id, String alertlist) {
		mHandler = handler;
		mCamId = cam_id;
		mAlertlist = alertlist;
	}
	
	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDelAlertPack rdap = new ReqDelAlertPack(
				auth_key,
				mCamId,
				mAlertlist);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rdap.getData());
		if (json != null) {
			AnsDelAlertPack ansrp = new AnsDelAlertPack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
