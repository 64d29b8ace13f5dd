/*
 * Builds the external-storage query body: the channel, set at construction, as little-endian bytes
 * from Packet.intToByteArray_Little, followed by four zero bytes. An exception is printed, and the
 * bytes written so far are returned.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetExtStorageReq
{

	/*
	 * int channel; //channel int storage_type;//(1:tf card);
	 */

	private int mChannel;

	public SMsgAVIoctrlGetExtStorageReq(int channel)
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
