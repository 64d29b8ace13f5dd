/*
 * Builds the parameters for a request that carries a push_enable value for one camera, sending
 * uuid, auth_key, push_enable and camid in that order. Each value is passed through as the
 * caller's string, so the caller decides how push_enable is encoded.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqPushDevicesPushPack extends NetBasePack {

	public String mAuth_key;
	public String mPush_enable;
	public String mCameraId;

	public ReqPushDevicesPushPack(String auth_key, String push_enable,
			String camera_id) {
		mAuth_key = auth_key;
		mPush_enable = push_enable;
		mCameraId = camera_id;

	}

	public List<NameValuePair> getData() {
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			postDataList
					.add(new BasicNameValuePair("push_enable", mPush_enable));
			// camid carries the constructor's camera_id argument.
			postDataList.add(new BasicNameValuePair("camid", mCameraId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}
}
