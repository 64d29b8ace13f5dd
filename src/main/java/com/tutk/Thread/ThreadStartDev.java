/*
 * Opens the AV client channel once the camera session exists and reports each stage to listeners
 * as a status code. On success it stores the AV index and service type, reports 2 and ends; the
 * receive and IOCtrl threads poll that index. Timeouts report 6 and retry. A remote close or
 * invalid session reports 8, and a wrong view account or password reports 5; both end the thread.
 * Other errors wait up to a second before retrying. With no session it waits for the connection
 * signal and gives up when the session id holds one of the listed fatal error codes.
 */
package com.tutk.Thread;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;

public class ThreadStartDev extends SafeThread{
	public final static String Tag = "ThreadStartDev";

	private Object mWaitObject = new Object();
	
	private AVChannel mAVChannel;
	private Camera mCamera;
	
	public ThreadStartDev(AVChannel avChannel, Camera camera)
	{
		super();
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}
	
	public void SafeStop()
	{
		// Wakes run's one-second retry wait so that stopping does not have to wait out the
		// timeout.
		synchronized (mWaitObject) {
			mWaitObject.notify();
		}
		
		super.SafeStop();
	}
	public void run() {

		while (isRunFlg) {

			if (mCamera.mSID >= 0) {

				for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
				{
					IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
					
					// Status 1 goes to every listener before each connection attempt.
					listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 1);
				}
				
				int[] nServType = new int[1];
				nServType[0] = -1;
				int[] bResend = new int[1];

				// Starting Client
				// Look up a free channel to play video or audio
				int avIndex = AVAPIs.avClientStart2(mCamera.mSID,
						mAVChannel.getViewAcc(), mAVChannel.getViewPwd(), 30,
						nServType, mAVChannel.getChannel(), bResend);

				long servType = nServType[0];
				if (avIndex >= 0) {
					mAVChannel.setAVIndex(avIndex);
					mAVChannel.setServiceType(servType);

					for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
					{
						IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
						
						listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 2);
					}
					
					return;
				}
				else if (avIndex == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || avIndex == AVAPIs.AV_ER_TIMEOUT)
				{
					for (int i = 0; i < mCamera.mIOTCListeners.size(); i++) {
						IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);

						listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 6);
					}
					// Retries at once, skipping the one-second wait used for other errors.
					continue;
				}
				else if (avIndex == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || avIndex == AVAPIs.AV_ER_INVALID_SID)
				{
					for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
					{
						IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);

						listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 8);
					}
					return;
				}
				else if (avIndex == AVAPIs.AV_ER_WRONG_VIEWACCorPWD)
				{
					for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
					{
						IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
						
						listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 5);
					}
		            return;
				}

				try {
					synchronized (mWaitObject) {
						mWaitObject.wait(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}

			try {
				// Waits up to a second for the session signal, then checks the session id against
				// the fatal codes before looping again.
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(1000);
				}
			} catch (Exception e) {

			}
			
			// session errors that cannot be recovered by waiting
			if( (mCamera.mSID == IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE) ||
					(mCamera.mSID == IOTCAPIs.IOTC_ER_UNLICENSE) ||
					(mCamera.mSID == IOTCAPIs.IOTC_ER_CAN_NOT_FIND_DEVICE) ||
					(mCamera.mSID == IOTCAPIs.IOTC_ER_TIMEOUT) ||
					(mCamera.mSID == IOTCAPIs.IOTC_ER_FAIL_SETUP_RELAY) ||
					(mCamera.mSID == IOTCAPIs.IOTC_ER_NETWORK_UNREACHABLE) )
			{
				break;
			}
			
			Camera.AoNiLogI(Tag, " mCamera.mSID = " + mCamera.mSID);
		}

	}

}
