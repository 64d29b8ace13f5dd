/*
 * Builds a request whose body is the video mode int followed by four zero bytes, after the header
 * copied from netBase.
 */
package com.brivivan.Pack;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 视频流模式设置请求
 *
 */
public class ReqMsgVideoModePack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgVideoModePack";
	private int mVideoMode;
	public ReqMsgVideoModePack(NetSYunBasePack netBase, int mode) {
		super(netBase);
		mVideoMode = mode;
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
			// Packet here is com.tutk.IOTC.Packet, not the com.starxnet.p2p helper that the base
			// header is written with.
			DataOut.write(Packet.intToByteArray_Little(mVideoMode));
			// Four zero bytes after the mode make the 8-byte body that getBodyLen reports.
			byte[] reserved = new byte[4];
			DataOut.write(reserved);
			DataOut.flush();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	public static int getBodyLen() {
		return 8;
	}
}
