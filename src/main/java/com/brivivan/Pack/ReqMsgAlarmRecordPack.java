/*
 * Builds a request whose 8-byte body is the alarm action int followed by four zero bytes, after
 * the header copied from netBase.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 获取报警录像请求
 *
 */
public class ReqMsgAlarmRecordPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgAlarmRecordPack";
	private int mAlarmAction;
	public ReqMsgAlarmRecordPack(NetSYunBasePack netBase, int alarmAction) {
		super(netBase);
		mAlarmAction = alarmAction;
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
			DataOut.write(Packet.intToByteArray_Little(mAlarmAction));
			// Four zero bytes after the action bring the body to the 8 bytes getBodyLen reports.
			byte[] temp = new byte[4];
			DataOut.write(temp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Counts the action int plus the 4 padding bytes.
	 */
	public static int getBodyLen() {
		return 8;
	}
}
