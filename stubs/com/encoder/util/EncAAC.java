package com.encoder.util;

/**
 * Stands in for the native AAC encoder of the camera SDK, which cannot be had here. It encodes
 * nothing: Encode always reports 0 bytes, so recordings get no audio track until a real encoder
 * replaces it.
 */
public class EncAAC {
	public int init(int sampleRate, int channels) {
		return 0;
	}

	public int Encode(byte[] pcm, int len, byte[] out) {
		return 0;
	}

	public void deInit() {
	}
}
