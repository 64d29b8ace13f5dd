/*
 * Builds a request whose 12-byte body holds the time flag, then the logon flag, then four zero
 * bytes, after the header copied from netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 设置OSD叠加请求
 *
 */
public class ReqMsgSetOSDPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgSetOSDPack";
	private int mblEnLogon;           	//显示注册名
	private int mblEnTime;             	//显示时间戳

	/**
	 * @param netBase
	 * @param blEnTime 是否显示时间戳
	 * @param blEnLogon 是否显示注册名
	 */
	public ReqMsgSetOSDPack(NetSYunBasePack netBase,int blEnTime, int blEnLogon){
		super(netBase);
		// The constructor takes the time flag first and the logon flag second, matching the wire
		// order; swapping them at a call site swaps the two body ints.
		mblEnTime = blEnTime;
		mblEnLogon = blEnLogon;
	}
	
	/**
	 * 获取包
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try{
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			// Time is written before logon, even though the fields are declared the other way
			// round.
			DataOut.write(Packet.intToByteArray_Little(mblEnTime));
			DataOut.write(Packet.intToByteArray_Little(mblEnLogon));
			// Four trailing zero bytes bring the body to the 12 bytes of getBodyLen.
			byte[] tmp = new byte[4];
			DataOut.write(tmp);
			DataOut.flush();
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return bout.toByteArray();
	}

	public static int getBodyLen(){
		return 12;
	}
}
