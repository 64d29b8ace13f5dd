/*
 * Reports a gallery post to the server in a single attempt on a background thread. On return code
 * 0 it removes that post from the local community list, so it stops being shown. The Handler then
 * receives the return code, or -2 when no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.Community.AnsReportMediaPack;
import com.brivivan.m3c.Pack.Community.ReqReportMediaPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;
import com.tutk.P2PCam264.CommunityInfo;

import java.util.List;

import org.json.JSONObject;

public class ReportMediaThread extends SafeThread{
	private String		CONTROLAPI	= "/v2/gallery/report-media";
	private	Handler		mHandler	= null;
	public String mPostid;

	//初始化
	public ReportMediaThread(Handler parent,String postid)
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
		ReqReportMediaPack rrp = new ReqReportMediaPack(auth_key,mPostid);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
				rrp.getData());
						
		// 只要有回应,马上处理
		if (json != null){
			AnsReportMediaPack ans = new AnsReportMediaPack(json);
			if(ans.mReturn == 0){
					List<CommunityInfo> list = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
					for(int i=0;i<list.size();i++){
						if(list.get(i).getId().equals(mPostid)){
							// Only the first entry with a matching id is removed. The break right
							// after remove(i) avoids going on with shifted indexes.
							list.remove(i);
							break;
						}
					}
			}

			// Sent after the local removal, so the list is already updated when the Handler
			// reacts.
			mHandler.sendEmptyMessage(ans.mReturn);
		}else{
			// 网络请求超时
			mHandler.sendEmptyMessage(-2);
		}
	}
}
