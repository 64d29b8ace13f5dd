package com.tutk.Thread;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;

/**
 * Opens the TUTK session of a camera by its UID. On success the session id goes to mSID and the
 * threads waiting on mWaitObjectForConnected wake up. An error that waiting cannot cure is left in
 * mSID (ThreadStartDev stops on it); other errors are retried with a growing pause, and after
 * MAX_TIMES attempts the listeners get state 8.
 */
public class ThreadConnectDev extends SafeThread {
	public static final String Tag = "ThreadConnectDev";
	private static final int MAX_TIMES = 10;

	private Object mWaitObject = new Object();
	private Camera mCamera;
	/** 1: connect by UID (the only mode the app uses). */
	private int mMode;
	private volatile int mConnectSID = -1;

	public ThreadConnectDev(Camera camera, int mode) {
		super();
		this.mCamera = camera;
		this.mMode = mode;
	}

	public void SafeStop() {
		synchronized (mWaitObject) {
			mWaitObject.notify();
		}
		if (mConnectSID >= 0)
			IOTCAPIs.IOTC_Connect_Stop_BySID(mConnectSID);
		super.SafeStop();
	}

	public void run() {
		int nTimes = 0;
		Camera.AoNiLogI(Tag, "===ThreadConnectDev start=== mode " + mMode);
		// a session that is still open is kept
		if (mCamera.mSID >= 0) {
			mCamera.receiveSessionInfo(2);
			return;
		}
		while (isRunFlg && mCamera.mSID < 0) {
			mCamera.receiveSessionInfo(1);

			int nRet = IOTCAPIs.IOTC_Get_SessionID();
			if (nRet >= 0) {
				mConnectSID = nRet;
				nRet = IOTCAPIs.IOTC_Connect_ByUID_Parallel(mCamera.mDevUID, mConnectSID);
				mConnectSID = -1;
			}
			if (nRet >= 0) {
				if (!isRunFlg) {
					IOTCAPIs.IOTC_Session_Close(nRet);
					break;
				}
				mCamera.mSID = nRet;
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.notifyAll();
				}
				mCamera.receiveSessionInfo(2);
				break;
			}
			Camera.AoNiLogI(Tag, "IOTC_Connect_ByUID_Parallel(" + mCamera.mDevUID + ") : " + nRet);
			if (!isRunFlg || nRet == IOTCAPIs.IOTC_ER_CONNECT_IS_CALLING)
				break;
			if (nRet == IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE || nRet == IOTCAPIs.IOTC_ER_UNLICENSE
					|| nRet == IOTCAPIs.IOTC_ER_CAN_NOT_FIND_DEVICE || nRet == IOTCAPIs.IOTC_ER_TIMEOUT
					|| nRet == IOTCAPIs.IOTC_ER_NETWORK_UNREACHABLE || nRet == IOTCAPIs.IOTC_ER_FAIL_SETUP_RELAY) {
				mCamera.mSID = nRet;
				mCamera.receiveSessionInfo(8);
				break;
			}
			nTimes++;
			if (nTimes > MAX_TIMES) {
				mCamera.receiveSessionInfo(8);
				break;
			}
			try {
				synchronized (mWaitObject) {
					mWaitObject.wait(500L * nTimes);
				}
			} catch (InterruptedException e) {
			}
		}
		Camera.AoNiLogI(Tag, "===ThreadConnectDev exit===");
	}
}
