/*
 * Requests the help-center subject list with the user's auth key, in a single attempt on a
 * background thread. Only the reply's return code reaches the Handler, or -2 when no JSON came
 * back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsSubjectListPack;
import com.brivivan.m3c.Pack.ReqSubjectListPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class SubjectListThread extends SafeThread	{
	public Handler mHandler = null;
	public String CONTROLAPI = "/api/v1/app/HelpCenter/subjectlist";	
	public SubjectListThread(Handler parent){
	     this.mHandler = parent;
	}
	public void run()
	{
		// 初始化参数
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
	
		// 定义发送内容
		ReqSubjectListPack riup = new ReqSubjectListPack(auth_key);
		// This call differs from the other requests: it uses SinglePost instead of PostV2 and an
		// /api/v1 path.
		JSONObject json = JSONUtil.SinglePost(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
														riup.getData());
		if (json != null)
		{			
			AnsSubjectListPack aiup = new AnsSubjectListPack(json);
			 mHandler.sendEmptyMessage(aiup.mReturn);
		}
		else
			mHandler.sendEmptyMessage(-2);
	}
}
