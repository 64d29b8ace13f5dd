/*
 * Builds a three-pair request body of uuid, auth_key and camid from the base pack's mUUID and the
 * key and camera id given to the constructor.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqShareUsersPack extends NetBasePack {
	public String mAuth_key;
	public String mCamId;

	public ReqShareUsersPack(String auth_key, String camid) {
		mAuth_key = auth_key;
		mCamId = camid;
	}

	public List<NameValuePair> getData() {

		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// Any exception while adding is printed and the partly filled list is still returned.
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			postDataList.add(new BasicNameValuePair("camid", mCamId));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}
}
