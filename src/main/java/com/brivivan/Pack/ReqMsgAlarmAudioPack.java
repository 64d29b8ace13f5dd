/*
 * Builds a request whose body holds enable and then sensitivity as 4-byte ints, after the header
 * copied from netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 设置音频报警请求
 *
 */
public class ReqMsgAlarmAudioPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgAlarmAudioPack";
	private int mEnable;
	private int mSensitivity;
	public ReqMsgAlarmAudioPack(NetSYunBasePack netBase, int enable,
			int sensitivity) {
		super(netBase);
		mEnable = enable;
		mSensitivity = sensitivity;
	}
	/**
	 * 获取包
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			// The header is written first, so the body begins right after the 32 header bytes.
			DataOut.write(super.getData());
			DataOut.write(Packet.intToByteArray_Little(mEnable));
			DataOut.write(Packet.intToByteArray_Little(mSensitivity));
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Two ints, enable then sensitivity; keep this count in step with what getData writes.
	 */
	public static int getBodyLen() {
		return 8;
	}
}
