/*
 * Sends a like for one gallery post on a background thread in a single attempt. The Handler is
 * told only about outcomes other than success.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsPostLikesPack;
import com.brivivan.m3c.Pack.Community.ReqPostLikesPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class PostLikesThread extends SafeThread{
	private String		CONTROLAPI	= "/v2/gallery/post-like";
	private	Handler		mHandler	= null;
	public String mPostid;

	//初始化
	public PostLikesThread(Handler parent,String postid)
	{
		super();
		
		mHandler 	= parent;
		mPostid		= postid;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqPostLikesPack rrp = new ReqPostLikesPack(auth_key,mPostid);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
				rrp.getData());
						
		// 只要有回应,马上处理
		if (json != null){
			AnsPostLikesPack ans = new AnsPostLikesPack(json);
			// A return code of 0 sends no message at all, so the caller hears only of error codes
			// or -2.
			if(ans.mReturn != 0){
				mHandler.sendEmptyMessage(ans.mReturn);
			}
		}else{
			// 网络请求超时
			mHandler.sendEmptyMessage(-2);
		}
	}
}
