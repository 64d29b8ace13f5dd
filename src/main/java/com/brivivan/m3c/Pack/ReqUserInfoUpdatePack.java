/*
 * Prepares a profile update when the pack is constructed. The constructor stores the auth key,
 * names and birthdate and puts these four values in a name-value list. JSONUtil.ListV2ToDataString
 * then turns the list into mData. mData is computed only once, here, so changing the fields
 * afterwards does not alter it.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqUserInfoUpdatePack extends NetBasePack {

	public String mAuth_key;
	public String mAvatar;
	public String mFirstName;
	public String mLastName;
	public String mBirthdate;
	public String mData;
	public String mP;

	public ReqUserInfoUpdatePack(String auth_key, String avatar,
			String first_name, String last_name, String birthdate) {
		mAuth_key = auth_key;
		// mAvatar stays null when avatar is null, and the avatar is not among the pairs converted
		// into mData.
		if (avatar != null) {
			mAvatar = avatar;
		}
		mFirstName = first_name;
		mLastName = last_name;
		mBirthdate = birthdate;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		try {
			postDataList.add(new BasicNameValuePair("auth_key", mAuth_key));
			postDataList
					.add(new BasicNameValuePair("first_name", mFirstName));
			postDataList.add(new BasicNameValuePair("last_name", mLastName));
			postDataList.add(new BasicNameValuePair("birthdate", mBirthdate));
			// If building the list or the conversion throws, the trace is printed and mData is
			// left null.
			mData = JSONUtil.ListV2ToDataString(postDataList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
