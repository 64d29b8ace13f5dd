/*
 * Sends a new permission value for one camera and requesting user to the cloud host. Before
 * posting, run folds the shared other-authorization list into a single number through
 * getAuthValue, so the request carries a sum rather than the list itself. The answer's return code
 * goes to the Handler as an empty message, and -2 means no response. The sum is taken when run
 * executes, so the list must already hold the user's choices when the thread starts.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsAuthUpgradePack;
import com.brivivan.m3c.Pack.ReqAuthUpgradePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;
import com.tutk.P2PCam264.OtherAuthInfo;

import java.util.List;

import org.json.JSONObject;

public class AuthUpgradeThread extends SafeThread {
	public static String Tag = "AuthUpgradeThread";
	public String CONTROLAPI = "/v2/auth-assign/auth-upgrade";
	public String mCamId;
	public Handler mHandler;
	public String mRequestuserid;
	
	public AuthUpgradeThread(Handler handler, String camid, String requestuserid) {
		mCamId = camid;
		mHandler = handler;
		mRequestuserid = requestuserid;
	}

	@Override
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		String authdata = getAuthValue();
		ReqAuthUpgradePack req = new ReqAuthUpgradePack(
				auth_key,
				mCamId,
				authdata,
				mRequestuserid);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, req.getData());
		if (json != null) {
			AnsAuthUpgradePack ansrp = new AnsAuthUpgradePack(json);
			mHandler.sendEmptyMessage(ansrp.mReturn);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

	@SuppressWarnings("unused")
	private String getAuthlist() {
		String userlist = null;
		List<OtherAuthInfo> mOtherAuthList = BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();
		for (int i = 0; i < mOtherAuthList.size(); i++) {
			if (mOtherAuthList.get(i).mAuthvalue.equals("1")) {
				if (userlist == null)
					userlist = "\"" + mOtherAuthList.get(i).mId + "\"";
				else
					userlist += ", " + "\"" + mOtherAuthList.get(i).mId + "\"";
			}
		}
		return "[" +
				userlist +
				"]";
	}
	
	// Sums the function values of all granted ("1") authorizations
	private String getAuthValue() {
		// With an empty list or no granted entries, the total stays 0 and is sent as "0".
		int value = 0;
		List<OtherAuthInfo> mOtherAuthList = BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();
		for (int i = 0; i < mOtherAuthList.size(); i++) {
			if (mOtherAuthList.get(i).mAuthvalue.equals("1")) {
				// Example: granted entries with mFuncvalue "1", "4" and "16" plus a denied one
				// with "2" give 1 + 4 + 16 = 21, sent as "21". A non-numeric mFuncvalue throws
				// NumberFormatException here and ends run before any message is sent.
				value += Integer.valueOf(mOtherAuthList.get(i).mFuncvalue).intValue();
			}
		}
		
		return String.valueOf(value);
	}
}
