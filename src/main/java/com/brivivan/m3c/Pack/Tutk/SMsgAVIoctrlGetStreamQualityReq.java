/*
 * Builds the stream-quality query body: the channel given to the constructor, written as
 * little-endian bytes by Packet.intToByteArray_Little, then four zero bytes. Any exception is
 * printed, and whatever was written so far is returned.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetStreamQualityReq
{

	// query stream display quality
	/*
	 * int channel;//channel int quality; //0: default, 1: local network, 2:
	 * private network, 3: public network
	 */

	private int mChannel;

	public SMsgAVIoctrlGetStreamQualityReq(int channel)
	{
		mChannel = channel;
	}

	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			DataOut.write(Packet.intToByteArray_Little(mChannel));

			byte[] tmp = new byte[4];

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
