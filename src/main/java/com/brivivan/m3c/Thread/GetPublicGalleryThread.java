/*
 * Requests a page of the public gallery with the current auth key and a max id, in one POST. It
 * forwards the server's return code to the handler, or -2 when no JSON came back. The auth key
 * comes from the user core at run time.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsGetPublicGalleryPack;
import com.brivivan.m3c.Pack.Community.ReqGetPublicGalleryPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetPublicGalleryThread extends SafeThread {

	public static String Tag = "GetPublicGalleryThread";
	public Handler mHandler;
	public String mAuth_key;
	public String CONTROLAPI = "/v2/gallery/get-public-gallery";
	public String mMax_id;

	public GetPublicGalleryThread(Handler handle, String maxid) {
		mHandler = handle;
		mMax_id = maxid;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getAuthKey();
		// mMax_id goes into the request unchanged.
		ReqGetPublicGalleryPack req = new ReqGetPublicGalleryPack(auth_key,
				mMax_id);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance()
				.getHttpUrl() + CONTROLAPI, req.getData());

		if (json != null) {
			AnsGetPublicGalleryPack ans = new AnsGetPublicGalleryPack(json);
			mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			// -2 marks a missing response.
			mHandler.sendEmptyMessage(-2);
		}
	}
}
