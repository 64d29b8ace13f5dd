/*
 * Holds the values for a public-gallery page request and turns them into form parameters.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqGetPublicGalleryPack extends NetBasePack {

	/** Post - auth_key */
	public String mAuth_key;
	/** Post - max_id */
	public String mMax_id;

	public ReqGetPublicGalleryPack(String auth_key, String max_id) {
		this.mAuth_key = auth_key;
		this.mMax_id = max_id;
	}

	/**
	 * Returns uuid from the inherited mUUID field, then auth_key and the paging id; an exception
	 * is printed and the partial list returned.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			// The max_id value is sent under the key id.
			params.add(new BasicNameValuePair("id", this.mMax_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
