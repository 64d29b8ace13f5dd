package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetAudioAlarmReq
{

	/*
	 * int result;// sleep state 0:running; 1:sleeping int threshold;// get
	 * audio alarm threshold value int sensitive;// audio sensitive(0: low, 1:
	 * higt)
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
