package com.tutk.Thread;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;

import java.util.Arrays;

/**
 * Receives the IO-control replies and pushes of one TUTK channel and hands each to the camera's
 * listeners. The audio-out format reply also sets the channel's audio codec. When the camera
 * closes the session, the session is dropped and the listeners get channel state 8.
 */
public class ThreadRecvIOCtrl extends SafeThread {
	public static final String Tag = "ThreadRecvIOCtrl";
	private static final int TIME_OUT_MS = 500;
	private static final int MAX_IOCTRL_SIZE = 1024;

	private AVChannel mAVChannel;
	private Camera mCamera;

	public ThreadRecvIOCtrl(AVChannel avChannel, Camera camera) {
		super();
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}

	public void run() {
		while (isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0)) {
			try {
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(1000);
				}
			} catch (Exception e) {
			}
		}

		byte[] buf = new byte[MAX_IOCTRL_SIZE];
		int[] ioCtrlType = new int[1];
		while (isRunFlg) {
			int sid = mCamera.mSID;
			int avIndex = mAVChannel.getAVIndex();
			if (sid < 0 || avIndex < 0) {
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {
				}
				continue;
			}
			int nRet = AVAPIs.avRecvIOCtrl(avIndex, ioCtrlType, buf, buf.length, TIME_OUT_MS);
			if (!isRunFlg)
				break;
			if (nRet >= 0) {
				byte[] data = Arrays.copyOf(buf, nRet);
				if (ioCtrlType[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP) {
					int codec = AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatResp.getCodec(data);
					if (codec > 0)
						mAVChannel.setAudioCodec(codec);
				}
				mCamera.receiveIOCtrlData(mAVChannel.getChannel(), ioCtrlType[0], data);
			} else if (nRet == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE
					|| nRet == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || nRet == AVAPIs.AV_ER_INVALID_SID) {
				Camera.AoNiLogI(Tag, "avRecvIOCtrl : " + nRet);
				mAVChannel.setAVIndex(-1);
				if (mCamera.mSID == sid) {
					mCamera.mSID = -1;
					AVAPIs.avClientStop(avIndex);
					IOTCAPIs.IOTC_Session_Close(sid);
				}
				mCamera.receiveChannelInfo(mAVChannel.getChannel(), 8);
				break;
			} else if (nRet != AVAPIs.AV_ER_TIMEOUT && nRet != AVAPIs.AV_ER_DATA_NOREADY) {
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {
				}
			}
		}
		// a later start() on this channel then starts a new receiver
		if (mAVChannel.threadRecvIOCtrl == this)
			mAVChannel.threadRecvIOCtrl = null;
		Camera.AoNiLogI(Tag, "===ThreadRecvIOCtrl exit===");
	}
}
