package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetNightVisionReq
{

	// get night vision
	/*
	 * int night_vision;//(0:off, 1:on) int camera_num;//(0:one camera 1:double
	 * camera) uint32_t resolution;//bit0==1: 720P, bit1 ==1 : VGA, bit2 == 1:
	 * QVGA int reserved[4];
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
