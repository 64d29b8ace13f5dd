package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlPlayMusicReq
{
	// play music box
	/*
	 * int index; string url[512]; int mode; int loop; string reserve [8];
	 */

	public class ENUM_PLAY_MODE
	{

		public static final int AVIOTC_PLAYMODE_STOP = 0;

		public static final int AVIOTC_PLAYMODE_SINGLE = 1;

		public static final int AVIOTC_PLAYMODE_LIST = 2;

	}

	private int Index;
	private String Musicurl;
	private int Mode;
	private int Loop;

	public SMsgAVIoctrlPlayMusicReq(int index, String url, int mode, int loop)
	{

		Index = index;
		Musicurl = url;
		Mode = mode;
		Loop = loop;

	}

	/**
	 * The body is 4 + 512 + 4 + 4 + 8 = 532 bytes, in the order of the field list above.
	 */
	public byte[] parseContent()
	{

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			DataOut.write(Packet.intToByteArray_Little(Index));

			byte[] tmp = new byte[512];

			// A null url, or one of 512 bytes or more, goes out as an all-zero field. Shorter ones
			// keep a trailing NUL.
			if (Musicurl != null && Musicurl.getBytes().length < 512)
			{
				System.arraycopy(Musicurl.getBytes(), 0, tmp, 0, Musicurl.getBytes().length);
			}
			DataOut.write(tmp);

			DataOut.write(Packet.intToByteArray_Little(Mode));

			DataOut.write(Packet.intToByteArray_Little(Loop));

			tmp = new byte[8];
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
