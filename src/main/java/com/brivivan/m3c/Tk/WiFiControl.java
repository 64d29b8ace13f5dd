package com.brivivan.m3c.Tk;

import android.content.Context;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi: its state, and the network it is joined to. */
public class WiFiControl {
	public static String Tag = "WiFiControl";
	private WifiManager mWifiManager;

	public WiFiControl(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The Wi-Fi state, WifiManager.WIFI_STATE_*: 3 when Wi-Fi is on. */
	public int checkNetCardState() {
		return mWifiManager.getWifiState();
	}

	/** The SSID as the system gives it, usually in quotes. */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	/** The phone's IPv4 address, first octet in the low byte. */
	public int getIPAddress() {
		return mWifiManager.getConnectionInfo().getIpAddress();
	}
}
