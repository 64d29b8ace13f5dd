/*
 * Logs in with an email and password, posting again up to NET_MAX_TIMES times while no JSON comes
 * back. On a zero return code it fills the shared user core with the auth key, user id, avatar,
 * names and the entered credentials, and saves it. It then starts a separate download of the
 * avatar image, or clears the head bitmap when there is no avatar. The handler then gets the
 * return code, or -2 after the last failed attempt.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsLoginPack;
import com.brivivan.m3c.Pack.ReqLoginPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class LoginThread extends SafeThread {
	public static String Tag = "LoginThread";
	public String CONTROLAPI = "/v2/user/login";
	public String mEmail;
	public String mPassword;
	public Handler mHandler;
	
	public LoginThread(String Email,String Password,Handler handle) {
		mEmail = Email;
		mPassword = Password;
		mHandler = handle;
	}

	public void run() {

		// Built once and reused on every attempt.
		ReqLoginPack rrp = new ReqLoginPack(mEmail,mPassword);
		
		for (int i = 0; i < NET_MAX_TIMES; i++) {
			JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());
			
			if (json != null) {
				AnsLoginPack ansrp = new AnsLoginPack(json);
				
				if (ansrp.mReturn == 0) {
					BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey(ansrp.mAuth_key);
					BriviVanApplication.getInstance().getBriviVanUserCore().setUserID(ansrp.mUid);
					BriviVanApplication.getInstance().getBriviVanUserCore().setAvatar(ansrp.mAvatar);
					// The user name is the email as typed, not a value from the reply.
					BriviVanApplication.getInstance().getBriviVanUserCore().setUserName(mEmail);
					BriviVanApplication.getInstance().getBriviVanUserCore().setPassword(mPassword);
					BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName(ansrp.mFirst_name);
					BriviVanApplication.getInstance().getBriviVanUserCore().setLastName(ansrp.mLast_name);
					// Saved before the avatar download starts and before the handler hears of
					// success.
					BriviVanApplication.getInstance().getBriviVanUserCore().saveParam();
					// Treats null, the literal text "null" and an empty string as no avatar; any
					// other value is passed on to the download.
					if(ansrp.mAvatar != null && !ansrp.mAvatar.equals("null") && !ansrp.mAvatar.equals(""))
					{
						NetBmpDownOneThread hnbdot;
						hnbdot = new NetBmpDownOneThread(ansrp.mAvatar);
						// The download runs on its own thread, so the handler may receive 0 before
						// the avatar image arrives.
						hnbdot.start();
					}else BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(null);
				}
				
				// Only a null reply repeats the loop; a reply with a failure code ends it at once.
				mHandler.sendEmptyMessage(ansrp.mReturn);
				
				break;				
				
			} else {
				if(i == NET_MAX_TIMES - 1)
				mHandler.sendEmptyMessage(-2);
			}
		}
	}
}
