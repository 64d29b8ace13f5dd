/*
 * Holds the metadata for publishing an uploaded media post and turns it into form parameters. The
 * constructor only stores its eight arguments, and getData emits them after the inherited uuid.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqPostFeedPack extends NetBasePack {

	/** Post - auth_key */
	public String mAuth_key;
	/** Post - medianame */
	public String mMedianame;
	/** Post - thumbname */
	public String mThumbname;
	/** Post - caption */
	public String mCaption;
	/** Post - posttime */
	public String mPosttime;
	/** Post - mediatype */
	public String mMediatype;
	/** Post - mediasize */
	public String mMediasize;
	/** Post - bucket */
	public String mBucket;

	public ReqPostFeedPack(String auth_key, String medianame, String thumbname, String caption,String posttime, String mediatype, String mediasize, String bucket) {
		this.mAuth_key = auth_key;
		this.mMedianame = medianame;
		this.mThumbname = thumbname;
		this.mCaption = caption;
		this.mPosttime = posttime;
		this.mMediatype = mediatype;
		this.mMediasize = mediasize;
		this.mBucket = bucket;
	}

	/**
	 * Returns uuid, auth_key, medianame, optional thumbname, caption, posttime, mediatype,
	 * mediasize and bucket in that order; an exception is printed and the partial list returned.
	 */
	public List<NameValuePair> getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("uuid", this.mUUID));
			params.add(new BasicNameValuePair("auth_key", this.mAuth_key));
			params.add(new BasicNameValuePair("medianame", this.mMedianame));
			// thumbname is the only optional value: when it is null the key is left out entirely,
			// while every other null value is still sent as a pair.
			if (this.mThumbname != null)
			{
				params.add(new BasicNameValuePair("thumbname", this.mThumbname));
			}
			params.add(new BasicNameValuePair("caption", this.mCaption));
			params.add(new BasicNameValuePair("posttime", this.mPosttime));
			params.add(new BasicNameValuePair("mediatype", this.mMediatype));
			params.add(new BasicNameValuePair("mediasize", this.mMediasize));
			params.add(new BasicNameValuePair("bucket", this.mBucket));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
