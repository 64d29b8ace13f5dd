package com.broadcom.cooee;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Broadcom's Cooee sender (a native library that cannot be had here), which sends the
 * Wi-Fi name, password and the phone's address through the air for a camera in setup mode to pick
 * up. Here a call reaches the simulated cameras that listen (stubs/camsim/SimSetup) in the same
 * process.
 */
public class Cooee {
	/** A camera in setup mode, hearing what is sent. */
	public interface Listener {
		void heard(String ssid, String pwd, int ip, String key);
	}

	private static final List<Listener> sListeners = new CopyOnWriteArrayList<Listener>();

	public static void send(String ssid, String pwd, int ip, String key) {
		for (Listener listener : sListeners)
			listener.heard(ssid, pwd, ip, key);
	}

	public static void addListener(Listener listener) {
		sListeners.add(listener);
	}

	public static void removeListener(Listener listener) {
		sListeners.remove(listener);
	}
}
