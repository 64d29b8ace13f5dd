/*
 * Asks the server whether push is enabled for one camera, in a single attempt on a background
 * thread. The reply's return code goes to the Handler as msg.what, and the server's push_enable
 * string goes in the message bundle. When no JSON comes back, the Handler receives -2 with no
 * data.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsPushDeviceStatusPack;
import com.brivivan.m3c.Pack.ReqPushDevicesStatusPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class PushDevicesStatusThread extends SafeThread{
	
	public	String		CONTROLAPI	= "/v2/device/push-status";
	public	Handler		mHandler	= null;
	public  String		mCameraId;
	public	static	String	Tag	= "PushDevicesStatusThread";


	//初始化
	public PushDevicesStatusThread(Handler parent,String camera_id)
	{
		mHandler 	= parent;
		mCameraId	= camera_id;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqPushDevicesStatusPack rrp = new ReqPushDevicesStatusPack(auth_key, mCameraId);
			
		// 保持和服务器的联系
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());

				
		// 只要有回应,马上处理
		if (json != null)
		{
			AnsPushDeviceStatusPack ansrp = new AnsPushDeviceStatusPack(json);
		    Bundle bundle = new Bundle();	    
		    // Receivers read the flag under the "push_enable" key. On error replies it holds
		    // whatever the answer pack parsed, which may be null.
		    bundle.putString("push_enable", ansrp.mPush_enable);	      
		    // The message is taken from the Handler's pool, so this Handler is also the one the
		    // message is delivered to.
		    Message msg = mHandler.obtainMessage();
			msg.what = ansrp.mReturn;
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
