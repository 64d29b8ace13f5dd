/*
 * Builds the sound request body: the in value, then the out value, each converted by
 * Packet.intToByteArray_Little, then eight zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetSoundReq {
	private int 	mSoundIn;
	private int  	mSoundOut; 

	public SMsgAVIoctrlSetSoundReq(int in, int out) {
		
		mSoundIn = in;
		mSoundOut = out;
	}

	/**
	 * The constructor's argument order maps straight to the write order here. Exceptions are only
	 * printed.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mSoundIn));
			DataOut.write(Packet.intToByteArray_Little(mSoundOut));
			byte[] tmp = new byte[8];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
