/*
 * Requests firmware upgrade information for one camera with the current auth key. It answers the
 * handler in one of three ways: what 0 with a Bundle holding the description when the return code
 * is 0 and a description exists; an empty message carrying the return code otherwise; or -2 when
 * no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsGetupgradeFirmwarePack;
import com.brivivan.m3c.Pack.ReqGetupgradeFirmwarePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetupgradeFirmwareThread extends SafeThread {
	public static String Tag = "GetupgradeFirmwareThread";
	public  String CONTROLAPI = "/v2/upgrade/firmware";
	public Handler mHandler;
	public String mCamId;
	
	public GetupgradeFirmwareThread(Handler handle,String camid) {

		mHandler = handle;

		mCamId = camid;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqGetupgradeFirmwarePack rrp = new ReqGetupgradeFirmwarePack(auth_key,mCamId);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());

		if (json != null) {
			AnsGetupgradeFirmwarePack ansrp = new AnsGetupgradeFirmwarePack(json);
			// A 0 return with a null description falls to the else branch, so the handler then
			// gets an empty message with what 0 and no Bundle. Receivers must handle both cases.
			if(ansrp.mReturn == 0 && ansrp.mDescription != null){
		        Bundle bundle = new Bundle();
		        // Uses the same "descrption" key spelling as DeviceVersionThread.
		        bundle.putString("descrption", ansrp.mDescription);

	            Message msg = mHandler.obtainMessage();
	            msg.what = 0;
	            msg.setData(bundle);
	            mHandler.sendMessage(msg);
				
			}else
				mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}
}
