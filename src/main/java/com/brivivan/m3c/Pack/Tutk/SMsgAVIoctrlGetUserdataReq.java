/*
 * Builds the user-data query body, which is eight zero bytes; the class keeps no state, so every
 * call returns identical content.
 */
package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetUserdataReq
{

	// get low-level data priority
	/*
	 * int is_lldata_priority; string reserve[32];
	 */

	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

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
