package com.tutk.IOTC;

/**
 * One received video frame: the header fields of its frame info (the SFrameInfo layout of
 * {@link AVIOCTRLDEFs.SFrameInfo}) and the slot of {@link Camera#videoDataBuffer} that holds its bytes.
 */
public class AVFrame {
	public static final int MEDIA_CODEC_VIDEO_H264 = 0x4E;
	public static final int FRM_STATE_COMPLETE = 0;

	private final long mFrmNo;
	private final short mCodecId;
	private final byte mFrmState;
	private final byte mFlags;
	private final byte mOnlineNum;
	private final int mTimeStamp;
	public final byte[] frmData;
	private final int mFrmSize;
	private final int mBufIndex;

	/** frameInfo is a buffer the caller reuses, so its fields are read here. */
	public AVFrame(long frmNo, byte frmState, byte[] frameInfo, byte[] data, int size, int bufIndex) {
		mFrmNo = frmNo;
		mFrmState = frmState;
		mCodecId = (short) ((frameInfo[0] & 0xff) | ((frameInfo[1] & 0xff) << 8));
		mFlags = frameInfo[2];
		mOnlineNum = frameInfo[4];
		mTimeStamp = Packet.byteArrayToInt_Little(frameInfo, 12);
		frmData = data;
		mFrmSize = size;
		mBufIndex = bufIndex;
	}

	public AVFrame(int frmNo, short codecId, byte frmState, byte flags, byte onlineNum, int timestamp,
			byte[] data, int size, int bufIndex) {
		mFrmNo = frmNo;
		mCodecId = codecId;
		mFrmState = frmState;
		mFlags = flags;
		mOnlineNum = onlineNum;
		mTimeStamp = timestamp;
		frmData = data;
		mFrmSize = size;
		mBufIndex = bufIndex;
	}

	public long getFrmNo() {
		return mFrmNo;
	}

	public short getCodecId() {
		return mCodecId;
	}

	public byte getFrmState() {
		return mFrmState;
	}

	public boolean isIFrame() {
		return (mFlags & 0x01) == 0x01;
	}

	public int getOnlineNum() {
		return mOnlineNum;
	}

	/** Milliseconds. */
	public long getTimeStamp() {
		return mTimeStamp & 0xffffffffL;
	}

	public int getFrmSize() {
		return mFrmSize;
	}

	public int getBufIndex() {
		return mBufIndex;
	}
}
