/*
 * Encodes and decodes a 16-byte media frame header. The header holds a 2-byte codec id, a flags
 * byte and an online-count byte, then timestamp, size and frame number as 4-byte ints, which init
 * reads little-endian. getData writes the same fields in the same order, so init can parse its
 * output back when the codec id is one it accepts. init clears valid on an unaccepted codec id or
 * on any exception.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * 协议基类
 */
public class NetSYunMediaBasePack implements Cloneable{
	// 协议版本
	public static final int VERS=0;
	public static final String Tag = "NetSYunVideoBasePack";
	public static final String IDENTIFY="BRIVIVAN-H1";	// 协议标识
	public static final int CDINETPACKBODYDATAMAXLEN=1200;
	public static final String CDINET_CHARSET = "GB2312" ;

	/**
	 * The high byte groups the codes (0x01 video, 0x02 audio, 0x03 speaker), and the low byte
	 * selects start, stop, data or error.
	 */
	public static class BRIVIVAN_ENUM_AV_CTRL {
	 public static final int VIDEO_START = 		0x0100;
	 public static final int VIDEO_STOP = 		0x0101;
	 public static final int AUDIO_START = 		0x0200;
	 public static final int AUDIO_STOP = 		0x0201;
	 public static final int SPEAKER_START = 	0x0300;
	 public static final int SPEAKER_STOP = 	0x0301;
	 public static final int SPEAKER_DATA = 	0x0302;
	 public static final int SPEAKER_ERROR =    0x0303;
	}
	public short mCodec_id;//协议类型 type
	public byte mFlags;
	public byte mOnlineNum;
	public int mTimestamp;//时间戳 声音一般为10 ，每播放一次顺着增一，但是视频的时间戳就不一样了，编码一帧的准备时间不一样，所以这个时间戳就是不是固定值了，所以一般情况下是不准确的。
	public int mSize;//播放一次数据的大小
	public int mFrameNO;

	public boolean valid = true;
	public NetSYunMediaBasePack(int codec_id, int size) {
		this(codec_id, 0, size);
	}
	public NetSYunMediaBasePack(int codec_id, int timestamp, int size) {
		setBasePack(codec_id, timestamp,  size);
	}
	/**
	 * Copies only codec id, timestamp and size; flags, online count and frame number stay 0 in the
	 * new object.
	 */
	public NetSYunMediaBasePack(NetSYunMediaBasePack basePack) {
		this(basePack.mCodec_id,basePack.mTimestamp,basePack.mSize);
	}
	public NetSYunMediaBasePack(InputStream in){
		init(in);
	}
	public NetSYunMediaBasePack() {
		this(0,0,0);
	}
	public void init(InputStream in){
		try {
			DataInputStream DataIn=new DataInputStream (in);
			// readShort is big-endian, so reverseBytes yields the little-endian id: wire bytes 4e
			// 00 read as 0x4e00 and become 0x4e.
			mCodec_id = Short.reverseBytes(DataIn
					.readShort());
			// Only these three codec ids are accepted. Any other clears valid after reading just
			// the 2-byte id.
			if (mCodec_id == 0x4e || mCodec_id == 0x8a || mCodec_id == 0x8f) {
				mFlags = DataIn.readByte();
				mOnlineNum = DataIn.readByte();
				mTimestamp = Integer.reverseBytes(DataIn.readInt());
				mSize = Integer.reverseBytes(DataIn.readInt());
				mFrameNO = Integer.reverseBytes(DataIn.readInt());
			}else {
				valid=false;
			}
		} catch (Exception e) {
			valid = false;
			System.out.println("NetSYunVideoBasePack err : " + e.getMessage());
			e.printStackTrace();
		}
	}


	public void setBasePack(int codec_id, int timestamp,int size) {
		// The cast keeps only the low 16 bits, so 0x1004e is stored as 0x4e.
		this.mCodec_id=(short)codec_id;
		this.mTimestamp=timestamp;
		this.mSize=size;
	}

	/**
	 * 获取基本包
	 */
	public byte[] getData(){
		// Emits 2 + 1 + 1 + 4 + 4 + 4 = 16 bytes; if an exception is caught, only the bytes
		// written before it are returned.
		ByteArrayOutputStream  bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut=new 	DataOutputStream(bout);

			DataOut.write(Packet.shortToByteArray_Little(mCodec_id));
			DataOut.writeByte(mFlags);
			DataOut.writeByte(mOnlineNum);
			DataOut.write(Packet.intToByteArray_Little(mTimestamp));
			DataOut.write(Packet.intToByteArray_Little(mSize));
			DataOut.write(Packet.intToByteArray_Little(mFrameNO));
			DataOut.flush();
		} catch (Exception e) {
			System.out.println("NetSYunVideoBasePack err : " + e.getMessage());
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
	public int getDataLen(){
		return 23;
	}
	/**
	 * Every field is a primitive, so the shallow copy from Object.clone is fully independent of
	 * the original.
	 */
	public  Object clone(){
		NetSYunMediaBasePack o=null;
		try {
			o=(NetSYunMediaBasePack)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
