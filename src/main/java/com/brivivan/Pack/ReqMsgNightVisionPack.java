/*
 * Builds a request whose body is a 4-byte status int plus 3 zero bytes, after the header copied
 * from netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 夜视模式状态设置请求
 *
 */
public class ReqMsgNightVisionPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgNightVisionPack";
	private int mStatus;
	/**
	 * @param  netBase
	 * @param status
	 *            夜视模式状态
	 *             
	 */
	public ReqMsgNightVisionPack(NetSYunBasePack netBase,  int status) {
		super(netBase);
		mStatus = status;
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
			// Only this int carries data; the three padding bytes after it are always zero.
			DataOut.write(Packet.intToByteArray_Little(mStatus));
			// Three zero bytes follow the 4-byte status, giving the 7 bytes getBodyLen reports.
			byte[] padding = new byte[3];
			DataOut.write(padding);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	public static int getBodyLen() {
		return 7;
	}
}
