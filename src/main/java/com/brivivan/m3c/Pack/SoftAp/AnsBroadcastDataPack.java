package com.brivivan.m3c.Pack.SoftAp;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Broadcast reply from a camera. valid turns false on a short head read, a head other than "briviVan",
 * a command other than BROADCAST_RESPONSE, or a reply cut short.
 */
public class AnsBroadcastDataPack extends NetSoftAPBasePack
{
	public boolean		valid 		= true;
	public String 		mCam_id		= "";		/*20字节 摄像机ID或SSID */
	public String		mIp 		= "";		/*20字节 IP地址 */
	public String		mMac 		= "";		/*20字节 网卡MAC地址 */
	public String		mVersion 	= "";		/*20字节 版本号字段 */
	public String		mReserve	= "";		/*12字节 预留字节 */
	public int			mPort 		= 0;		/* 端口号 */
	public int			mState 		= 0;		/*1 有网络 0无网络 */
	public int			mP2PType 	= 0;		/* 摄像机支持的P2P类型 0 : 用TUTK， 1 : 用PPCS， 2 : 用GCOM,9:用SKY . */
	public AnsBroadcastDataPack()
	{

	}

	public AnsBroadcastDataPack(InputStream in)
	{
		init(in);
	}

	public void init(InputStream in)
	{
		try
		{
			DataInputStream DataIn = new DataInputStream(in);
			byte[] tmpstr = new byte[NetSoftAPBasePack.NETWORKLENGTH];
			// The head here is a 20-byte field, not the 8-byte FLAGLENGTH read by
			// AnsSoftAPDataPack. trim drops the trailing NUL padding before the compare.
			if (DataIn.read(tmpstr, 0, NetSoftAPBasePack.NETWORKLENGTH) < NetSoftAPBasePack.NETWORKLENGTH)
			{
				valid = false;
			}
			else
			{
				
				mFlag = new String(tmpstr).trim();
				if(mFlag.equals(NetSoftAPBasePack.CDINET_HEAD_FLAG))
				{
					
					mCommand = DataIn.readInt();
					// readInt is big-endian, so reverseBytes reads the field as little-endian:
					// bytes 02 00 00 00 give 0x02000000, then 2.
					mCommand=Integer.reverseBytes(mCommand);
					if (mCommand != NetSoftAPBasePack.BROADCAST_RESPONSE)
					{
						valid = false;
					}
					else
					{
						byte[] tmpstr1 = new byte[NetSoftAPBasePack.NETWORKLENGTH];

						
						// The return counts of these reads are ignored; a stream that ends early
						// fails a later readInt, which clears valid.
						DataIn.read(tmpstr1, 0, NetSoftAPBasePack.NETWORKLENGTH);
						mCam_id = new String(tmpstr1).trim();
						
						tmpstr1 = new byte[NetSoftAPBasePack.NETWORKLENGTH];
						DataIn.read(tmpstr1, 0, NetSoftAPBasePack.NETWORKLENGTH);
						// cutStringTail keeps only the text before an inner NUL, which trim alone
						// would not remove.
						mIp = cutStringTail(new String(tmpstr1).trim());
						
						mPort = DataIn.readInt();
						mPort=Integer.reverseBytes(mPort);
						
						tmpstr1 = new byte[NetSoftAPBasePack.NETWORKLENGTH];
						DataIn.read(tmpstr1, 0, NetSoftAPBasePack.NETWORKLENGTH);
						mMac = new String(tmpstr1).trim();
						
						tmpstr1 = new byte[NetSoftAPBasePack.NETWORKLENGTH];
						DataIn.read(tmpstr1, 0, NetSoftAPBasePack.NETWORKLENGTH);
						mVersion = new String(tmpstr1).trim();
						
						mState= DataIn.readInt();
						mState=Integer.reverseBytes(mState);

						mP2PType = DataIn.readInt();
						mP2PType=Integer.reverseBytes(mP2PType);
						
						// 256/20 is 12 bytes, the size of the reserve field.
						tmpstr1 = new byte[NetSoftAPBasePack.RESERVE_SIZE/20];
						DataIn.read(tmpstr1, 0, NetSoftAPBasePack.RESERVE_SIZE/20);
						mReserve = new String(tmpstr1).trim();

						mMsg_checksum= DataIn.readInt();
						mMsg_checksum= Integer.reverseBytes(mMsg_checksum);
					}
				}
				else
				{
					valid = false;
				}
			}
		}
		catch (Exception e)
		{
			// An EOF partway through leaves a partly filled reply, which is not valid.
			valid = false;
			System.out.println(NetSoftAPBasePack.Tag + " err : " + e.getMessage());
			e.printStackTrace();
		}
	}
}
