/*
 * Builds the motion-detection query body: the area value passed to the constructor, as
 * little-endian bytes, followed by eight zero bytes. An exception is printed, and the bytes
 * written so far are returned.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetMDReq
{

	private int mArea;

	public SMsgAVIoctrlGetMDReq(int u32Area)
	{
		mArea = u32Area;
	}

	// get motion detection area
	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			DataOut.write(Packet.intToByteArray_Little(mArea));

			byte[] tmp = new byte[8];
			DataOut.write(tmp);

			DataOut.flush();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
