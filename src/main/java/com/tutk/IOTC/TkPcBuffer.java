package com.tutk.IOTC;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Frames on their way to the recorder: the receivers put copies, the recording thread takes them.
 * Puts before Init or after DeInit are dropped.
 */
public class TkPcBuffer {
	public static final String Tag = "TkPcBuffer";
	private static final int MAX_COUNT = 120;

	public static class BuffRead {
		public byte[] buf;
		public int len;
		public int type;		// 1 video, 2 audio
		public boolean isIFrame;
		public int duration;
	}

	private volatile LinkedBlockingQueue<BuffRead> mQueue;

	public synchronized void Init() {
		mQueue = new LinkedBlockingQueue<BuffRead>(MAX_COUNT);
	}

	public synchronized void DeInit() {
		mQueue = null;
	}

	public void put(byte[] buf, int len, int type, boolean isIFrame, int duration) throws InterruptedException {
		LinkedBlockingQueue<BuffRead> queue = mQueue;
		if (queue == null)
			return;
		BuffRead item = new BuffRead();
		item.buf = new byte[len];
		System.arraycopy(buf, 0, item.buf, 0, len);
		item.len = len;
		item.type = type;
		item.isIFrame = isIFrame;
		item.duration = duration;
		// a full queue drops the frame rather than stall the receiver
		queue.offer(item, 100, TimeUnit.MILLISECONDS);
	}

	/** Null after timeoutMs without a frame. */
	public BuffRead take(int timeoutMs) throws InterruptedException {
		LinkedBlockingQueue<BuffRead> queue = mQueue;
		if (queue == null) {
			Thread.sleep(timeoutMs);
			return null;
		}
		return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}
}
