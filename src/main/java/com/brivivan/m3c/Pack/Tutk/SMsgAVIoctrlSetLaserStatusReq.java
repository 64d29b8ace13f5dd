/*
 * Builds the laser status request body: the status int converted by Packet.intToByteArray_Little,
 * then four zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetLaserStatusReq {
	private int 	mStatus; 

	public SMsgAVIoctrlSetLaserStatusReq(int status) {
		
		mStatus = status;
	}

	/**
	 * An exception is only printed, so the caller may get a shorter array rather than an error.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mStatus));
			byte[] tmp = new byte[4];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
