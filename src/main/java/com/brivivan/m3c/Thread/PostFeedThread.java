/*
 * Publishes a new media feed entry on a background thread. It sends the auth key with the media
 * name, thumbnail name, caption, post time, media type, size and bucket to the post-feed endpoint
 * in a single attempt. The Handler receives the server's return code, or -2 when no JSON came
 * back. No local list is changed here.
 */
package com.brivivan.m3c.Thread;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsPostCommentsPack;
import com.brivivan.m3c.Pack.Community.ReqPostFeedPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class PostFeedThread extends SafeThread{
	private String		CONTROLAPI	= "/v2/gallery/post-feed";
	private	Handler		mHandler	= null;
	public String mMedianame;
	public String mThumbname;
	public String mCaption;
	public String mPosttime;
	public String mMediatype;
	public String mMediasize;
	public String mBucket;
	public static String Tag = "PostFeedThread";
	
	public PostFeedThread(Handler parent, String medianame, String thumbname, String caption, 
							String posttime, String mediatype, String mediasize, String bucket){
		super();
		
		mHandler 	= parent;
		mMedianame	= medianame;
		mThumbname	= thumbname;
		mCaption	= caption;
		mPosttime	= posttime;
		mMediatype	= mediatype;
		mMediasize	= mediasize;
		mBucket		= bucket;
	}
	
	@SuppressLint("SimpleDateFormat") 
	public void run(){
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		// 定义发送内容
		ReqPostFeedPack req = new ReqPostFeedPack(auth_key,mMedianame,mThumbname,mCaption,mPosttime,mMediatype,mMediasize,mBucket);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, req.getData());
						
		// 只要有回应,马上处理
		if (json != null){
			// The reply is parsed with the comment answer pack, and only its mReturn field is
			// used.
			AnsPostCommentsPack ans = new AnsPostCommentsPack(json);
			mHandler.sendEmptyMessage(ans.mReturn);
		}else{
			// 网络请求超时
			mHandler.sendEmptyMessage(-2);
		}
	}
}
