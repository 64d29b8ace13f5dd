/*
 * Files a support ticket on a background thread and reports the outcome to the caller's Handler.
 * run reads the support access token, packs it with the user-entered fields given to the
 * constructor, and posts the pack once to CONTROLAPI. A "success" status sends what 0 with the new
 * ticket id under "tid". Any other status sends what -1000 with the server's message under
 * "errorMsg". When no response is parsed, it sends an empty message with what -2.
 */
package com.brivivan.m3c.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.AnsAddTicketPack;
import com.brivivan.m3c.Pack.ReqAddTicketPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

import org.json.JSONObject;

public class AddTicketThread extends SafeThread {
	public Handler mHandler;
	public String mName;
	public String mEmail;
	public String mSubject;
	public String mMessage;
	public String mCamera_mac_address;
	public String mMobile_version;
	public String mApp_version;
	/** The support desk's ticket address: the setting "support_ticket_url", or the built-in one. */
	public String CONTROLAPI = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("support_ticket_url", "https://support.vendor.example/apps_api.php/addticket");
	
	public AddTicketThread(Handler handler, String name, String email, String subject, String message, String cam_id, String mobile_version, String app_version) {
		mHandler = handler;
		mName = name;
		mEmail = email;
		mSubject = subject;
		mMessage = message;
		mCamera_mac_address = cam_id;
		mMobile_version = mobile_version;
		mApp_version = app_version;
	}

	@Override
	public void run() {
		// The token is read when run starts, not in the constructor, so the request uses whatever
		// token the support core holds at that moment.
		String access_token = BriviVanApplication.getInstance().getBriviVanSupportCore().getAccess_Token();
		ReqAddTicketPack riup = new ReqAddTicketPack(
				access_token,
				mName,
				mEmail,
				mSubject,
				mMessage,
				mCamera_mac_address,
				mMobile_version,
				mApp_version);
		// Posts to the support desk's CONTROLAPI URL, not to the app's cloud host.
		JSONObject json = JSONUtil.SinglePost(CONTROLAPI, riup.getData());
		if (json != null) {
			AnsAddTicketPack aiup = new AnsAddTicketPack(json);
			if (aiup.mStatus.equals("success")) {
				Bundle bundle = new Bundle();
				bundle.putString("tid", aiup.mTid);
				// obtainMessage ties the message to this Handler, so sendMessage delivers the
				// bundle on the Handler's own thread rather than on this one.
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("errorMsg", aiup.mMsg);
				Message msg = mHandler.obtainMessage();
				msg.what = -1000;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

}
