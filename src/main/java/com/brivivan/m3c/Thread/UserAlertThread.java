/*
 * Fetches the user's alerts after a given timestamp, in a single attempt on a background thread.
 * The reply's return code is sent as msg.what. The smallest and largest create dates found in the
 * reply go in the bundle so the caller can page onward. The Handler receives -2 when no JSON came
 * back.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsUserAlertPack;
import com.brivivan.m3c.Pack.ReqUserAlertPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class UserAlertThread extends SafeThread {
    public  String	mAuth_key;
    public  String	mTimestamp;
	public  String	CONTROLAPI	= "/v2/alert/user-alert";
	public	Handler	mHandler	= null;
	public	static	String	Tag	= "UserAlertThread";

	public 	UserAlertThread(Handler parent,String timestamp)
	{
		mHandler 	= parent;
		mTimestamp	= timestamp;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqUserAlertPack	rmlp = new ReqUserAlertPack(auth_key,mTimestamp);
		// The auth key comes from the user core in run(); the mAuth_key field is not read.
		JSONObject 		json = null;	
		
		// 保持和服务器的联系
		json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
					rmlp.getData());
				
				
		// 只要有回应,马上处理
		if (json != null)
		{
			AnsUserAlertPack ansmlp = new AnsUserAlertPack(json);
		    Bundle bundle = new Bundle();	
		    // The keys are named min_id and max_id, but they hold create dates, and receivers must
		    // read them under these names.
		    bundle.putString("min_id", ansmlp.min_create_date);
		    bundle.putString("max_id", ansmlp.max_create_date);
		    Message msg = mHandler.obtainMessage();
			msg.what = ansmlp.mReturn;
			msg.setData(bundle);		    					
			mHandler.sendMessage(msg);
		}

		// 网络请求超时
		else
		{
			mHandler.sendEmptyMessage(-2);
		}
	}

}
