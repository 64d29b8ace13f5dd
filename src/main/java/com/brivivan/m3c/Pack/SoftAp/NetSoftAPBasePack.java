/*
 * Holds the field widths, head marker and command codes shared by the SoftAP packs, plus the
 * mutable head fields that replies fill when parsed and requests write out when built.
 */
package com.brivivan.m3c.Pack.SoftAp;

public class NetSoftAPBasePack implements Cloneable
{
	public static final int FLAGLENGTH = 8;     
	public static final int NETWORKLENGTH = 20;
	public static final int USERIDLENGTH = 16;
	public static final int PORT = 3758;
	public static final String CDINET_CHARSET = "GB2312";
	public static final int RESPONSE_PACKET = 2;
	public static final int MSGLENGTH = 512;
	/**
	 * Requests send this many trailing zero bytes, and the broadcast reply reads RESERVE_SIZE/20,
	 * which is 12 bytes.
	 */
	public static final int RESERVE_SIZE = 256;
	
	public static final int SEND_WIFI=3;
	public static final int RESPONSE_WIFI=4;
	public static final int REQUEST_SCAN=5;
	public static final int RESPONSE_SCAN=6;
	
	public static final String VERS 	= "3.0";				// 版本号
	
	public static final int BROADCAST_REQUEST = 1;              // 设置请求广播数据，主要用来让摄像机返回摄像机状态信息
	public static final int BROADCAST_RESPONSE = 2;             // 广播信息，这是由摄像机返回给控制端的
	public static final int CDINET_AP_REQUEST_PACKET = 1;
	
	public static final String CDINET_HEAD_FLAG = "briviVan";
	public static final String Tag = "NetSoftAPBasePack";
	/**
	 * Defaults to the head marker, so a new request writes the right head without setting it.
	 */
	public String mFlag = NetSoftAPBasePack.CDINET_HEAD_FLAG;
	public int mCommand = 0;
	public int mWorkType = 0;
	public String mUser_id = "";
	public int mMsg_length = 0;
	public String mMsg_content = "";
	public int mMsg_checksum = 0;

	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	NetSoftAPBasePack()
	{

	}

	/**
	 * Returns the text before the first NUL, or the whole string if there is none; for example
	 * "abc\0xyz" gives "abc". A null argument throws.
	 */
	protected String cutStringTail(String str)
	{
		int i;
		String retstr;

		i = str.indexOf('\0', 0);
		if (i != -1)
		{
			retstr = str.substring(0, i);
		}
		else
		{
			retstr = str;
		}

		return retstr;
	}

}
