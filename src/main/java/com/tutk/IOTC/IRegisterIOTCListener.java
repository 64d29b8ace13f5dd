package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * What a camera tells the screens and itself: decoded frames, stream statistics, session and
 * channel states (1 connecting, 2 connected, 3 disconnected, 5 wrong password, 6 timeout,
 * 8 failed) and IO-control replies. Callbacks come from the camera's worker threads.
 */
public interface IRegisterIOTCListener {
	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	/**
	 * Not every listener shows video (SettingAlertActivity does not implement it), so it does
	 * nothing unless overridden.
	 */
	default void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int width, int height) {
	}

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
