/*
 * Posts the current auth key with the given create_time value to the view-log endpoint once and
 * sends the server's return code to the handler, or -2 when no response came back. Here the answer
 * pack is built only to read its return code.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsGetLogViewPack;
import com.brivivan.m3c.Pack.ReqGetLogViewPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetLogViewThread extends SafeThread{
	public static String Tag = "GetLogViewThread";
	public String mCreate_time;
	public  String CONTROLAPI = "/v2/activity/get-view-logs";
	public Handler mHandler;
	
	public GetLogViewThread(Handler handle,String create_time) {
		mHandler = handle;
		mCreate_time = create_time;
	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		// mCreate_time is passed through exactly as the caller gave it.
		ReqGetLogViewPack riup = new ReqGetLogViewPack(auth_key,mCreate_time);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());
		
		if (json != null) {
			AnsGetLogViewPack aiup = new AnsGetLogViewPack(json);
			mHandler.sendEmptyMessage(aiup.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}		
	}
}
