/*
 * Holds the seven strings of one post-feed upload: bucket, secret and access keys, original and
 * thumbnail URLs, post time and address. setParam replaces all of them in one call, and the
 * getters read them back.
 */
package com.brivivan.m3c.System;

public class BriviVanPostFeedCore
{
	private String mBucket;	
	private String mSecretKey;	
	private String mAccessKey;	
	private String mOriginalUrl;	
	private String mThumbUrl;
	private String mPosttime;	
	private String mAddress;
	
	public String Tag = "BriviVanPostFeedCore";
	
	public BriviVanPostFeedCore()
	{
		init();
	}

	/**
	 * Every field starts as an empty string. The constructor and clear both run this, so the
	 * getters see no null unless setParam passes one in.
	 */
	public void init()
	{
		mBucket = "";
		mSecretKey = "";
		mAccessKey = "";
		mOriginalUrl = "";
		mThumbUrl = "";
		mPosttime = "";
		mAddress = "";
	}
	
	public void clear()
	{
		init();
		return;
	}
	
	public void setParam(String bucket, String secretKey, String accessKey, String originalUrl, String thumbUrl, String posttime, String address)
	{
		mBucket = bucket;
		mSecretKey = secretKey;
		mAccessKey = accessKey;
		mOriginalUrl = originalUrl;
		mThumbUrl = thumbUrl;
		mPosttime = posttime;
		mAddress = address;
	}
	
	public String getBucket()
	{
		return mBucket;
	}
	
	public String getSecretKey()
	{
		return mSecretKey;
	}
	
	public String getAccessKey()
	{
		return mAccessKey;
	}
	
	public String getOriginalUrl()
	{
		return mOriginalUrl;
	}
	
	public String getThumbUrl()
	{
		return mThumbUrl;
	}
	
	public String getPosttime()
	{
		return mPosttime;
	}
	
	public String getAddress()
	{
		return mAddress;
	}
}
