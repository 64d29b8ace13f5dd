/*
 * Builds a request whose body is a single 4-byte enable int, written after the header copied from
 * netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 格式化外部存储设备请求
 */
public class ReqFormatExtStoragePack extends NetSYunBasePack {
	public static final String Tag = "ReqFormatExtStoragePack";
	private int mEnable;
	public ReqFormatExtStoragePack(NetSYunBasePack netBase, int enable) {
		// The header fields come from netBase as given; contentLength is not set from getBodyLen
		// here.
		super(netBase);
		mEnable = enable;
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
			DataOut.write(Packet.intToByteArray_Little(mEnable));
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Matches the single int written by getData.
	 */
	public static int getBodyLen() {
		return 4;
	}
}
