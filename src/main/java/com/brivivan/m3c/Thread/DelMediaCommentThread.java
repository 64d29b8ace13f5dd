/*
 * Deletes a comment from a gallery post on the cloud host. On return code 0 it mirrors the change
 * in the shared in-memory lists: the comment leaves the comment core's list, and the post's
 * comment count in the community core's list drops by one. The handler is told the return code
 * only after both updates. On -2, meaning no response, nothing local changes.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsDelMediaCommentPack;
import com.brivivan.m3c.Pack.Community.ReqDelMediaCommentPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;
import com.tutk.P2PCam264.CommentInfo;
import com.tutk.P2PCam264.CommunityInfo;

import java.util.List;

import org.json.JSONObject;

public class DelMediaCommentThread extends SafeThread {
	public static String Tag = "DelMediaCommentThread";
	private String CONTROLAPI = "/v2/gallery/del-media-comment";
	private Handler mHandler;
	public String mCommentid;
	public String mPostid;
	
	public DelMediaCommentThread(Handler handler, String postid, String commentid) {
		mHandler = handler;
		mPostid = postid;
		mCommentid = commentid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDelMediaCommentPack rrp = new ReqDelMediaCommentPack(
				auth_key,
				mPostid,
				mCommentid);
		
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsDelMediaCommentPack ans = new AnsDelMediaCommentPack(json);
			if (ans.mReturn == 0) {
				List<CommentInfo> CommentList = BriviVanApplication.getInstance().getBriviVanCommentCore().getCommentList();
				// Each loop stops at its first id match, so at most one comment is removed and one
				// post decremented; an id that is not found leaves that list unchanged.
				for (int j = 0; j < CommentList.size(); j++) {
					if (CommentList.get(j).getId().equals(mCommentid)) {
						CommentList.remove(j);
						break;
					}
				}
				
				List<CommunityInfo> CommunityList = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
				for (int i = 0; i < CommunityList.size(); i++) {
					if (CommunityList.get(i).getId().equals(mPostid)) {
						// The count is kept as a string, so it is parsed, reduced by one and
						// turned back into text: "5" becomes "4".
						CommunityList.get(i).setCommentsCount("" + (Integer.valueOf(CommunityList.get(i).getCommentsCount()).intValue() - 1));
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
