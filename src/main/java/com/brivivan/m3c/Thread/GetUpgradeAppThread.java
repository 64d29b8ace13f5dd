/*
 * Sends the app's current version to the upgrade endpoint without an auth key. On a zero return
 * code it copies the current version, upgrade version, description, upgrade path and mandatory
 * flag into the shared app-upgrade core, then sends the handler the return code. Receivers read
 * the details from that core, not from the message.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Pack.AnsGetUpgradeAppPack;
import com.brivivan.m3c.Pack.ReqGetUpgradeAppPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class GetUpgradeAppThread extends SafeThread {
	public static String Tag = "GetUpgradeAppThread";
	public Handler mHandler;
	public String mAuth_key;
	public String CONTROLAPI = "/v2/upgrade/app";
	public String mCurVersion;

	public GetUpgradeAppThread(Handler handle, String curversion) {
		mHandler = handle;
		mCurVersion = curversion;
	}

	public void run() {
		ReqGetUpgradeAppPack req = new ReqGetUpgradeAppPack(mCurVersion);
		JSONObject json = JSONUtil.PostV2(BriviVanApplication.getInstance()
				.getHttpUrl() + CONTROLAPI, req.getData());

		if (json != null) {
			AnsGetUpgradeAppPack ans = new AnsGetUpgradeAppPack(json);
			// A non-zero return code leaves the upgrade core untouched, so it keeps the values
			// from any earlier successful check.
			if (ans.mReturn == 0) {
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore()
						.setCurrentVersion(ans.mCurrent_version);
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore()
						.setUpgradeVersion(ans.mUpgrade_version);
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore()
						.setDescription(ans.mDescription);
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore()
						.setUpgradePath(ans.mUpgrade_path);
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore()
						.setMandatoryUpgrade(ans.mMandatory_upgrade);
			}

			// Sent after the core is filled, so a receiver seeing 0 can read fresh values.
			mHandler.sendEmptyMessage(ans.mReturn);
		} else {
			// -2 means no JSON reply.
			mHandler.sendEmptyMessage(-2);
		}
	}
}
