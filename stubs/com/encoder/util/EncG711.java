package com.encoder.util;

/**
 * Stands in for the native G.711 encoder of the camera SDK, which cannot be had here: a plain
 * Java G.711 mu-law encoder (the simulated cameras use mu-law for codecs 0x8F and 0x8A).
 */
public class EncG711 {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	/** pcmLen bytes of 16-bit little-endian PCM in, pcmLen/2 mu-law bytes out; returns that count. */
	public static int PcmEncode(byte[] pcm, int pcmLen, byte[] out, int outLen) {
		int n = pcmLen / 2;
		for (int i = 0; i < n; i++) {
			int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			int sign = (sample >> 8) & 0x80;
			if (sign != 0)
				sample = -sample;
			if (sample > CLIP)
				sample = CLIP;
			sample += BIAS;
			int exponent = 7;
			for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
				exponent--;
			int mantissa = (sample >> (exponent + 3)) & 0x0f;
			out[i] = (byte) ~(sign | (exponent << 4) | mantissa);
		}
		return n;
	}
}
