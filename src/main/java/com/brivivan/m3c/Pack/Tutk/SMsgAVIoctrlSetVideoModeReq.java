/*
 * Builds the video mode request body: the channel int through Packet.intToByteArray_Little, one
 * mode byte, then three zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetVideoModeReq {
	private int		mChannel;
	private int		mMode;

	public SMsgAVIoctrlSetVideoModeReq(int channel, int mode) {
		
		mChannel =channel;
		mMode = mode;
	}

	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mChannel));
			
			// writeByte keeps only the low eight bits, so a mode of 257 is sent as 1.
			DataOut.writeByte(mMode);
			
			byte[] tmp = new byte[3];
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
