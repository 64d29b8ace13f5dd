/*
 * Sends the channel's queued IO control messages to the camera. Once the session and AV index are
 * valid, it first sends control 255 with a 4-byte little-endian delay of zero. It then polls the
 * queue every 32 ms and sends each entry it takes off with avSendIOCtrl. SafeStop calls
 * avSendIOCtrlExit for a valid AV index before the base stop.
 */
package com.tutk.Thread;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

public class ThreadSendIOCtrl extends SafeThread {
	
	private AVChannel mAVChannel = null;
	private Camera mCamera;
	
	public ThreadSendIOCtrl(AVChannel avChannel, Camera camera)
	{
		super();
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}
	public void SafeStop()
	{
		if(mAVChannel.getAVIndex() >= 0)
			AVAPIs.avSendIOCtrlExit(mAVChannel.getAVIndex());
		
		super.SafeStop();
	}
	public void run() {
		
		while (isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0))
        {
        	try {
        		synchronized (mCamera.mWaitObjectForConnected) {
        			mCamera.mWaitObjectForConnected.wait(1000);
				}
			} catch (Exception e) {
				
			}
        }
        if (isRunFlg && (mCamera.mSID >= 0) && (mAVChannel.getAVIndex() >= 0)) {
        	
        	int nDelayTime_ms = 0;
        	AVAPIs.avSendIOCtrl(mAVChannel.getAVIndex(), 255, Packet.intToByteArray_Little(nDelayTime_ms), 4);
        }
		
		while (isRunFlg) {
			// Does not dequeue while disconnected, so entries such as the video thread's 511 and
			// 767 stay queued until the index is valid again.
			if (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0 || mAVChannel.IOCtrlQueue == null || mAVChannel.IOCtrlQueue.isEmpty())
			{
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {

				}
				continue;
			}
			IOCtrlQueue.IOCtrlSet data = mAVChannel.IOCtrlQueue.Dequeue();

			if (isRunFlg && (data != null))
				AVAPIs.avSendIOCtrl(mAVChannel.getAVIndex(), data.IOCtrlType, data.IOCtrlBuf, data.IOCtrlBuf.length);
	   }
	}
}
