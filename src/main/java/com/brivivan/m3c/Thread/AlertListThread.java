/*
 * Fetches one page of camera alerts on a background thread. The since id, max id and limit given
 * to the constructor bound the page. run posts them with the current auth key to the cloud host
 * plus CONTROLAPI. The answer's min_id and max_id go back in the message bundle, and a missing
 * response sends an empty -2.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsAlertListPack;
import com.brivivan.m3c.Pack.ReqAlertListPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class AlertListThread extends SafeThread {
	public static String Tag = "AlertListThread";
	public String CONTROLAPI = "/api/v1/app/alert/getalert";
	public String mAuth_key;
	public Handler mHandler;
	public String mSince_id;
	public String mMax_id;
	public String mLimit;
	public String mCamId;
	
	public AlertListThread(Handler handler, String since_id, String max_id, String limit, String camid) {
		mHandler = handler;
		mSince_id = since_id;
		mMax_id = max_id;
		mLimit = limit;
		mCamId = camid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqAlertListPack rmlp = new ReqAlertListPack(
				auth_key,
				mSince_id,
				mMax_id,
				mLimit,
				mCamId);
		JSONObject json = JSONUtil.SinglePost(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rmlp.getData());
		if (json != null) {
			AnsAlertListPack ansmlp = new AnsAlertListPack(json, mCamId);
			Bundle bundle = new Bundle();
			bundle.putString("min_id", ansmlp.min_id);
			bundle.putString("max_id", ansmlp.max_id);
			Message msg = mHandler.obtainMessage();
			// The server's return code is passed through unchanged as what, so 0 and any server
			// error code reach the handler as-is, next to the local -2 for no response.
			msg.what = ansmlp.mReturn;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
