/*
 * Builds the stream display request body: channel, brightness and contrast in that order, each
 * converted by Packet.intToByteArray_Little, then four zero bytes. All three values are taken as
 * given, with no range check.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetStreamDisplayReq {
	private int		mChannel;
	private int		mBrightness;
	private int		mContrast;

	public SMsgAVIoctrlSetStreamDisplayReq(int channel, int brightness, int contrast) {
		
		mChannel =channel;
		mBrightness = brightness;
		mContrast = contrast;
	}

	/**
	 * Exceptions are printed, and the bytes written up to that point are returned.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			
			DataOut.write(Packet.intToByteArray_Little(mChannel));
			
			DataOut.write(Packet.intToByteArray_Little(mBrightness));
			DataOut.write(Packet.intToByteArray_Little(mContrast));
			
			byte[] tmp = new byte[4];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
