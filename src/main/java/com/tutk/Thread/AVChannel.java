package com.tutk.Thread;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;

import java.util.LinkedList;

/**
 * One channel of a camera: its AV index and service type once started, its queues, and the
 * threads that work on it (of either transport).
 */
public class AVChannel {
	/** Frames between a receive thread and the decoder or audio player. */
	public static class AVFrameQueue {
		private final LinkedList<AVFrame> mFrames = new LinkedList<AVFrame>();
		private final boolean mPooled;

		/** pooled: the frames hold slots of Camera.videoDataBuffer. */
		public AVFrameQueue(boolean pooled) {
			mPooled = pooled;
		}

		public synchronized int getCount() {
			return mFrames.size();
		}

		public synchronized void addLast(AVFrame frame) {
			mFrames.addLast(frame);
		}

		public synchronized AVFrame removeHead() {
			return mFrames.isEmpty() ? null : mFrames.removeFirst();
		}

		/** Dropped video frames give their pool slot back. */
		public synchronized void removeAll() {
			if (mPooled) {
				for (AVFrame frame : mFrames)
					Camera.videoDataBuffer.netBufFree(frame.getBufIndex());
			}
			mFrames.clear();
		}
	}

	public final int mChannel;
	private final String mViewAcc;
	private final String mViewPwd;
	private volatile int mAVIndex = -1;
	private volatile long mServiceType = -1;
	private volatile int mAudioCodec = 0;

	public volatile int VideoBPS;
	public volatile int AudioBPS;
	public volatile int VideoFPS;
	/** The last picture the decoder made, for snapshots. */
	public volatile Bitmap LastFrame;

	public final AVFrameQueue VideoFrameQueue = new AVFrameQueue(true);
	public final AVFrameQueue AudioFrameQueue = new AVFrameQueue(false);
	public final IOCtrlQueue IOCtrlQueue = new IOCtrlQueue();

	public volatile SafeThread threadStartDev;
	public volatile SafeThread threadRecvIOCtrl;
	public volatile SafeThread threadSendIOCtrl;
	public volatile SafeThread threadDecVideo;
	public volatile SafeThread threadRecvVideo;
	public volatile SafeThread threadRecvAudio;
	public volatile SafeThread mThreadSendAudio;
	public volatile SafeThread threadWriteMedia;

	public AVChannel(int channel, String viewAcc, String viewPwd) {
		mChannel = channel;
		mViewAcc = viewAcc;
		mViewPwd = viewPwd;
	}

	public int getChannel() {
		return mChannel;
	}

	public String getViewAcc() {
		return mViewAcc;
	}

	public String getViewPwd() {
		return mViewPwd;
	}

	public int getAVIndex() {
		return mAVIndex;
	}

	public void setAVIndex(int idx) {
		mAVIndex = idx;
	}

	public long getServiceType() {
		return mServiceType;
	}

	public void setServiceType(long serviceType) {
		mServiceType = serviceType;
	}

	public int getAudioCodec() {
		return mAudioCodec;
	}

	public void setAudioCodec(int codec) {
		mAudioCodec = codec;
	}
}
