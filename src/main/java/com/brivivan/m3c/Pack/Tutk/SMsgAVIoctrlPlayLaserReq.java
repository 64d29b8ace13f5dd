/*
 * Holds a graph id and writes it as the fixed-size payload of a play-laser request.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlPlayLaserReq
{

	// play laser graph
	private int mGraphid;

	public SMsgAVIoctrlPlayLaserReq(int graphid)
	{
		mGraphid = graphid;
	}

	/**
	 * The body is 520 bytes: the graph id, then 516 zero bytes.
	 */
	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			// The graph id fills bytes 0 to 3, little-endian.
			DataOut.write(Packet.intToByteArray_Little(mGraphid));

			// Zeros pad the payload to its fixed length after the id.
			byte[] tmp = new byte[516];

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
