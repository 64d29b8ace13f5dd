/*
 * Builds the form parameters for a login request. The constructor keeps the email and the plain
 * password, and getData returns uuid, email and the password run twice through MD5Util.MD5, in
 * that order.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqLoginPack extends NetBasePack {

	public String mEmail;
	public String mPassword;
	public String mMd5Password;

	public ReqLoginPack(String email, String password) {
		mEmail = email;
		mPassword = password;
	}

	public List<NameValuePair> getData() {
		// The hash goes into mMd5Password and mPassword stays plain, so calling getData again
		// gives the same hash.
		mMd5Password = MD5Util.MD5(MD5Util.MD5(mPassword));
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("uuid", mUUID));
			postDataList.add(new BasicNameValuePair("email", mEmail));
			postDataList.add(new BasicNameValuePair("password", mMd5Password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDataList;
	}

}
