/*
 * Builds the OSD request body from two flags, time before logon, each converted by
 * Packet.intToByteArray_Little, then four zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetOSDReq {
	private int 	mblEnTime;
	private int  	mblEnLogon;

	public SMsgAVIoctrlSetOSDReq(int blEnTime, int blEnLogon) {
		
		mblEnTime = blEnTime;
		mblEnLogon = blEnLogon;
	}

	/**
	 * Swapping the two writes would swap the flags in the body. Exceptions are printed rather than
	 * thrown.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mblEnTime));
			DataOut.write(Packet.intToByteArray_Little(mblEnLogon));
			byte[] tmp = new byte[4];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
