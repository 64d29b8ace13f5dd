/*
 * Builds the body that sets alarm recording: the mode given to the constructor, as little-endian
 * bytes from Packet.intToByteArray_Little, followed by eight zero bytes. The mode is written as
 * given, with no range check. An exception is printed, and the partial content is returned.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetAlarmRecStateReq
{
	// set alarm recording state
	/*
	 * int mode; // (1,alarm recording open; 0,alarm recording close)
	 */

	private int mMode;

	public SMsgAVIoctrlSetAlarmRecStateReq(int mode)
	{
		mMode = mode;
	}

	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(Packet.intToByteArray_Little(mMode));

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
