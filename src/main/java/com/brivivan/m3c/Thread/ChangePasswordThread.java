/*
 * Changes the signed-in user's password on the cloud host. The old and new passwords travel with
 * the current auth key in a single V2 post. The Handler then gets the answer's return code as an
 * empty message, or -2 if no response was parsed. The fields are private, so the values can be set
 * only through the constructor, where the handler comes last.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsChangePasswordPack;
import com.brivivan.m3c.Pack.ReqChangePasswordPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class ChangePasswordThread extends SafeThread {
	private String CONTROLAPI = "/v2/user/change-password";
	private String mOldPassword;
	private String mNewPassword;
	private Handler mHandler;
	
	
	public ChangePasswordThread(String oldpassword, String newpassword, Handler handler) {
		mOldPassword = oldpassword;
		mNewPassword = newpassword;
		mHandler = handler;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqChangePasswordPack rrp = new ReqChangePasswordPack(
				auth_key,
				mOldPassword,
				mNewPassword);
		
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
		if (json != null) {
			AnsChangePasswordPack ansrp = new AnsChangePasswordPack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}
}
