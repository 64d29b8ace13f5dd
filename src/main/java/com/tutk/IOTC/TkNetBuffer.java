package com.tutk.IOTC;

/**
 * A fixed pool of frame buffers shared by the video receivers and the decoder. A receiver takes a
 * slot, the decoder gives it back when the frame is consumed.
 */
public class TkNetBuffer {
	public static final String Tag = "TkNetBuffer";

	public static class NetBuf {
		public final byte[] buf;
		public final int index;
		public int len;
		boolean mUsed;

		NetBuf(int index, int size) {
			this.index = index;
			this.buf = new byte[size];
		}
	}

	private final NetBuf[] mBufs;

	public TkNetBuffer(int count, int size) {
		mBufs = new NetBuf[count];
		for (int i = 0; i < count; i++)
			mBufs[i] = new NetBuf(i, size);
	}

	/** A free slot that holds size bytes, or null when all are taken or size is too big. */
	public synchronized NetBuf netBufMalloc(int size) {
		if (size < 0 || size > mBufs[0].buf.length)
			return null;
		for (NetBuf b : mBufs) {
			if (!b.mUsed) {
				b.mUsed = true;
				b.len = size;
				return b;
			}
		}
		return null;
	}

	/** Freeing a free or unknown slot does nothing. */
	public synchronized void netBufFree(int index) {
		if (index >= 0 && index < mBufs.length) {
			mBufs[index].mUsed = false;
			mBufs[index].len = 0;
		}
	}
}
