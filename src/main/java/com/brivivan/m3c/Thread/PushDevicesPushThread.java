/*
 * Turns push notifications on or off for one camera on a background thread by sending the enable
 * flag and camera id in a single attempt. The Handler receives the server's return code, or -2
 * when no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsPushDevicePushPack;
import com.brivivan.m3c.Pack.ReqPushDevicesPushPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class PushDevicesPushThread extends SafeThread{
	
	public	String		CONTROLAPI	= "/v2/device/push";
	public	Handler		mHandler	= null;
	public  String 		mPush_enable;
	public  String		mCameraId;
	public	static	String	Tag	= "PushDevicesPushThread";

	//初始化
	public PushDevicesPushThread(Handler parent, String push_enable,String camera_id)
	{
		// Unlike the device-info request, run() uses this Handler without a null check, so it must
		// not be null.
		mHandler 	= parent;
		mPush_enable = push_enable;
		mCameraId	=camera_id;
	}
	
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		// 定义发送内容
		ReqPushDevicesPushPack rrp = new ReqPushDevicesPushPack(auth_key, mPush_enable,  mCameraId);
		
		// 保持和服务器的联系
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());

				
		// 只要有回应,马上处理
		if (json != null)
		{
			AnsPushDevicePushPack ansrp = new AnsPushDevicePushPack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		}
				
		// 网络请求超时
		else 
		{
			mHandler.sendEmptyMessage(-2);
		}
	}
}
