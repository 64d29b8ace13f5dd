package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetOSDReq
{

	// get time & OSD info
	/*
	 * int format1; //0:yyyy/mm/dd 1:mm/dd/yyyy 2:dd/mm/yyyy int format2; //0:24
	 * hour 1:12 hour int showTime; //0:display 1:undisplay int showWeek;
	 * //0:display 1:undisplay
	 */

	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			byte[] tmp = new byte[4];

			DataOut.write(tmp
					);

			DataOut.flush();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
