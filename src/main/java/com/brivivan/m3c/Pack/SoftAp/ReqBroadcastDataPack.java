/*
 * Builds the broadcast request that asks cameras to report their state. It writes a 20-byte head
 * field holding the marker, then the BROADCAST_REQUEST code as little-endian bytes, then 108 zero
 * bytes.
 */
package com.brivivan.m3c.Pack.SoftAp;

import com.brivivan.m3c.Tk.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqBroadcastDataPack extends NetSoftAPBasePack
{
	public static final int RESERVE = 108;// reserved bytes
	public static final String Tag = "ReqBroadcastDataPack";

	public ReqBroadcastDataPack()
	{
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try
		{ 
			DataOutputStream DataOut = new DataOutputStream(bout);

			byte[] tmp = new byte[NetSoftAPBasePack.NETWORKLENGTH];

			// With the default 8-character marker, 8 bytes are copied and the other 12 stay zero.
			System.arraycopy(mFlag.getBytes(), 0, tmp, 0, mFlag.length());
			DataOut.write(tmp);

			DataOut.write(Packet.intToByteArray_Little(NetSoftAPBasePack.BROADCAST_REQUEST));

			tmp = new byte[ReqBroadcastDataPack.RESERVE];
			DataOut.write(tmp);

			DataOut.flush();
		}
		catch (Exception e)
		{
			// The trace is printed, and the bytes written so far are still returned.
			e.printStackTrace();
		}

		return bout.toByteArray();
	}

	/**
	 * Adds the first len bytes as signed values, so len must not exceed temp.length.
	 */
	public int calculate_checksum(byte[] temp,int len)
	{
		int a=0;
		int result;
		for(int i=0;i<len;i++)
		{
			a=a+temp[i];	
		}
		// Negates the sum and keeps its low byte, giving a value in -128..127; for example bytes
		// {1, 2} sum to 3 and give -3.
		result=(byte)(~a+1);
		return result;	
	}
}
