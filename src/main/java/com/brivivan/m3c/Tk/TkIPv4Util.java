package com.brivivan.m3c.Tk;

public class TkIPv4Util {

	/** An address as Android's DhcpInfo and WifiInfo hold it: the first octet in the low byte. */
	public static String intToIp(int i) {
		return (i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff) + "." + ((i >> 24) & 0xff);
	}
}
