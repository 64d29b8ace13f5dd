/*
 * Requests the users a camera is shared with, in a single attempt on a background thread. Only the
 * reply's return code is forwarded to the Handler, or -2 when no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsShareUsersPack;
import com.brivivan.m3c.Pack.ReqShareUsersPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class ShareUsersThread extends SafeThread	{
	public String CONTROLAPI = "/v2/share/get-share-users";	
	public String mCamId;	
	public Handler mHandler = null;
	public ShareUsersThread(Handler parent,String camid){
	     this.mCamId = camid; 
	     this.mHandler = parent;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
	
		// 定义发送内容
		ReqShareUsersPack riup = new ReqShareUsersPack(auth_key,mCamId);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
														riup.getData());
		if (json != null)
		{			
			// The parsed pack is not passed on, and the message carries only mReturn.
			AnsShareUsersPack aiup = new AnsShareUsersPack(json);
			 mHandler.sendEmptyMessage(aiup.mReturn);
		}
		else
			mHandler.sendEmptyMessage(-2);
	}
}
