/*
 * Withdraws the user's like from a gallery post on the cloud host with one V2 post of the auth key
 * and post id. It touches no local list and stays silent on success, so any local like state is
 * left to the caller. -2 still signals no response.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsDelMediaLikePack;
import com.brivivan.m3c.Pack.Community.ReqDelMediaLikePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class DelMediaLikeThread extends SafeThread {
	private String CONTROLAPI = "/v2/gallery/del-media-like";
	private Handler mHandler;
	public String mPostid;
	
	public DelMediaLikeThread(Handler handler, String postid) {
		mHandler = handler;
		mPostid = postid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDelMediaLikePack rrp = new ReqDelMediaLikePack(
				auth_key,
				mPostid);
		
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsDelMediaLikePack ans = new AnsDelMediaLikePack(json);
			// Only failures are reported to the handler
			if (ans.mReturn != 0)
				mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}
}
