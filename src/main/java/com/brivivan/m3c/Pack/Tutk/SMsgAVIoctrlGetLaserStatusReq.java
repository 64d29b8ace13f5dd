/*
 * Builds the body of a laser-status query: four zero bytes, with nothing taken from the caller,
 * made fresh on each parseContent call.
 */
package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetLaserStatusReq
{
	// int result;//return the graph ID of page status
	// 0: free; 1: playing

	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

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
