/*
 * Creates a new account from an email and password in a single request, with no auth key. On
 * return code 0 it stores the new auth key and user id in the user core. It also clears the
 * avatar, records the credentials, persists them with saveParam and clears the head bitmap before
 * sending 0. Other codes are sent with the server's message under "errorMsg", and -2 means no JSON
 * came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsRegisterPack;
import com.brivivan.m3c.Pack.ReqRegisterPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class RegisterThread extends SafeThread{
	public	String		CONTROLAPI	= "/v2/user/register";
	public	String		mEmail;
	public	String		mPassword;
	public	Handler		mHandler	= null;
	
	public RegisterThread(String email, String password, Handler parent)
	{
		mEmail		= email;
		mPassword	= password;
		mHandler 	= parent;
	}
	
	@Override
	public void run() 
	{
		ReqRegisterPack rrp	= new ReqRegisterPack(mEmail,mPassword);
		JSONObject 	json	= JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,rrp.getData());
				
		// 服务器有回应
		if (json != null)
		{
			AnsRegisterPack ansrp = new AnsRegisterPack(json);			
			// 成功注册
			if (ansrp.mReturn == 0)
			{
				// 把内容保存到用户对象
				BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey(ansrp.mAuth_key);
				// The user id must be set before saveParam, so the persisted state belongs to the
				// new account.
				BriviVanApplication.getInstance().getBriviVanUserCore().setUserID(ansrp.mUid);
				//清空avatar
				BriviVanApplication.getInstance().getBriviVanUserCore().setAvatar(null);
				// 保存Email,密码
				BriviVanApplication.getInstance().getBriviVanUserCore().setUserName(mEmail);
				BriviVanApplication.getInstance().getBriviVanUserCore().setPassword(mPassword);
				// Called after the key, id, avatar, name and password have all been set, so the
				// saved parameters include every one of them.
				BriviVanApplication.getInstance().getBriviVanUserCore().saveParam();

				//清空图片
				BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(null);
				
				// Always 0 here, because this branch is entered only when mReturn is 0.
				mHandler.sendEmptyMessage(ansrp.mReturn);					
			}
			// 有错误信息返回
			else
			{
				Bundle bundle = new Bundle();	    
			    bundle.putString("errorMsg", ansrp.mMsg);	    
				// Error replies carry the server's text, so the caller can display ansrp.mMsg from
				// the bundle.
				Message msg = mHandler.obtainMessage();
				msg.what = ansrp.mReturn;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
		// 网路无链接
		else
		{
			mHandler.sendEmptyMessage(-2);
		}
	}
}
