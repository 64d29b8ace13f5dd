/*
 * Builds the night vision request body: the state int converted by Packet.intToByteArray_Little,
 * then eight zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetNightVisionReq {
	private int 	mState;

	public SMsgAVIoctrlSetNightVisionReq(int state) {
		
		mState = state;
	}

	/**
	 * Any exception is only printed, and the bytes written so far are returned.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mState));
			byte[] tmp = new byte[8];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
