/*
 * Fetches pack data for one camera and P2P type, stores it in the shared SoftAP core, then reports
 * the return code to the handler. The request pack is built once and posted again, up to
 * NET_MAX_TIMES times, until a JSON reply arrives.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsGetPackDataPack;
import com.brivivan.m3c.Pack.ReqGetPackDataPack;
import com.brivivan.m3c.SoftAp.SoftAPGlobalCore;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetPackDataThread extends SafeThread {
	public static String Tag = "GetPackDataThread";
	public  String CONTROLAPI = "/v2/camera/get-pack-data";
	public Handler mHandler;
	public String mP2PType;
	public String mCamId;
	
	public GetPackDataThread(Handler handle,String camid,String P2PType) {
		mCamId = camid;
		mHandler = handle;
		mP2PType = P2PType;
	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqGetPackDataPack riup = new ReqGetPackDataPack(auth_key,mCamId,mP2PType);
		// Only a null reply is retried; any parsed reply, even one with a non-zero return code,
		// ends the loop.
		for(int i=0;i<NET_MAX_TIMES;i++){
			JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());
			
			if (json != null) {
				AnsGetPackDataPack aiup = new AnsGetPackDataPack(json);
				// Stored before the handler is told, so the receiver can read it as soon as the
				// message arrives. It is stored whatever mReturn is.
				SoftAPGlobalCore.mSoftAPCore.setPackData1(aiup.mPackData);
				mHandler.sendEmptyMessage(aiup.mReturn);
				break;
			} else {
				// -2 is sent only after the final attempt fails, so the handler gets exactly one
				// message.
				if(i == NET_MAX_TIMES - 1)
				mHandler.sendEmptyMessage(-2);
			}
		}		
	}
}
