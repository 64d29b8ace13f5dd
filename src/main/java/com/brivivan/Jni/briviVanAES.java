/*
 * Loads the brivivan-aes-jni library at class load and exposes one synchronized native call.
 */
package com.brivivan.Jni;

public class briviVanAES {
	static{
		System.loadLibrary("brivivan-aes-jni");
	}
	public synchronized native int generateP2Ppass(byte[] input, byte[] output, byte[] key) ;
}
