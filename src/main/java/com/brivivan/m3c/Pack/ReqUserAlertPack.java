/*
 * Builds a four-pair request: uuid, auth_key, a caller-supplied timestamp, and sourceapp, which
 * carries the inherited M3C_FLAG.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqUserAlertPack extends NetBasePack {

	public String mAuth_key;
	public String mTimestamp;

	public ReqUserAlertPack(String auth_key, String timestamp) {
		mAuth_key = auth_key;
		mTimestamp = timestamp;
	}

	public List<NameValuePair> getData() {

		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			// The timestamp is sent as the caller's string without parsing, so whoever builds the
			// pack sets its format.
			postDataList.add(new BasicNameValuePair("timestamp", mTimestamp));
			postDataList.add(new BasicNameValuePair("sourceapp", M3C_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}
}
