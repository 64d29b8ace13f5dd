/*
 * Fetches the signed-in user's profile on a worker thread, using the stored auth key. On return
 * code 0 it writes the first name, last name and birthdate into the user core and persists them;
 * the birthdate is extended by appending "000" to its decimal string, so 1500000000 becomes
 * 1500000000000. The caller's Handler then gets a message whose what is the server's return code,
 * or -2 when no JSON came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsUserInfoPack;
import com.brivivan.m3c.Pack.ReqUserInfoPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class UserInfoThread extends SafeThread{

	private String CONTROLAPI = "/api/v1/user/info";
	private Handler mHandler;

	public UserInfoThread(Handler handler) {
		super();
		mHandler=handler;
	}

	@Override
	public void run() {
	
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		ReqUserInfoPack rrp=new ReqUserInfoPack(auth_key);
		JSONObject json = JSONUtil.SinglePost(BriviVanApplication.getInstance().getHttpUrl()+CONTROLAPI, rrp.getData());
		if (json!=null) {
			AnsUserInfoPack aiup=new AnsUserInfoPack(json);
			if (aiup.mReturn ==0) {
				BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName(aiup.mFirst_name);
				BriviVanApplication.getInstance().getBriviVanUserCore().setLastName(aiup.mLast_name);
				// server sends seconds, stored as milliseconds
				BriviVanApplication.getInstance().getBriviVanUserCore().setBirthdate(aiup.mBirthdate+"000");
				BriviVanApplication.getInstance().getBriviVanUserCore().saveParam();
			}
			mHandler.sendEmptyMessage(aiup.mReturn);
		}else{
			mHandler.sendEmptyMessage(-2);
		}
		

	}

}
