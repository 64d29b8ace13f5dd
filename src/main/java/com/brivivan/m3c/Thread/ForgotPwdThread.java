/*
 * Sends a password-reset request for the given email in one attempt and reports the server's
 * return code to the handler, or -2 when no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsForgotPwdPack;
import com.brivivan.m3c.Pack.ReqForgotPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class ForgotPwdThread extends SafeThread {

	public  String CONTROLAPI = "/v2/user/forget";
	public String mEmail;
	public Handler mHandler;

	public ForgotPwdThread(String Email,Handler handle) {
		mEmail = Email;
		mHandler = handle;
	}

	public void run() {
		// Only the email goes into the pack; no auth key is read, unlike the authenticated
		// requests.
		ReqForgotPack rrp = new ReqForgotPack(mEmail);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());

		if (json != null) {
			AnsForgotPwdPack ansrp = new AnsForgotPwdPack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {

			mHandler.sendEmptyMessage(-2);
		}
	}
}
