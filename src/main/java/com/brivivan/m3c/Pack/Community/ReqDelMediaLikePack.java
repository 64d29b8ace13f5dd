/*
 * Holds the values for a remove-like request and turns them into form parameters.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqDelMediaLikePack extends NetBasePack {

	/** Post - auth_key */
	public String mAuth_key;
	/** Post - postid */
	public String mPostid;

	public ReqDelMediaLikePack(String auth_key, String postid) {
		this.mAuth_key = auth_key;
		this.mPostid = postid;
	}

	/**
	 * Returns uuid, auth_key and postid in that order, with uuid taken from the inherited mUUID
	 * field. Null values are added unchanged, and an exception is printed with the partial list
	 * returned.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			params.add(new BasicNameValuePair("postid", this.mPostid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
