/*
 * Builds a request whose 128-byte body is one status byte followed by zero padding, after the
 * header copied from netBase.
 */
package com.brivivan.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 视角控制模式状态设置请求
 *
 */
public class ReqMsgLaserCtrlPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgLaserCtrlPack";
	private int mStatus;
	/**
	 * @param  netBase
	 * @param status
	 *            视角控制模式状态
	 *             
	 */
	public ReqMsgLaserCtrlPack(NetSYunBasePack netBase,  int status) {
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
			// writeByte sends only the low 8 bits, so a status of 0x102 goes out as 0x02.
			DataOut.writeByte(mStatus);
			// 127 zero bytes pad the 1-byte status to the 128 bytes getBodyLen reports.
			byte[] padding = new byte[127];
			DataOut.write(padding);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	public static int getBodyLen() {
		return 128;
	}
}
