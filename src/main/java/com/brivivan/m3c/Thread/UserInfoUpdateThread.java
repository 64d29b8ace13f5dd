/*
 * Uploads edited profile fields plus an avatar path on a worker thread. On return code 0 it copies
 * the names and avatar that the server echoes back into the user core and persists them; the
 * birthdate passed in is sent but not written back locally. The Handler then receives the server
 * return code, or -2 when no JSON was parsed.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsUserInfoUpdatePack;
import com.brivivan.m3c.Pack.ReqUserInfoUpdatePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.UploadPicUtil;

import org.json.JSONObject;

public class UserInfoUpdateThread extends SafeThread{

	private String CONTROLAPI = "/v2/user/user-update";
	private Handler mHandler;
	private String mFirstName,mLastName,mAvatar,mBirthdate;

	public UserInfoUpdateThread(String path,String first_name,String last_name,String birthday,Handler handler) {
		super();
		mAvatar=path;
		mFirstName=first_name;
		mLastName=last_name;
		mBirthdate=birthday;
		mHandler=handler;
	}

	@Override
	public void run() {
	
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		ReqUserInfoUpdatePack rrp=new ReqUserInfoUpdatePack(auth_key,mAvatar,mFirstName,mLastName,mBirthdate);
		// The whole pack, including the avatar path, goes to UploadPicUtil, and its JSON result
		// may be null, which is handled below.
		JSONObject json = UploadPicUtil.uploadFile(rrp,BriviVanApplication.getInstance().getHttpUrl()+CONTROLAPI);
		if (json!=null) {
			AnsUserInfoUpdatePack ansrp= new AnsUserInfoUpdatePack(json);
			if (ansrp.mReturn == 0) {
			BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName(ansrp.mFirst_name);
			BriviVanApplication.getInstance().getBriviVanUserCore().setLastName(ansrp.mLast_name);
			BriviVanApplication.getInstance().getBriviVanUserCore().setAvatar(ansrp.mAvatar);
			BriviVanApplication.getInstance().getBriviVanUserCore().saveParam();
			}
			mHandler.sendEmptyMessage(ansrp.mReturn);
		}else{
			mHandler.sendEmptyMessage(-2);
		}

	}

}
