/*
 * Builds and parses the fixed header that device control messages share. The header is an 8-byte
 * identifier, then control mask, work type and content length as 4-byte ints, then 12 zero bytes,
 * 32 bytes in all. An outgoing request subclass receives the header's three ints through the copy
 * constructor, and its getData writes this header before its own body. init parses an incoming
 * header from a stream, reading the ints little-endian. It sets valid to false when the identifier
 * read is short or does not match.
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
public class NetSYunBasePack implements Cloneable{
	// Sn协议版本
	public static final int VERS=0;
	public static final String Tag = "NetSYunBasePack";
	public static final String IDENTIFY="BRIVIVAN";	// 协议标识
	public static final int CDINETPACKBODYDATAMAXLEN=1200;
	public static final String CDINET_CHARSET = "GB2312" ;

	static final public int BRIVIVAN_ONLINE = 0x100; // 0x100 客户端请求连接
	static final public int BRIVIVAN_IOTYPE_AV_CONTROL = 0x101; // 0x101 客户端请求视频
	static final public int BRIVIVAN_GET_VIDEOMODE = 0x102; // 0x102 客户端获取视频流模式
	static final public int BRIVIVAN_SET_VIDEOMODE = 0x103; // 0x103 客户端设置视频流模式
	static final public int BRIVIVAN_DEVINFO = 0x104; // 0x104 客户端获取设备信息
	static final public int BRIVIVAN_FORMATEXTSTORAGE = 0x105; //0x105 客户端请求格式化外部存储设备
	static final public int BRIVIVAN_GET_RECORDCFG = 0x106;//0x106 获取录像配置
	static final public int BRIVIVAN_SET_RECORDCFG = 0x107; //0x107 设置录像设置
	static final public int BRIVIVAN_GET_ALARMCFG = 0x108; //0x108 获取报警设置
	static final public int BRIVIVAN_SET_ALARMCFG = 0x109; //0x109 设置报警设置
	static final public int BRIVIVAN_SEND_ALARMMSG_TOCLIENT = 0x10a; //0x10a 设备端向客户端发送报警信息
	static final public int BRIVIVAN_SEND_USERDATA_TOCLIENT = 0x10b; //0x10b 设备端向客户端发送通用数据
	static final public int BRIVIVAN_SET_NIGHTVISION = 0x10d; //0x10d 控制夜视模式
	static final public int BRIVIVAN_GET_NIGHTVISION = 0x10c; //0x10c 获取夜视模式状态
	static final public int BRIVIVAN_SET_LASER = 0x10f; //0x10f 控制视角移动
	static final public int BRIVIVAN_GET_LASER = 0x10e; //0x10e 获取视角移动状态
	static final public int BRIVIVAN_SET_STREAMCFG = 0x111; //0x111 控制视频质量
	static final public int BRIVIVAN_GET_STREAMCFG = 0x110; //0x110 获取视频质量设置
	static final public int BRIVIVAN_PTZ_COMMAND = 0x112; //0x112 控制云台
	static final public int BRIVIVAN_GET_ALARMMOTION = 0x113; //0x113 获取运动报警设置
	static final public int BRIVIVAN_SET_ALARMMOTION = 0x114; //0x114 设置运动报警设置
	static final public int BRIVIVAN_GET_ALARMAUDIO = 0x115; //0x115 获取音频报警设置
	static final public int BRIVIVAN_SET_ALARMAUDIO = 0x116; //0x116 设置音频报警设置
	static final public int BRIVIVAN_GET_ALARMRECORD = 0x117; //0x117 获取短信报警
	static final public int BRIVIVAN_SET_ALARMRECORD = 0x118; //0x118 设置短信报警
	static final public int BRIVIVAN_GET_SD_RECORD = 0x119;	//0x119 获取SD卡录像
	static final public int BRIVIVAN_SET_SD_RECORD = 0x11a;	//0x11a 设置SD卡录像
	static final public int BRIVIVAN_GET_SD_STORAGE = 0x11b;	//0x11b 获取SD卡空间
	static final public int BRIVIVAN_SET_SD_FORMAT = 0x11c;	//0x11c 格式化SD卡
	static final public int BRIVIVAN_UPGRADE_STATUS = 0x11d;	//0x11d 设备端返回升级状态
	static final public int BRIVIVAN_UPGRADE_REQ = 0x11e;	//0x11e 客户端请求升级
	static final public int BRIVIVAN_GET_OSD = 0x11f;	//0x11f 获取OSD叠加设置
	static final public int BRIVIVAN_SET_OSD = 0x120;	//0x120 设置OSD叠加设置
	
	public String protocolHeader; 	// 8Byte 协议开头标识
	public int controlMask;		// 4byte 控制掩码
	public int workType;
	/**
	 * Keeps 23 only when init stops before reading the length, because every other constructor
	 * overwrites it through setBasePack.
	 */
	public int contentLength=23;  // 4Byte包体内容长度
	public byte[] contentBuffer;
	public int serialNumber;	// 4Byte 流水号,request返回报文需校验流水号
	public byte[] reserved= new byte[8]; // 8Byte 预留字段
	/**
	 * Cleared by init only on a short or mismatched identifier; a stream error caught inside init
	 * leaves it as it was.
	 */
	public boolean valid=true;
	public NetSYunBasePack(int controlMask, int workType) {
		this(controlMask,workType,0);
	}
	public NetSYunBasePack(int controlMask, int workType,int contentLength) {
		setBasePack( controlMask,  workType,contentLength);
	}
	/**
	 * Copies only control mask, work type and content length, so serialNumber and contentBuffer
	 * keep their defaults in the new object.
	 */
	public NetSYunBasePack(NetSYunBasePack basePack) {
		this(basePack.controlMask,basePack.workType,basePack.contentLength);
	}
	public NetSYunBasePack(InputStream in){
		init(in);
	}
	public NetSYunBasePack() {
		this(0,0,0);
	}
	public void init(InputStream in){
		try {
			DataInputStream DataIn=new DataInputStream (in);
			byte[] tmpstr=new byte[8];
			// Fewer than 8 bytes read marks the header invalid, and no further field is read.
			if (DataIn.read(tmpstr, 0, 8)<8) {
				valid=false;
			} else {
				// Decoded with the platform default charset, not CDINET_CHARSET, before the text
				// comparison with IDENTIFY.
				protocolHeader =new String(tmpstr);
				if (protocolHeader.equals(IDENTIFY)) {
					// DataInputStream reads big-endian, so reverseBytes gives the little-endian
					// value: wire bytes 01 01 00 00 read as 0x01010000 and become 0x101.
					controlMask=Integer.reverseBytes(DataIn.readInt());
					workType=Integer.reverseBytes(DataIn.readInt());
					contentLength=Integer.reverseBytes(DataIn.readInt());
					// Moves past the 12 trailing header bytes so the stream is left at the body;
					// their content is not kept.
					DataIn.skip(12);
				} else {
					valid=false;
				}

			}
		} catch (Exception e) {
			System.out.println("NetSYunBasePack err : " + e.getMessage());
			e.printStackTrace();
		}
	}


	public void setBasePack(int controlMask, int workType,int contentLength) {
		this.controlMask=controlMask;
		this.workType=workType;
		this.contentLength=contentLength;
	}

	/**
	 * 获取基本包
	 */
	public byte[] getData(){
		// Writes the fields in the same order init reads them, so init can parse the result when
		// the identifier matches.
		ByteArrayOutputStream  bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut=new 	DataOutputStream(bout);
			byte[] tmpstr=new byte[8];
			// IDENTIFY is 8 ASCII characters, so its GB2312 bytes fill the 8-byte field exactly
			// with no padding.
			System.arraycopy(IDENTIFY.getBytes(CDINET_CHARSET), 0, tmpstr, 0, 
					IDENTIFY.getBytes(CDINET_CHARSET).length);
			DataOut.write(tmpstr,0,8);
			DataOut.write(Packet.intToByteArray_Little(controlMask));
			DataOut.write(Packet.intToByteArray_Little(workType));
			DataOut.write(Packet.intToByteArray_Little(contentLength));
			tmpstr=new byte[12];
			DataOut.write(tmpstr);
			DataOut.flush();
		} catch (Exception e) {
			System.out.println("NetSYunBasePack err : " + e.getMessage());
			e.printStackTrace();
		}
		// On an exception the bytes written before it are still returned, so the result can be
		// shorter than 32 bytes.
		return bout.toByteArray();
	}
	public int getDataLen(){
		return 23;
	}
	/**
	 * Shallow copy through Object.clone: the reserved and contentBuffer arrays are shared with the
	 * copy, not duplicated. Since the class implements Cloneable, the catch does not fire and null
	 * is not returned.
	 */
	public  Object clone(){
		NetSYunBasePack o=null;
		try {
			o=(NetSYunBasePack)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
