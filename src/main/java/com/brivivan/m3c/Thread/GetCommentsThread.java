/*
 * Requests comments for a gallery post, keyed by a post id and a max id, and forwards only the
 * server's return code to the handler. The auth key is read in run, not in the constructor, so it
 * reflects the login state when the thread starts rather than when it was built.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsGetCommentsPack;
import com.brivivan.m3c.Pack.Community.ReqGetCommentsPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetCommentsThread extends SafeThread {

	private Handler mHandler;
	private String CONTROLAPI = "/v2/gallery/get-comments";
	public String mPostid;
	public String mMaxid;

	public GetCommentsThread(Handler handle, String postid, String maxid) {
		mHandler = handle;
		mPostid = postid;
		mMaxid = maxid;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		// mPostid and mMaxid are passed to the pack unchanged.
		ReqGetCommentsPack req = new ReqGetCommentsPack(auth_key, mPostid,
				mMaxid);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, req.getData());

		if (json != null) {
			AnsGetCommentsPack ans = new AnsGetCommentsPack(json);
			mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			// -2 means the post produced no JSON.
			mHandler.sendEmptyMessage(-2);
		}
	}
}
