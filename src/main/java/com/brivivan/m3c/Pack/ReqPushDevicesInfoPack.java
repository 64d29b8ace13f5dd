/*
 * Collects device and app details for a push-related request. The constructor takes the caller's
 * values and reads the device name, model and OS release from android.os.Build. getData then lists
 * them, together with the inherited mUUID and M3C_FLAG, as twelve form pairs in a fixed order.
 */
package com.brivivan.m3c.Pack;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqPushDevicesInfoPack extends NetBasePack {

	public String mAuth_key;
	public String mPushType;
	public String mAppVersion;
	public String mDeviceToken;
	public String mDeviceName;
	public String mDeviceModel;
	public String mDeviceVersion;
	public String mAppName;
	public String mDeviceId;
	public String mOS;
	public String mStatus;

	public ReqPushDevicesInfoPack(String auth_key, String devicetoken,
			String appname, String appversion, String status, String pushtype,
			String deviceId) {
		mAuth_key = auth_key;
		mDeviceToken = devicetoken;
		// The Build values are read once, when the pack is constructed, and os is always set to
		// the fixed text "android" rather than taken from a caller.
		mDeviceName = Build.DEVICE;
		mDeviceModel = Build.MODEL;
		mOS = "android";
		mDeviceVersion = Build.VERSION.RELEASE;
		mAppName = appname;
		mAppVersion = appversion;
		mPushType = pushtype;
		mStatus = status;
		mDeviceId = deviceId;
	}

	public List<NameValuePair> getData() {
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			postDataList.add(new BasicNameValuePair("push_type", mPushType));
			// app_type and function_value are not constructor inputs: app_type comes from the
			// inherited M3C_FLAG and function_value is always "1".
			postDataList.add(new BasicNameValuePair("app_type", M3C_FLAG));
			postDataList.add(new BasicNameValuePair("device_token",
					mDeviceToken));
			postDataList.add(new BasicNameValuePair("device_name", mDeviceName));
			postDataList.add(new BasicNameValuePair("device_model",
					mDeviceModel));			
			postDataList.add(new BasicNameValuePair("device_version",
					mDeviceVersion));
			postDataList
					.add(new BasicNameValuePair("app_version", mAppVersion));
			postDataList.add(new BasicNameValuePair("os", mOS));
			postDataList.add(new BasicNameValuePair("push_status", mStatus));
			postDataList.add(new BasicNameValuePair("function_value", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}

}
