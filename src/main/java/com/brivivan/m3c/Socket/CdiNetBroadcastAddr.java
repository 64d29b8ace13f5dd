/*
 * Call the setters, then execCalc, then getNetbroadcastaddr, which stays null until execCalc has
 * run. Both strings must be four dotted decimal octets, or parsing throws.
 */
package com.brivivan.m3c.Socket;

/** The directed broadcast address of a network: (address and mask) or not mask. */
public class CdiNetBroadcastAddr {
	private String mNetmask = "255.255.255.255";
	private String mNetaddr = "0.0.0.0";
	private String mNetbroadcastaddr;

	public void setNetmask(String netmask) {
		mNetmask = netmask;
	}

	public void setNetaddr(String netaddr) {
		mNetaddr = netaddr;
	}

	public void execCalc() {
		String[] addr = mNetaddr.split("\\.");
		String[] mask = mNetmask.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int a = Integer.parseInt(addr[i].trim());
			int m = Integer.parseInt(mask[i].trim());
			sb.append(i == 0 ? "" : ".").append((a & m | ~m) & 0xff);
		}
		mNetbroadcastaddr = sb.toString();
	}

	public String getNetbroadcastaddr() {
		return mNetbroadcastaddr;
	}
}
