package com.decoder.util;

/**
 * Stands in for the native G.711 decoder of the camera SDK, which cannot be had here: a plain
 * Java G.711 mu-law decoder (the simulated cameras use mu-law for codecs 0x8F and 0x8A).
 */
public class DecG711 {
	/** len mu-law bytes in, 2*len bytes of 16-bit little-endian PCM out; returns the PCM length. */
	public static int DecodeToPcm(byte[] in, int len, byte[] out, int outLen) {
		for (int i = 0; i < len; i++) {
			int u = ~in[i] & 0xff;
			int t = ((u & 0x0f) << 3) + 0x84;
			t <<= (u & 0x70) >> 4;
			int sample = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
			out[2 * i] = (byte) sample;
			out[2 * i + 1] = (byte) (sample >> 8);
		}
		return len * 2;
	}
}
