package com.tutk.Codecs;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stands in for the native MP4 writer of the camera SDK, which cannot be had here: an MP4 with
 * one H.264 track, written by the served jcodec muxer. The video frames come as Annex B access
 * units with durations in 90 kHz ticks. The track begins at the first I-frame; its picture size
 * and parameter sets are taken from the stream when it carries them, else from init. Audio is
 * dropped (the AAC stand-in encodes nothing).
 */
public class AoNiMediaRecord {
	private static final int TIMESCALE = 90000;
	private static final byte[] START_CODE = { 0, 0, 0, 1 };

	private SeekableByteChannel mOut;
	private MP4Muxer mMuxer;
	private MuxerTrack mTrack;
	private int mWidth, mHeight, mFps;
	private byte[] mSps, mPps;
	private long mPts;
	private long mFrameNo;

	public int init(String path, int width, int height, byte[] sps, int spsLen, byte[] pps, int ppsLen, int fps) {
		mWidth = width;
		mHeight = height;
		mFps = fps > 0 ? fps : 15;
		mSps = sps == null ? null : copy(sps, spsLen);
		mPps = pps == null ? null : copy(pps, ppsLen);
		try {
			mOut = NIOUtils.writableChannel(new File(path));
			mMuxer = MP4Muxer.createMP4MuxerToChannel(mOut);
			return 0;
		} catch (IOException e) {
			close();
			return -1;
		}
	}

	public int WriteVideo(byte[] buf, int len, int isIFrame, int duration) {
		if (mMuxer == null)
			return -1;
		byte[] frame = copy(buf, len);
		try {
			if (mTrack == null) {
				if (isIFrame == 0)
					return 0;
				if (!hasSps(frame) && mSps != null && mPps != null)
					frame = withParameterSets(frame);
				Size size = pictureSize(frame);
				mTrack = mMuxer.addVideoTrack(Codec.H264,
						VideoCodecMeta.createSimpleVideoCodecMeta(size, ColorSpace.YUV420));
			}
			long dur = duration > 0 ? duration : TIMESCALE / mFps;
			mTrack.addFrame(Packet.createPacket(ByteBuffer.wrap(frame), mPts, TIMESCALE, dur, mFrameNo++,
					isIFrame != 0 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
			mPts += dur;
			return len;
		} catch (Exception e) {
			return -1;
		}
	}

	public int WriteAudio(byte[] buf, int len, int duration) {
		return 0;
	}

	public void deInit() {
		if (mMuxer != null && mTrack != null) {
			try {
				mMuxer.finish();
			} catch (IOException e) {
			}
		}
		close();
	}

	private void close() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
			}
		}
		mOut = null;
		mMuxer = null;
		mTrack = null;
	}

	private Size pictureSize(byte[] frame) {
		try {
			VideoCodecMeta meta = new H264Decoder().getCodecMeta(ByteBuffer.wrap(frame));
			if (meta != null && meta.getSize() != null)
				return meta.getSize();
		} catch (Exception e) {
		}
		return new Size(mWidth, mHeight);
	}

	/** Whether an Annex B access unit holds a sequence parameter set (NAL type 7). */
	private static boolean hasSps(byte[] frame) {
		for (int i = 0; i + 3 < frame.length; i++) {
			if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1 && (frame[i + 3] & 0x1f) == 7)
				return true;
		}
		return false;
	}

	private byte[] withParameterSets(byte[] frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(START_CODE, 0, 4);
		out.write(mSps, 0, mSps.length);
		out.write(START_CODE, 0, 4);
		out.write(mPps, 0, mPps.length);
		out.write(frame, 0, frame.length);
		return out.toByteArray();
	}

	private static byte[] copy(byte[] b, int len) {
		byte[] r = new byte[Math.max(0, Math.min(len, b.length))];
		System.arraycopy(b, 0, r, 0, r.length);
		return r;
	}
}
