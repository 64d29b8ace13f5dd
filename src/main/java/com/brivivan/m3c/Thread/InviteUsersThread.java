/*
 * Shares one camera with the given user by posting the auth key, camera id and a one-element user
 * list. On success the handler gets a message carrying is_new and uid in a Bundle. A failure code
 * arrives as an empty message, and a missing response as -2.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsInviteUsersPack;
import com.brivivan.m3c.Pack.ReqInviteUsersPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class InviteUsersThread extends SafeThread {

	public  String CONTROLAPI = "/v2/share/device";
	public Handler mHandler;
	public String mCamId;
	public String mUserlist;
	
	public InviteUsersThread(Handler handle,String camid,String userlist) {
		mCamId = camid;
		// Wraps the value as a one-element JSON array string, so user1 becomes ["user1"]. The
		// value is inserted as is.
		mUserlist = "[\""+ userlist +"\"]";
		mHandler = handle;

	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqInviteUsersPack riup = new ReqInviteUsersPack(auth_key,mCamId,mUserlist);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());
		
		if (json != null) {
			AnsInviteUsersPack aiup = new AnsInviteUsersPack(json);
			
			// Only success carries a Bundle; failures send just the code.
			if(aiup.mReturn == 0){
		        Bundle bundle = new Bundle();
		        bundle.putString("is_new", aiup.mIsNew);
		        bundle.putString("uid", aiup.mUId);

	            Message msg = mHandler.obtainMessage();
	            msg.what = aiup.mReturn;
	            msg.setData(bundle);
	            mHandler.sendMessage(msg);
			}else
				mHandler.sendEmptyMessage(aiup.mReturn);
		} else {
			// -2 means the post produced no JSON.
			mHandler.sendEmptyMessage(-2);
		}		
	}

}
