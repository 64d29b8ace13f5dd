/*
 * Builds a SoftAP request from a command, user id and message text. getData writes an 8-byte head,
 * the command and work type as little-endian ints, a 16-byte user id, the message length, and a
 * 512-byte message block. After these come a checksum over that block and 256 zero bytes. For
 * SET_UTC the block holds a two-byte time-zone offset instead of text. The constructor leaves
 * mWorkType at 0.
 */
package com.brivivan.m3c.Pack.SoftAp;

import com.brivivan.m3c.SoftAp.SoftAPState;
import com.brivivan.m3c.Tk.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqSoftAPDataPack extends NetSoftAPBasePack
{
	public static final String Tag = "ReqSoftAPDataPack";

	/**
	 * mMsg_length counts encoded bytes. A null msg_content throws.
	 */
	public ReqSoftAPDataPack(byte command, String user_id, String msg_content)
	{
		mCommand=command;
		mUser_id = user_id;
		mMsg_length=msg_content.getBytes().length;
		mMsg_content=msg_content;
	}

	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{
			DataOutputStream DataOut = new DataOutputStream(bout);

			byte[] tmp = new byte[NetSoftAPBasePack.FLAGLENGTH];

			System.arraycopy(mFlag.getBytes(), 0, tmp, 0, mFlag.length());
			DataOut.write(tmp);

			DataOut.write(Packet.intToByteArray_Little(mCommand));
			DataOut.write(Packet.intToByteArray_Little(mWorkType));

			tmp = new byte[NetSoftAPBasePack.USERIDLENGTH];
			// A null user id, or one of 16 characters or more, is sent as all zeros.
			if (mUser_id != null && mUser_id.length() < NetSoftAPBasePack.USERIDLENGTH)
			{
				System.arraycopy(mUser_id.getBytes(), 0, tmp, 0, mUser_id.length());
			}
			DataOut.write(tmp);

			DataOut.write(Packet.intToByteArray_Little(mMsg_length));
	
			
			tmp = new byte[NetSoftAPBasePack.MSGLENGTH];
			if(mCommand!=SoftAPState.COMMTYPE.SET_UTC)
				{
					// Content of 512 bytes or more goes out as zeros, while the length field still
					// holds its byte count.
					if (mMsg_content != null && mMsg_content.getBytes().length < NetSoftAPBasePack.MSGLENGTH)
					{
						System.arraycopy(mMsg_content.getBytes(), 0, tmp, 0, mMsg_content.getBytes().length);
					}
					DataOut.write(tmp);
				}
			
			
			else{
				// time zone offset as "+HHMM" / "-HHMM", sent as hour (shifted by 12) and minute bytes
				String s = mMsg_content.substring(0 ,1);
				String hour = mMsg_content.substring(1 ,3);
				String min = mMsg_content.substring(3 , 5);
				int symbol = 1;
				if(s.equals("-"))
				{
					symbol=-1;
				}
				
				// For example "-0530" gives ihour = -5 + 12 = 7 and imin = 30, and "+0800" gives
				// 20. Content shorter than five characters throws, and the catch then returns a
				// partial packet.
				int ihour = Integer.valueOf(hour)*symbol + 12;
				int imin = Integer.valueOf(min);
				
				byte[] byte_time = new byte[2];
				byte_time[0] =(byte) ihour;
				byte_time[1] =(byte) imin; 
				
				System.arraycopy(byte_time, 0, tmp, 0, byte_time.length);
				DataOut.write(tmp);
				
				}
			
			// The checksum covers only the 512-byte message block, not the head, so it must run
			// after the block is filled and before tmp is reused.
			mMsg_checksum=calculate_checksum(tmp,NetSoftAPBasePack.MSGLENGTH);
			DataOut.write(Packet.intToByteArray_Little(mMsg_checksum));

			tmp = new byte[NetSoftAPBasePack.RESERVE_SIZE];
			DataOut.write(tmp);
			DataOut.flush();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bout.toByteArray();
	}

	

	/**
	 * Adds the first len bytes as signed values and returns the negated sum's low byte; for
	 * example {1, 2} gives -3.
	 */
	public int calculate_checksum(byte[] temp,int len)
	{
		int a=0;
		int result;
		for(int i=0;i<len;i++)
		{
			a=a+temp[i];	
		}
		result=(byte)(~a+1);
		return result;	
	}
}
