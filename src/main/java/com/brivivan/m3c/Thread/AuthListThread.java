/*
 * Asks the cloud host for the authorization list of one camera for a given requesting user,
 * posting through the V2 JSON call with the auth key read at run time. Only the answer pack's
 * return code reaches the Handler, as an empty message, and -2 means nothing came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsAuthListPack;
import com.brivivan.m3c.Pack.ReqAuthListPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class AuthListThread extends SafeThread {
	public static String Tag = "AuthListThread";
	public String CONTROLAPI = "/v2/auth-assign/auth-list";
	public String mCamId;
	public Handler mHandler;
	public String mRequestuserid;
	
	public AuthListThread(Handler handler, String camid, String requestuserid) {
		mHandler = handler;
		mCamId = camid;
		mRequestuserid = requestuserid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqAuthListPack rrp = new ReqAuthListPack(
				auth_key,
				mCamId,
				mRequestuserid);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsAuthListPack ansrp = new AnsAuthListPack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
