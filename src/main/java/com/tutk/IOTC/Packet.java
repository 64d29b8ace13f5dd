/*
 * Masking each byte with 0xff stops sign extension, and the writers keep the low byte of each
 * unsigned shift.
 */
package com.tutk.IOTC;

/** Little-endian conversions between numbers and the bytes of the camera protocols. */
public class Packet {

	public static int byteArrayToInt_Little(byte[] b, int off) {
		// Example: the bytes 78 56 34 12 at off read as 0x12345678.
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16)
				| ((b[off + 3] & 0xff) << 24);
	}

	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static byte[] shortToByteArray_Little(short value) {
		return new byte[] { (byte) value, (byte) (value >>> 8) };
	}
}
