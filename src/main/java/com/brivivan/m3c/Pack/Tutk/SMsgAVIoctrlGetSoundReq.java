package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetSoundReq
{

	// get sound box's volume and music's ID
	/*
	 * int volume; //0~100 int music_id; //Serial number int status; // (0:
	 * stop party 1: stop music 2: stop audio, 4 to open a DEMO music 5 to open
	 * DEMO record int reserve; //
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
