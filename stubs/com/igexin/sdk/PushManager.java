package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stands in for the GeTui push SDK's PushManager, a push service that cannot be had here. As the SDK
 * does, initialize() gives this install its client id (kept from then on) and tells the app by the
 * broadcast "com.igexin.sdk.action.<PUSH_APPID from the manifest>" with the int extra "action" 10002
 * and "clientid". push() is the service's side: a message sent to a client id reaches the app
 * initialized with it by the same broadcast with "action" 10001, "payload", "taskid" and "messageid".
 */
public class PushManager {
	public static final String Tag = "PushManager";
	private static final int GET_MSG_DATA = 10001;
	private static final int GET_CLIENTID = 10002;

	private static PushManager sInstance;
	private Context mContext;
	private String mClientId;

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public synchronized void initialize(Context context) {
		mContext = context.getApplicationContext();
		SharedPreferences prefs = mContext.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
		mClientId = prefs.getString("clientid", null);
		if (mClientId == null) {
			mClientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", mClientId).commit();
		}
		Bundle extras = new Bundle();
		extras.putInt("action", GET_CLIENTID);
		extras.putString("clientid", mClientId);
		broadcast(extras);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return taskid != null && messageid != null;
	}

	/** The push service sends a message to a client id; false when no app here has that id. */
	public static boolean push(String clientId, byte[] payload) {
		PushManager manager = getInstance();
		synchronized (manager) {
			if (manager.mContext == null || !manager.mClientId.equals(clientId)) {
				return false;
			}
			Bundle extras = new Bundle();
			extras.putInt("action", GET_MSG_DATA);
			extras.putByteArray("payload", payload);
			extras.putString("taskid", UUID.randomUUID().toString());
			extras.putString("messageid", UUID.randomUUID().toString());
			manager.broadcast(extras);
			return true;
		}
	}

	private void broadcast(Bundle extras) {
		String appId = "";
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = String.valueOf(info.metaData.get("PUSH_APPID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(mContext.getPackageName());
		intent.putExtras(extras);
		mContext.sendBroadcast(intent);
	}
}
