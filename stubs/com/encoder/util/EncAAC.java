package com.encoder.util;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the native AAC encoder of the camera SDK, which cannot be had here. It encodes
 * nothing: Encode always reports 0 bytes, so recordings get no audio track until a real encoder
 * replaces it. The PCM handed to Encode since the last init (its first 64 KiB) is kept, as the
 * audio a recording would hold.
 */
public class EncAAC {
	private static final ByteArrayOutputStream sPcm = new ByteArrayOutputStream();

	public int init(int sampleRate, int channels) {
		synchronized (sPcm) {
			sPcm.reset();
		}
		return 0;
	}

	public int Encode(byte[] pcm, int len, byte[] out) {
		synchronized (sPcm) {
			if (sPcm.size() + len <= 64 * 1024)
				sPcm.write(pcm, 0, len);
		}
		return 0;
	}

	public void deInit() {
	}

	public static byte[] getPcm() {
		synchronized (sPcm) {
			return sPcm.toByteArray();
		}
	}
}
