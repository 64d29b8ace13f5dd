/*
 * Base of the request and response packs, holding static identifiers shared by all instances plus
 * a per-instance access token and salt.
 */
package com.brivivan.m3c.Pack;

public class NetBasePack implements Cloneable
{
	public final static String Tag = "NetBasePack :";
	public final static int VERS = 0;
	public final static String M3C_FLAG = "ifamcare";
	public static String  mAppid;
	public static String  mUUID;
	public static String  mKey;
	public final static String CDINET_CHARSET = "GB2312";
	public String mAccess_token="";
	// Salt appended when computing request access tokens
	public String PreKey="YOUR_PRE_KEY";
	/**
	 * Each construction reassigns the static mKey and mAppid.
	 */
	public NetBasePack() 
	{
		mKey="YOUR_API_KEY";
		mAppid="YOUR_APP_ID";
	}
 
}
