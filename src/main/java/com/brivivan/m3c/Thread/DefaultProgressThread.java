/*
 * Ticks a Handler with empty message 0 every mSleeptime milliseconds for as long as the inherited
 * isRunFlg stays true. setSleepTime changes the period starting with the next sleep.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

public class DefaultProgressThread extends SafeThread {
	public Handler mHandler;
	private int mSleeptime;

	public DefaultProgressThread(Handler handler, int sleeptime) {
		mHandler = handler;
		mSleeptime = sleeptime;
	}
	
	@Override
	public void run() {
		while (isRunFlg) {
			try {
				Thread.sleep(mSleeptime);
				mHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSleepTime(int sleeptime){
		mSleeptime = sleeptime;
	}

}
