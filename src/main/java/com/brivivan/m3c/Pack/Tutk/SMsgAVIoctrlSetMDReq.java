/*
 * Builds the motion detection request body from an enable byte and a sensitivity, with area,
 * position and size fixed at zero by the constructor. parseContent writes area, sensitivity, x, y,
 * width and height through Packet.intToByteArray_Little, then the enable byte, then three and four
 * reserved zero bytes, then eight more zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetMDReq {
	private char	mEnable;
	private byte[]  mReserved1 = new byte[3];
	private byte[] 	mReserved2 = new byte[4];

	private int 	mArea; //bit define
	private int		mSensitivity;
	private int		mX;
	private int		mY;
	private int		mWidth;
	private int		mHeight;

	public SMsgAVIoctrlSetMDReq(byte blEnable, int u32Sensitivity) {
		
		mArea = 0;//All
		mSensitivity = u32Sensitivity;
		mX = 0;
		mY = 0;
		mWidth = 0;
		mHeight = 0;
		mEnable = (char)blEnable;                  
		
	}

	/**
	 * The byte layout follows this write order, not the order the fields are declared in.
	 * Exceptions are printed, not thrown.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(Packet.intToByteArray_Little(mArea));
			DataOut.write(Packet.intToByteArray_Little(mSensitivity));
			DataOut.write(Packet.intToByteArray_Little(mX));
			DataOut.write(Packet.intToByteArray_Little(mY));
			DataOut.write(Packet.intToByteArray_Little(mWidth));
			DataOut.write(Packet.intToByteArray_Little(mHeight));
			// Only the low byte of the char is written.
			DataOut.write(mEnable);
			DataOut.write(mReserved1);
			DataOut.write(mReserved2);
			
			byte[] tmp = new byte[8];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
