/*
 * Builds a request with a 24-byte body after the header copied from netBase. The body holds the
 * live resolution, bitrate and frame rate, followed by three recording values.
 */
package com.brivivan.Pack;

import com.starxnet.p2p.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 视频流设置请求
 */
public class ReqMsgVideoStreamCfgPack extends NetSYunBasePack {
	public static final String Tag = "ReqMsgVideoStreamCfgPack";
	/**
	 * The three rec_ fields are private and never assigned after their initializers, so they are
	 * always sent as zero.
	 */
	private int rec_resolution = 0;   //保留
	private int rec_bitrate = 0;	  //保留
	private int rec_framerate = 0;	  //保留
	private int live_resolution;	  //分辨率
	private int live_bitrate;		  //码率
	private int live_framerate;       //帧率
	public ReqMsgVideoStreamCfgPack(NetSYunBasePack netBase, int resolution,int bitrate,int framerate) {
		super(netBase);
		// Only the live values come from the caller; the constructor does not touch the rec_
		// fields.
		live_resolution = resolution;
		live_bitrate = bitrate;
		live_framerate = framerate;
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
			// The live triple is written first, then the recording triple: 6 ints, 24 body bytes.
			DataOut.write(Packet.intToByteArray_Little(live_resolution));
			DataOut.write(Packet.intToByteArray_Little(live_bitrate));
			DataOut.write(Packet.intToByteArray_Little(live_framerate));
			DataOut.write(Packet.intToByteArray_Little(rec_resolution));
			DataOut.write(Packet.intToByteArray_Little(rec_bitrate));
			DataOut.write(Packet.intToByteArray_Little(rec_framerate));
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	/**
	 * Six 4-byte ints; keep this in step with the writes in getData.
	 */
	public static int getBodyLen() {
		return 24;
	}
}
