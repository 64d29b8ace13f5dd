/*
 * Builds a request signed with access_token, the MD5 of the auth key plus the inherited PreKey. It
 * sends only the token and auth_key, the same derivation ReqSubjectListPack uses.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqUserInfoPack extends NetBasePack {

	public String mAuth_key;

	public ReqUserInfoPack(String auth_key) {
		mAuth_key = auth_key;
	}

	public List<NameValuePair> getData() {
		// This is recomputed on each getData call, so the token always matches the current
		// mAuth_key.
		mAccess_token = MD5Util.MD5(mAuth_key + PreKey);

		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("access_token",
					mAccess_token));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}
}
