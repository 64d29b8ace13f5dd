/*
 * Builds the parameters for a logout request: the inherited mUUID, then the auth key given to the
 * constructor.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqLogoutPack extends NetBasePack {

	public String mAuth_key;

	public ReqLogoutPack(String auth_key) {
		mAuth_key = auth_key;
	}

	public List<NameValuePair> getData() {

		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// If adding a pair throws, the stack trace is printed and whatever pairs were already
		// added are returned.
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}

}
