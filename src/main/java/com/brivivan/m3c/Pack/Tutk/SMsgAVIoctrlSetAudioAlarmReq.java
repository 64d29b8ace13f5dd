/*
 * Builds the audio alarm request body: the enable value, then the alarm value, each converted by
 * Packet.intToByteArray_Little, followed by eight zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetAudioAlarmReq {
	private int 	mEnable; 
	private int 	mValue;

	/**
	 * Both values are stored as given, with no range check.
	 */
	public SMsgAVIoctrlSetAudioAlarmReq(int u32Enable, int u32Value) {
		
		mEnable = u32Enable;
		mValue = u32Value;
	}

	/**
	 * The write order fixes the byte layout. Any exception is only printed, and whatever was
	 * already written is still returned.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mEnable));
			DataOut.write(Packet.intToByteArray_Little(mValue));
			byte[] tmp = new byte[8];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
