/*
 * Holds the values for posting a comment and turns them into form parameters.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqPostCommentsPack extends NetBasePack {

	/** Post - auth_key */
	public String mAuth_key;
	/** Post - postid */
	public String mPostid;
	/** Post - content */
	public String mContent;

	public ReqPostCommentsPack(String auth_key, String postid, String content) {
		this.mAuth_key = auth_key;
		this.mPostid = postid;
		this.mContent = content;
	}

	/**
	 * Returns uuid, auth_key, postid and content in that order. uuid comes from the inherited
	 * mUUID field, null values are added unchanged, and an exception is printed with the partial
	 * list returned.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			params.add(new BasicNameValuePair("postid", this.mPostid));
			params.add(new BasicNameValuePair("content", this.mContent));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
