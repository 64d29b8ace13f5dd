/*
 * Parses a SoftAP reply from a stream into the inherited head fields. The fields are read in wire
 * order: an 8-byte head, command, work type, a 16-byte user id, the message length, the body and
 * the checksum. Each int is read big-endian and then byte-reversed, so the wire order is
 * little-endian. Reordering any read would shift every later field.
 */
package com.brivivan.m3c.Pack.SoftAp;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reply to a SoftAP request. valid is false on a short 8-byte head, a wrong head, a length
 * outside 0..512, or a reply cut short.
 */
public class AnsSoftAPDataPack extends NetSoftAPBasePack
{

	public boolean valid = true;

	public AnsSoftAPDataPack()
	{
		
	}

	public AnsSoftAPDataPack(InputStream in)
	{
		init(in);
	}

	public void init(InputStream in)
	{
		try
		{
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[NetSoftAPBasePack.FLAGLENGTH];

			// A single read may return fewer bytes than asked for; a short head is treated as a
			// bad reply rather than retried.
			if (DataIn.read(tmpstr, 0, NetSoftAPBasePack.FLAGLENGTH) < NetSoftAPBasePack.FLAGLENGTH)
			{
				valid = false;
			}
			else
			{
				mFlag = new String(tmpstr).trim();
				if (mFlag.equals(NetSoftAPBasePack.CDINET_HEAD_FLAG))
				{
					mCommand = DataIn.readInt();
					// For example, wire bytes 02 00 00 00 are read as 0x02000000, and reversing
					// them gives 2.
					mCommand=Integer.reverseBytes(mCommand);
					mWorkType= DataIn.readInt();
					mWorkType=Integer.reverseBytes(mWorkType);
					tmpstr = new byte[NetSoftAPBasePack.USERIDLENGTH];

					DataIn.read(tmpstr, 0, NetSoftAPBasePack.USERIDLENGTH);
					mUser_id = new String(tmpstr).trim();

					mMsg_length = DataIn.readInt();
					mMsg_length= Integer.reverseBytes(mMsg_length);

					// The bound keeps the body buffer at 512 bytes or less; a negative length
					// would otherwise throw when the array is made.
					if (mMsg_length < 0 || mMsg_length > NetSoftAPBasePack.MSGLENGTH)
					{
						this.valid = false;
					}
					else
					{
						tmpstr = new byte[mMsg_length];
						// The count is ignored, so a short body leaves zero bytes at the end, and
						// trim removes them.
						DataIn.read(tmpstr, 0, mMsg_length);
						mMsg_content = new String(tmpstr).trim();

						mMsg_checksum= DataIn.readInt();
						mMsg_checksum= Integer.reverseBytes(mMsg_checksum);
					}
					
				}
				else
				{
					this.valid = false;
				}
			}
		}
		catch (Exception e)
		{
			// A reply cut short is not valid.
			this.valid = false;
			System.out.println(NetSoftAPBasePack.Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}

}
