/*
 * Receives H.264 video frames from a PPCS session on channel 1 and queues them on the AVChannel.
 * Run first frees the 16 video buffer slots and waits for the session. It then clears the frame
 * queue, writes NetSYunBasePack(257, 256) on channel 0, and loops reading a 16-byte
 * NetSYunMediaBasePack header followed by the frame payload, which goes into a slot from
 * Camera.videoDataBuffer. process tallies bitrate and reports statistics to listeners about once a
 * second, copies frames to Camera.MediaDataBuffer while a media writer thread exists, and either
 * queues each frame or frees its slot. On exit, run writes NetSYunBasePack(257, 257) and clears
 * its own receiver reference.
 */
package com.p2p.pppp_thread;

import com.brivivan.Pack.NetSYunBasePack;
import com.brivivan.Pack.NetSYunMediaBasePack;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.TkNetBuffer;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;

import java.io.ByteArrayInputStream;

public class ThreadSYunRecvVideo2 extends SafeThread {
	private static String Tag = "ThreadSYunRecvVideo2";
	private AVChannel mAVChannel;
	private Camera mCamera;

	int nOnlineNumber;
	long lastTimeStamp;

	private final int TimeOut_ms = 500;
	byte[] tempBuf;
	/**
	 * 1920 * 480 = 921600 bytes, the size of the scratch buffer used to drain frames that get no
	 * slot.
	 */
	static final int MAX_FRAMEBUF = 1920 * 480;

	public  boolean isReady = false;
	int nReadSize;

	int nFrmCount = 0;
	int nIncompleteFrmCount =0;
	/**
	 * With this start value, the first non-I-frame fails the prev+1 check unless its number is
	 * 0x10000000, so queuing normally begins at an I-frame.
	 */
	long nPrevFrmNo = 0x0FFFFFFF;
	long lasttime;
	long currenttime;
	long duration;
	public ThreadSYunRecvVideo2(AVChannel ch, Camera camera) {
		tempBuf = new byte[MAX_FRAMEBUF];

		mAVChannel = ch;
		mCamera = camera;

		nReadSize = 0;
		lastTimeStamp = System.currentTimeMillis();
		lasttime = 0;
		currenttime = 0;
		duration = 0;
	}
	private ByteArrayInputStream in;
	private NetSYunMediaBasePack tmpBasePack;
	public void run() {
		Camera.AoNiLogI(Tag, "===ThreadSYunRecvVideo2 start ===");

		// Frees slot indices 0 to 15 so frames left over from an earlier receiver do not hold
		// slots.
		for (int i = 0; i < 16; i++)
			Camera.videoDataBuffer.netBufFree(i);

		/* 等待Session连接成功 */
		while( isRunFlg && !mCamera.isSessionConnected() ) {
			try {
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait( 1000 );
				}
	        } catch (Exception e1) {
	        }
		}

		if( mCamera.isSessionConnected() == false ) {
			Camera.AoNiLogI(Tag, "  mCamera.isSessionConnected  = false");
			return;
		}

		/* 正式开始 */
		int nRet = 0;
		mAVChannel.VideoBPS = 0;
		mAVChannel.VideoFrameQueue.removeAll();

		// 连接成功后，就发送开始视频的命令
		// 连接成功后发送开始监视命令
		byte[] buffer = new byte[32];
		int[] nRecvSize = new int[1];
		byte[] sendbuff = new NetSYunBasePack(257, 256).getData();
		PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, sendbuff, sendbuff.length);
		/* 不断接收数据 */
		mainloop:
		while ( isRunFlg ) {

			/* 接收数据头 */
			nRecvSize[0] = 16;
			// Requests exactly one 16-byte media header on channel 1, although buffer is 32 bytes
			// long.
			nRet = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 1, buffer, nRecvSize, TimeOut_ms);
			int len = nRecvSize[0];
			// A failed or short header read, or a lost session, sleeps 64 ms and retries; the loop
			// ends only when isRunFlg clears.
			if (nRet < 0 ||  !mCamera.isSessionConnected() || len != 16) {
				try {
					Thread.sleep(64);
				} catch (InterruptedException e) {
				}
				continue mainloop;
			}
			in = new ByteArrayInputStream(buffer);

			tmpBasePack = new NetSYunMediaBasePack(in);

			// Only valid H.264 headers with a positive size have their payload read; for any other
			// header, the next read treats the following bytes as a header.
			if (tmpBasePack.valid && tmpBasePack.mSize > 0 && (tmpBasePack.mCodec_id == AVFrame.MEDIA_CODEC_VIDEO_H264)) {
				nReadSize = tmpBasePack.mSize;

				// 从缓冲区中获取空闲 存放数据
				TkNetBuffer.NetBuf buff;
				buff = Camera.videoDataBuffer.netBufMalloc(nReadSize);
				if (null == buff) {
					// no free slot: the frame is read into tempBuf and dropped, so the next read
					// starts at a header
					nRecvSize[0] = tmpBasePack.mSize;
					PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 1, tempBuf, nRecvSize, TimeOut_ms);
					continue;
				}
				/** 接收数据内容 */
				nRecvSize[0] = tmpBasePack.mSize;
				nRet = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 1, buff.buf, nRecvSize, TimeOut_ms);
				// A short payload read frees the slot at once, so the frame is never queued.
				if (tmpBasePack.mSize != nRecvSize[0]) {
					Camera.videoDataBuffer.netBufFree(buff.index);
					continue;
				}
				process(buff, tmpBasePack);
			}
		}

		/* 退出前发送停止视频的命令 */
		sendbuff = new NetSYunBasePack(257, 257).getData();
		PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, sendbuff, sendbuff.length);
		mAVChannel.VideoFrameQueue.removeAll();
		// a newer receiver may hold the slot already
		if (mAVChannel.threadRecvVideo == this)
			mAVChannel.threadRecvVideo = null;
		Camera.AoNiLogI(Tag, "===ThreadSYunRecvVideo2 exit===");
	}

	private void process(TkNetBuffer.NetBuf buff, NetSYunMediaBasePack tmpBasePack) {
		long stamp = System.currentTimeMillis() - lastTimeStamp;
		if (stamp > 1000) {
			lastTimeStamp = System.currentTimeMillis();

			for (int i = 0; i < mCamera.mIOTCListeners.size(); i++) {
				IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
				// The rate is kilobytes per whole second; for example, 262144 bytes over 1200 ms
				// gives 262144 / 1024 / 1 = 256.
				listener.receiveFrameInfo(mCamera, mAVChannel.getChannel(), (mAVChannel.AudioBPS + mAVChannel.VideoBPS) / 1024 / (stamp / 1000), mAVChannel.VideoFPS, nOnlineNumber, nFrmCount,nIncompleteFrmCount);
			}

			mAVChannel.AudioBPS = mAVChannel.VideoBPS = 0;
			mAVChannel.VideoFPS = 0;

		}
		// Adds 16 to count the header bytes along with the payload.
		mAVChannel.VideoBPS += buff.len + 16;


		nFrmCount++;
		AVFrame frame = new AVFrame(tmpBasePack.mFrameNO, tmpBasePack.mCodec_id, (byte) 0, tmpBasePack.mFlags, tmpBasePack.mOnlineNum, tmpBasePack.mTimestamp, buff.buf, nReadSize, buff.index);
		if(mAVChannel.threadWriteMedia != null){
			currenttime = frame.getTimeStamp();
			if(lasttime == 0){
				duration = 10;
			}else {
				// Converts the millisecond gap to units 90 times larger; for example, frames 40 ms
				// apart give 3600. The first frame uses a fixed 10.
				duration = (currenttime - lasttime)*9*10;
			}
			lasttime = currenttime;
			try {
				Camera.MediaDataBuffer.put(buff.buf, nReadSize, 1,frame.isIFrame(), (int)duration);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Drops a non-I-frame that does not follow the last queued number, or any frame once 10
		// are queued; the slot is freed because the frame will never reach the queue.
		if (( !frame.isIFrame() && tmpBasePack.mFrameNO !=nPrevFrmNo + 1) || mAVChannel.VideoFrameQueue.getCount() >= 10) {

			Camera.videoDataBuffer.netBufFree(buff.index);
		} else {
			// Advances nPrevFrmNo only for queued frames, so after a gap every non-I-frame is
			// dropped until the next I-frame.
			nPrevFrmNo = tmpBasePack.mFrameNO;
			mAVChannel.VideoFrameQueue.addLast(frame);
		}

	}


}
