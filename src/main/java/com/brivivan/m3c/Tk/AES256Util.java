/*
 * Wraps JNCryptor AES-256 password-based encryption in Base64, so ciphertext travels as text.
 * There are two keys: the fixed KEY, used by encryptpwd, decryptpwd and decryptp2ppwd, and a
 * replaceable JSON_KEY, used by the ForJson methods. JSON_KEY starts equal to KEY until setJsonKey
 * changes it. Every public method catches failures, prints the stack trace and returns null
 * instead of throwing.
 */
package com.brivivan.m3c.Tk;

import org.apache.commons.codec.binary.Base64;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

public class AES256Util 
{
	public static final String KEY = "YOUR_AES_KEY";
	/**
	 * This field is static and shared by all callers, and encryptForJson and decryptForJson read
	 * it at call time, so setJsonKey must run before the traffic it should cover.
	 */
	private static String JSON_KEY=KEY;
	
	private static byte[] decrypt(String encryptedData) throws Exception {
		JNCryptor cryptor = new AES256JNCryptor();
		
		// The input is Base64 text, which is decoded into raw JNCryptor ciphertext before it is
		// decrypted with the characters of KEY.
		byte[] decdata = cryptor.decryptData(Base64.decodeBase64(encryptedData.getBytes()),
				KEY.toCharArray());

		return decdata;
	}

	public static String decryptpwd(String str){
		byte[] returnbyte;
		try {
			returnbyte = decrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The decrypted bytes become a String in the platform default charset, matching the plain
		// getBytes() used when encrypting.
		return new String(returnbyte);
	}
	
	public static byte[] encryptpwd(String str){
		byte[] returnbyte;
		try {
			returnbyte = encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
			returnbyte=null;
		}
		return returnbyte;
	}

	
	private static byte[] encrypt(String data) throws Exception {
		JNCryptor cryptor = new AES256JNCryptor();
		byte[] plaintext = data.getBytes();
		byte[] ciphertext = cryptor.encryptData(plaintext,
				KEY.toCharArray());
		// This returns Base64 bytes rather than raw ciphertext, so callers can wrap the result in
		// a String directly.
		byte[] bytedata=Base64.encodeBase64(ciphertext);
		return bytedata;
	}
	
	
	public static String decryptp2ppwd(String str){
		byte[] returnbyte;
		try {
			returnbyte = p2p_decrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new String(returnbyte);
	}

	private static byte[] p2p_decrypt(String encryptedData) throws Exception {
		// This is the only cryptor built with a constructor argument (10000); the other paths use
		// the no-argument constructor.
		JNCryptor cryptor = new AES256JNCryptor(10000);
		
		byte[] decdata = cryptor.decryptData(Base64.decodeBase64(encryptedData.getBytes()),
				KEY.toCharArray());

		return decdata;
	}

	public static void setJsonKey(String string) {
		JSON_KEY=string;
	}
	
	public static byte[] encryptForJson(String str){
		return encryptpwd(str,JSON_KEY);
	}
	
	public static byte[] encryptpwd(String str,String jsonKey){
		byte[] returnbyte;
		try {
			returnbyte = encrypt(str,jsonKey);
		} catch (Exception e) {
			e.printStackTrace();
			returnbyte=null;
		}
		return returnbyte;
	}

	
	private static byte[] encrypt(String data,String key) throws Exception {
		JNCryptor cryptor = new AES256JNCryptor();
		byte[] plaintext = data.getBytes();
		byte[] ciphertext = cryptor.encryptData(plaintext,
				key.toCharArray());
		byte[] bytedata=Base64.encodeBase64(ciphertext);
		return bytedata;
	}
	
	public static String decryptForJson(String str){
		byte[] returnbyte;
		try {
			returnbyte = decrypt(str,JSON_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new String(returnbyte);
	}
	
	private static byte[] decrypt(String encryptedData,String key) throws Exception {
		JNCryptor cryptor = new AES256JNCryptor();

		byte[] decdata = cryptor.decryptData(Base64.decodeBase64(encryptedData.getBytes()),
				key.toCharArray());

		return decdata;
	}


	
}
