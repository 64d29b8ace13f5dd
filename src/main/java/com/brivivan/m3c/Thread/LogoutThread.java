/*
 * Logs the current user out on a background thread by sending the stored auth key to the logout
 * endpoint and passing the server's return code to the caller's Handler. Attempts are repeated up
 * to NET_MAX_TIMES while no JSON comes back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsLogoutPack;
import com.brivivan.m3c.Pack.ReqLogoutPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class LogoutThread extends SafeThread{
	
	public	String		CONTROLAPI	= "/v2/user/logout";
	public	Handler		mHandler	= null;
	public	static	String	Tag	= "LogoutThread";

	//初始化
	public LogoutThread(Handler parent)
	{
		mHandler 	= parent;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqLogoutPack rrp = new ReqLogoutPack(auth_key);
			
		// 保持和服务器的联系
		JSONObject json;
		for (int i = 0; i < NET_MAX_TIMES; i++)
		{
			json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
					
			// i < MAX_TIMES,只要有回应,马上处理
			if (json != null)
			{
				AnsLogoutPack ansrp = new AnsLogoutPack(json);
				// The first reply stops the retries, whatever return code it carries.
				mHandler.sendEmptyMessage(ansrp.mReturn);
				break;
			}
				
			// i = MAX_TIMES 网络请求超时
			if (i == NET_MAX_TIMES - 1)
			{
				// Reached only when the final attempt also returned null, so -2 is sent once,
				// after every attempt has failed.
				mHandler.sendEmptyMessage(-2);
			}
		}
	}
}
