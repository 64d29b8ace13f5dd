/*
 * Holds the values for a delete-comment request and turns them into form parameters for sending.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqDelMediaCommentPack extends NetBasePack {

	/** Post - auth_key */
	public String mAuth_key;
	/** Post - postid */
	public String mPostid;
	/** Post - commentid */
	public String mCommentid;

	public ReqDelMediaCommentPack(String auth_key, String postid, String commentid) {
		this.mAuth_key = auth_key;
		this.mPostid = postid;
		this.mCommentid = commentid;
	}

	/**
	 * Returns uuid, auth_key, postid and commentid in that order. uuid comes from the inherited
	 * mUUID field, null values are added as they are, and any exception is printed, returning what
	 * was added before it.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			params.add(new BasicNameValuePair("postid", this.mPostid));
			params.add(new BasicNameValuePair("commentid", this.mCommentid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
