package com.brivivan.m3c.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetSDRecordReq
{
	// get media recording format
	/*
	 * int videoFormat;//0:pld 1:avi int interval;//interval(1s~15s) int
	 * audioFormat;//0:pcm 1:adpcm 2:none int reserve; char soundBit[64];//sound
	 * box's bitrate char videoSize[16];//videoSize char displayQuality[16];
	 * char displayRate[16];
	 */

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
