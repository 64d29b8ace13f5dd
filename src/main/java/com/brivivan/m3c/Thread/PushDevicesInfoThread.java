/*
 * Registers this device's push details with the server on a background thread. It sends the device
 * token, app name and version, status, push type and device id, with attempts repeated up to
 * NET_MAX_TIMES while no JSON comes back. The result code, or -2 after the last failed attempt,
 * goes to the Handler. The Handler may be null.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsPushDevicePushPack;
import com.brivivan.m3c.Pack.ReqPushDevicesInfoPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class PushDevicesInfoThread extends SafeThread{
	
	public	String		CONTROLAPI	= "/v2/device/post-info";
	public	Handler		mHandler	= null;
	public  String 		mDeviceToken;
	public  String 		mAppName;
	public  String 		mAppVersion;
	public  String 		mPushType;
	public	String		mDeviceId;
	public  String		mStatus;
	public	static	String	Tag	= "PushDevicesInfoThread";

	//初始化
	public PushDevicesInfoThread(Handler parent,	String devicetoken,
			String appname, String appversion,
			String status,	String pushtype, String device_id)
	{
		mHandler 	= parent;
	    mDeviceToken = devicetoken;
	    mAppName	= appname;
	    mAppVersion = appversion;
	    mStatus 	= status;
		mPushType	= pushtype;
		mDeviceId	= device_id;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqPushDevicesInfoPack rrp = new ReqPushDevicesInfoPack(auth_key,  mDeviceToken,
				mAppName,  mAppVersion,  mStatus,  mPushType, mDeviceId);
			
		// 保持和服务器的联系
		JSONObject json;
		for (int i = 0; i < NET_MAX_TIMES; i++)
		{
			json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
					
			// i < MAX_TIMES,只要有回应,马上处理
			if (json != null)
			{
				AnsPushDevicePushPack ansrp = new AnsPushDevicePushPack(json);
				// With a null Handler the request is still sent, and the result is simply dropped.
				if(mHandler!=null)
				mHandler.sendEmptyMessage(ansrp.mReturn);
				break;
			}
				
			// i = MAX_TIMES 网络请求超时
			if (i == NET_MAX_TIMES - 1)
			{
				// Only the final attempt reaches this point, so -2 is reported once, after all
				// retries have failed.
				if(mHandler!=null)
				mHandler.sendEmptyMessage(-2);
			}
		}
	}
}
