package com.tutk.Codecs;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the native MP4 writer of the camera SDK, which cannot be had here. It writes no
 * MP4: the file gets the H.264 stream as it comes (SPS and PPS first when given), and audio is
 * dropped, until the recording issue puts a served muxer behind it.
 */
public class AoNiMediaRecord {
	private static final byte[] START_CODE = { 0, 0, 0, 1 };
	private FileOutputStream mOut;

	public int init(String path, int width, int height, byte[] sps, int spsLen, byte[] pps, int ppsLen, int fps) {
		try {
			mOut = new FileOutputStream(path);
			if (sps != null)
				writeNal(sps, Math.min(spsLen, sps.length));
			if (pps != null)
				writeNal(pps, Math.min(ppsLen, pps.length));
			return 0;
		} catch (IOException e) {
			mOut = null;
			return -1;
		}
	}

	private void writeNal(byte[] nal, int len) throws IOException {
		mOut.write(START_CODE);
		mOut.write(nal, 0, len);
	}

	public int WriteVideo(byte[] buf, int len, int isIFrame, int duration) {
		if (mOut == null)
			return -1;
		try {
			mOut.write(buf, 0, len);
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	public int WriteAudio(byte[] buf, int len, int duration) {
		return 0;
	}

	public void deInit() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
			}
			mOut = null;
		}
	}
}
