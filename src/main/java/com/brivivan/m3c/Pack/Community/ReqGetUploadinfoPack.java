/*
 * Holds the values for an upload-settings request and turns them into form parameters.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetUploadinfoPack extends NetBasePack {

	/** request - auth_key */
	public String mAuth_key;
	
	/** request - language */
	public String mLanguage;

	public ReqGetUploadinfoPack(String auth_key, String language) {
		this.mAuth_key = auth_key;
		this.mLanguage = language;
	}

	/**
	 * Returns uuid from the inherited mUUID field, then auth_key and language, in that order. Null
	 * values are added unchanged, and an exception is printed with the partial list returned.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			params.add(new BasicNameValuePair("language", this.mLanguage));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
