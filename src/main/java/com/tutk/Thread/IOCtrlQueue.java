package com.tutk.Thread;

import java.util.LinkedList;

/**
 * IO-control requests waiting for the channel's send thread. The screens, the receive threads and
 * the audio thread enqueue; one send thread dequeues.
 */
public class IOCtrlQueue {
	public static class IOCtrlSet {
		public int IOCtrlType;
		public byte[] IOCtrlBuf;

		public IOCtrlSet(int type, byte[] buf) {
			IOCtrlType = type;
			IOCtrlBuf = buf;
		}
	}

	private final LinkedList<IOCtrlSet> mQueue = new LinkedList<IOCtrlSet>();

	/** avIndex is the channel's index at the time of the call; the senders use the current one. */
	public synchronized void Enqueue(int avIndex, int type, byte[] data) {
		mQueue.addLast(new IOCtrlSet(type, data == null ? new byte[0] : data));
	}

	public synchronized boolean isEmpty() {
		return mQueue.isEmpty();
	}

	public synchronized IOCtrlSet Dequeue() {
		return mQueue.isEmpty() ? null : mQueue.removeFirst();
	}

	public synchronized void removeAll() {
		mQueue.clear();
	}
}
