/*
 * Builds the SD record request body: the record flag, then the cover flag, each converted by
 * Packet.intToByteArray_Little, then eight zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetSDRecordReq {
	private int 	mrecEnable; 
	private int 	mcoverEnable;

	/**
	 * Both values are stored as given, and nothing checks that they are 0 or 1.
	 */
	public SMsgAVIoctrlSetSDRecordReq(int rec_enable, int cover_enable) {
		
		mrecEnable = rec_enable;
		mcoverEnable = cover_enable;
	}

	/**
	 * Exceptions are only printed, so a possibly partial array is returned.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mrecEnable));
			DataOut.write(Packet.intToByteArray_Little(mcoverEnable));
			byte[] tmp = new byte[8];
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
