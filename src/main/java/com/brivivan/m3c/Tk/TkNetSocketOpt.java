/*
 * Reads the Wi-Fi DHCP address and netmask from WifiManager through the application context and
 * feeds them to CdiNetBroadcastAddr to get the subnet broadcast address as a string. It also
 * offers an info log that runs only when the static debugsend flag is true; the flag is false by
 * default.
 */
package com.brivivan.m3c.Tk;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.brivivan.m3c.Socket.CdiNetBroadcastAddr;
import com.brivivan.m3c.System.BriviVanApplication;

public class TkNetSocketOpt {
	public static String Tag= TkNetSocketOpt.class.getSimpleName();
	public static boolean debugsend = false;

	
	public static void ViperLogI(String tag,String data){
		if(debugsend){
			Log.i(tag,data);
		}
	}

	public static String getBroadcastIpAddr() {
		String bcaddr;
		CdiNetBroadcastAddr netbaddr = new CdiNetBroadcastAddr();
		netbaddr.setNetmask(getWIFIMaskIp());
		netbaddr.setNetaddr(getWIFIIp());
		// The mask and the address must both be set before execCalc, because the broadcast address
		// is read from the same object afterwards.
		netbaddr.execCalc();
		bcaddr = netbaddr.getNetbroadcastaddr();
		return  bcaddr;
	}
	
	public static String getWIFIIp(){
		WifiManager wifi_service = (WifiManager)BriviVanApplication.mContext.getSystemService(BriviVanApplication.mContext.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		return TkIPv4Util.intToIp(dhcpInfo.ipAddress);
	}

	public static String getWIFIMaskIp(){
		WifiManager wifi_service = (WifiManager)BriviVanApplication.mContext.getSystemService(BriviVanApplication.mContext.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		return TkIPv4Util.intToIp(dhcpInfo.netmask);
	}


}
