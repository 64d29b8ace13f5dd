/*
 * Deletes a gallery post on the cloud host. When the answer returns 0, it removes the first post
 * with the same id from the community core's shared list before telling the handler. Every return
 * code is forwarded as an empty message. On -2, meaning no response, the list is left as it was.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsDelMediaPack;
import com.brivivan.m3c.Pack.Community.ReqDelMediaPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;
import com.tutk.P2PCam264.CommunityInfo;

import java.util.List;

import org.json.JSONObject;

public class DelMediaThread extends SafeThread {
	private String CONTROLAPI = "/v2/gallery/del-media";
	private Handler mHandler;
	public String mPostid;
	
	public DelMediaThread(Handler handler, String postid) {
		mHandler = handler;
		mPostid = postid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDelMediaPack rrp = new ReqDelMediaPack(
				auth_key,
				mPostid);
		
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsDelMediaPack ans = new AnsDelMediaPack(json);
			if (ans.mReturn == 0) {
				List<CommunityInfo> list = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
				// Stopping at the first match means at most one entry is removed, so any later
				// entry with the same id stays in the list.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(mPostid)) {
						list.remove(i);
						break;
					}
				}
			}
			mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}
}
