package com.tutk.Thread;

/**
 * A thread that runs while its flag is up. SafeStop only lowers the flag: the loops of the
 * subclasses read it and end by themselves, so it never waits for the thread.
 */
public class SafeThread extends Thread {
	public volatile boolean isRunFlg = false;

	public void SafeStart() {
		isRunFlg = true;
		start();
	}

	public void SafeStop() {
		isRunFlg = false;
	}
}
