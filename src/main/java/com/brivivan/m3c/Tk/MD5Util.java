/*
 * Hashes text to a 32-character lowercase hex string.
 */
package com.brivivan.m3c.Tk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** Lowercase hex of the MD5 of the text's UTF-8 bytes. */
	public static String MD5(String text) {
		try {
			// String.valueOf turns a null text into "null", so null hashes as that word.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero, so each byte is two characters: 0x0a gives 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
