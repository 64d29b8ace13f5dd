/*
 * Builds a camera request signed in two steps. getData first hashes the auth key with the caller's
 * key into mToken. It then hashes the auth key, camera id, that token and the inherited PreKey
 * into mAccess_token, and sends access_token, auth_key, camid and token. The raw key itself is
 * never sent.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqUidAndPwdPack extends NetBasePack {

	public String mToken;
	public String mAuth_key;
	public String mCamId;
	public String mKey;

	public ReqUidAndPwdPack(String auth_key, String camid, String key) {
		mAuth_key = auth_key;
		mCamId = camid;
		mKey = key;
	}

	public List<NameValuePair> getData() {

		mToken = MD5Util.MD5(mAuth_key + mKey);

		// mToken must be computed first because it is part of the text hashed here. The four parts
		// are joined with no separator.
		mAccess_token = MD5Util.MD5(mAuth_key + mCamId + mToken + PreKey);

		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("access_token",
					mAccess_token));
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			postDataList.add(new BasicNameValuePair("camid", mCamId));
			postDataList.add(new BasicNameValuePair("token", mToken));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}

}
