/*
 * Builds a message whose body is the total int followed by the used int, after the header copied
 * from netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 外部存储设备空间信息请求
 */
public class ReqMsgExtStoragePack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgExtStoragePack";
	private int mTotal;
	private int mUsed;
	public ReqMsgExtStoragePack(NetSYunBasePack netBase, int total, int used) {
		super(netBase);
		mTotal = total;
		mUsed = used;
	}
	/**
	 * 获取包
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			// Total is written before used; a reader of this body must take them in that order.
			DataOut.write(Packet.intToByteArray_Little(mTotal));
			DataOut.write(Packet.intToByteArray_Little(mUsed));
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Two 4-byte ints, 8 bytes, matching getData.
	 */
	public static int getBodyLen() {
		return 8;
	}
}
