/*
 * Posts a comment on a gallery post, then updates local state so it reflects the new comment. It
 * sends the auth key, post id and text in a single attempt. On return code 0 it inserts the
 * comment at the top of the comment core and bumps the matching post's comment count in the
 * community list. The Handler then receives the server's return code, or -2 when no JSON came
 * back.
 */
package com.brivivan.m3c.Thread;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsPostCommentsPack;
import com.brivivan.m3c.Pack.Community.ReqPostCommentsPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;
import com.tutk.P2PCam264.CommunityInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PostCommentThread extends SafeThread{
	private String		CONTROLAPI	= "/v2/gallery/post-comment";
	private	Handler		mHandler	= null;
	public String mPostid;
	public String mContent;

	//初始化
	public PostCommentThread(Handler parent, String postid, String content)
	{
		super();
		
		mHandler 	= parent;
		mPostid		= postid;
		mContent	= content;
	}
	
	@SuppressLint("SimpleDateFormat") 
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqPostCommentsPack req = new ReqPostCommentsPack(auth_key,mPostid,mContent);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
				req.getData());
						
		// 只要有回应,马上处理
		if (json != null){
			AnsPostCommentsPack ans = new AnsPostCommentsPack(json);
			String create_time;
			if(ans.mReturn == 0){
				   SimpleDateFormat   sDateFormat   = new  SimpleDateFormat("yyyyMMddHHmmssSSS");    
				   String   date   =   sDateFormat.format(new  Date());
				   // Characters 8–10 and 10–12 of the yyyyMMddHHmmssSSS string are the hour and
				   // minute, so a post made at 14:30 gets the create time "14:30".
				   create_time = date.substring(8,10)+":"+date.substring(10,12);
				   // The local entry uses the comment id returned by the server together with the
				   // current user's id, names and avatar.
				   BriviVanApplication.getInstance().getBriviVanCommentCore().addCommentTop(ans.mId,
						   							create_time, mContent,
						   							BriviVanApplication.getInstance().getBriviVanUserCore().getUserID (),
						   							BriviVanApplication.getInstance().getBriviVanUserCore().getUserName(),
						   							BriviVanApplication.getInstance().getBriviVanUserCore().getFirstName(),
						   							BriviVanApplication.getInstance().getBriviVanUserCore().getLastName(),
						   							BriviVanApplication.getInstance().getBriviVanUserCore().getAvatar());
				   List<CommunityInfo> CommunityList = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
				   for(int i=0;i< CommunityList.size();i++){
					   if(CommunityList.get(i).getId().equals(mPostid)){
						   // The count is kept as a string, so it is parsed, incremented and
						   // written back, e.g. "4" becomes "5". A count that is not a number
						   // makes Integer.valueOf throw.
						   CommunityList.get(i).setCommentsCount(""+(Integer.valueOf(CommunityList.get(i).getCommentsCount())+1));
						   break;
					   }
				   }
			}

			// Reached for both success and error codes, after any local updates have been made.
			mHandler.sendEmptyMessage(ans.mReturn);
		}else{
			// 网络请求超时
			mHandler.sendEmptyMessage(-2);
		}
	}
}
