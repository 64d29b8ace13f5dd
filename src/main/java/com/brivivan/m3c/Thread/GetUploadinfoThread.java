/*
 * Requests upload information in a given language with the current auth key, in one POST, and
 * sends only the server's return code to the handler, or -2 when the post yields no JSON. The
 * parsed answer pack is used here only for that code.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsGetUploadinfoPack;
import com.brivivan.m3c.Pack.Community.ReqGetUploadinfoPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetUploadinfoThread extends SafeThread {
	public static String Tag = "GetUploadinfoThread";
	public Handler mHandler;
	public String mAuth_key;
	public String CONTROLAPI = "/v2/gallery/get-upload-info";
	public String mLanguage;

	public GetUploadinfoThread(Handler handle, String Language) {
		mHandler = handle;
		mLanguage = Language;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getAuthKey();
		// The language string is passed into the request as given.
		ReqGetUploadinfoPack req = new ReqGetUploadinfoPack(auth_key,
				mLanguage);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance()
				.getHttpUrl() + CONTROLAPI, req.getData());

		if (json != null) {
			AnsGetUploadinfoPack ans = new AnsGetUploadinfoPack(json);
			mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			// -2 is the no-response code.
			mHandler.sendEmptyMessage(-2);
		}
	}
}
