/*
 * Receives video frames on one AV channel, keeps the ones that can be decoded in order in the
 * channel's frame queue, and can also copy them into the shared media buffer. It first waits until
 * the camera session id and the channel's AV index are both valid. It then queues control 511 for
 * the IOCtrl sender thread and clears the client video buffer. The loop polls avRecvFrameData2,
 * reports rate and frame counters to listeners about once a second, and stops on a remote close or
 * remote timeout.
 */
package com.tutk.Thread;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TkNetBuffer;

public class ThreadRecvVideo2 extends SafeThread {
	
	private static String Tag = "ThreadRecvVideo2";
	
	private AVChannel mAVChannel;
	private Camera mCamera;
	
	public ThreadRecvVideo2(AVChannel avChannel, Camera camera)
	{
		mAVChannel = avChannel;
		mCamera = camera;
	}
	
	public void run() {
		
		// Marks slots 0 to 15 of the shared video buffer pool free, so that netBufMalloc can hand
		// them out again.
		for(int i = 0; i < 16; i++)
			Camera.videoDataBuffer.netBufFree(i);
		
		// Waits on the camera's connection monitor in 100 ms steps and rechecks both indexes after
		// each wake or timeout; clearing isRunFlg also ends the wait.
		while(isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0) )
		{
			try {
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(100);
				}
			} catch (Exception e) {
				
			}
		}
		
		mAVChannel.VideoBPS = 0;
		
		// Each read lands in the camera's static recdata array and is then copied into a pool
		// buffer, so this array only holds the frame currently being read.
		byte[] buf = Camera.recdata;
		byte[] pFrmInfoBuf = new byte[24];
		int[] pFrmNo = new int[1];
		
		int nFrmCount = 0;
		int nIncompleteFrmCount = 0;
		int nOnlineNumber = 0;
		// Sentinel value: until a frame is accepted, a non-I-frame passes the continuity check
		// only if its number is 0x10000000.
		long nPrevFrmNo = 0xfffffff;
		long lastTimeStamp = System.currentTimeMillis();

		long lasttime = 0;
		long duration = 0;
		mAVChannel.VideoFrameQueue.removeAll();

		if (isRunFlg && (mCamera.mSID >= 0) && (mAVChannel.getAVIndex() >= 0)){
			mAVChannel.IOCtrlQueue.Enqueue(mAVChannel.getAVIndex(),
							511,
							Packet.intToByteArray_Little(mCamera.mCamIndex));
			AVAPIs.avClientCleanVideoBuf(mAVChannel.getAVIndex());
		}
		
		while (isRunFlg) {
			if (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0)
			{
				try {
					Thread.sleep(64);
				} catch (InterruptedException e) {

				}
				continue;
			}
			long stamp = System.currentTimeMillis() - lastTimeStamp;
			// Stats go out at most once a second. The rate in KB/s uses integer division: 307200
			// bytes with a stamp of 1500 gives 300 / 1 = 300, because 1500/1000 is 1. A stamp
			// above 1000 keeps that divisor at 1 or more.
			if (stamp > 1000) {

				lastTimeStamp = System.currentTimeMillis();

				for (int i = 0; i < mCamera.mIOTCListeners.size(); i++) {

					IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);

					listener.receiveFrameInfo(mCamera, mAVChannel.getChannel(),
							((mAVChannel.AudioBPS + mAVChannel.VideoBPS) / 1024) / (stamp / 1000),
							mAVChannel.VideoFPS, nOnlineNumber, nFrmCount, nIncompleteFrmCount);

				}

				mAVChannel.VideoBPS = mAVChannel.AudioBPS = 0;
				mAVChannel.VideoFPS = 0;
			}

			int[] outBufSize2 = new int[1];
			int[] outFrmSize2 = new int[1];
			int[] outFrmInfoBufSize = new int[1];
			
			int nReadSize = AVAPIs.avRecvFrameData2(mAVChannel.getAVIndex(), buf,	buf.length, outBufSize2, outFrmSize2, pFrmInfoBuf, pFrmInfoBuf.length, outFrmInfoBufSize, pFrmNo);

			if( (nReadSize < 0) && ( nReadSize != AVAPIs.AV_ER_DATA_NOREADY) )
				Camera.AoNiLogI(Tag, " Error nReadSize = " + nReadSize);

			if (nReadSize >= 0) {
				mAVChannel.VideoBPS += outBufSize2[0];

				nFrmCount++;
				// When no pool buffer is free, the frame is skipped after it was already counted
				// in VideoBPS and nFrmCount.
				TkNetBuffer.NetBuf buff = Camera.videoDataBuffer.netBufMalloc(nReadSize);
				if(buff==null)
					continue;

				System.arraycopy(buf, 0, buff.buf, 0, nReadSize);
				AVFrame frame = new AVFrame(pFrmNo[0],(byte)0,pFrmInfoBuf,buff.buf,nReadSize, buff.index);

				if(mAVChannel.threadWriteMedia != null) {
					long currenttime = frame.getTimeStamp();
					if (lasttime == 0){
						duration = 10;
					}else {
						// The duration is the timestamp difference times 90, so timestamps 40
						// apart give 3600; the first frame has no previous timestamp and gets a
						// fixed 10.
						duration = (currenttime - lasttime) * 90;
					}
					lasttime = currenttime;
					try {
						Camera.MediaDataBuffer.put(buff.buf, nReadSize, 1, frame.isIFrame(), (int) duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				int nCodecId = frame.getCodecId();
				nOnlineNumber = frame.getOnlineNum();

				if (nCodecId != AVFrame.MEDIA_CODEC_VIDEO_H264)
					Camera.AoNiLogI(Tag, "nCodecId != AVFrame.MEDIA_CODEC_VIDEO_H264");
				
				if (nCodecId == AVFrame.MEDIA_CODEC_VIDEO_H264) 
				{
					// A frame is queued only if it is an I-frame or directly follows the last
					// accepted frame number. After any gap, P-frames are dropped until the next
					// I-frame arrives.
					if (frame.isIFrame() || pFrmNo[0] == nPrevFrmNo + 1) {

						// The queue holds at most 20 frames. An overflow frame is freed and
						// nPrevFrmNo is left unchanged, so the P-frames after it also fail the
						// continuity check.
						if (mAVChannel.VideoFrameQueue.getCount() >= 20) {
							Camera.videoDataBuffer.netBufFree(buff.index);
							continue;
						}
						
						nPrevFrmNo = pFrmNo[0];
												
						mAVChannel.VideoFrameQueue.addLast(frame);
					}
					else {
						// out-of-sequence frame: drop it until the next I-frame
						Camera.videoDataBuffer.netBufFree(buff.index);
					}
				}
				else
					Camera.videoDataBuffer.netBufFree(buff.index);
			}
			else if (nReadSize == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE)
			{
				Camera.AoNiLogI(Tag, "AV_ER_SESSION_CLOSE_BY_REMOTE");  
				break;
			}
			else if (nReadSize == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT)
			{
				Camera.AoNiLogI(Tag, "AV_ER_REMOTE_TIMEOUT_DISCONNECT"); 
				break;
			}
			else if (nReadSize == AVAPIs.AV_ER_DATA_NOREADY)
			{				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
				continue;
			}
			else if (nReadSize == AVAPIs.AV_ER_BUFPARA_MAXSIZE_INSUFF)
			{
				// ignored
			}
			else if (nReadSize == AVAPIs.AV_ER_MEM_INSUFF) 
			{
				// Memory, lost and incomplete frame errors each count as both a frame and an
				// incomplete frame in the next listener report.
				nFrmCount++;
				nIncompleteFrmCount++;

				Camera.AoNiLogI(Tag, "AV_ER_MEM_INSUFF");
			}
			else if (nReadSize == AVAPIs.AV_ER_LOSED_THIS_FRAME )
			{
				Camera.AoNiLogI(Tag, "AV_ER_LOSED_THIS_FRAME"); 
				nFrmCount++;
				nIncompleteFrmCount++;
			}
			else if(nReadSize == AVAPIs.AV_ER_INCOMPLETE_FRAME) 
			{
				Camera.AoNiLogI(Tag, "AV_ER_INCOMPLETE_FRAME");  
				nFrmCount++;
				nIncompleteFrmCount++;
			}
		}
		mAVChannel.VideoFrameQueue.removeAll();
		
		if ((mCamera.mSID >= 0) && (mAVChannel.getAVIndex() >= 0)){
			mAVChannel.IOCtrlQueue.Enqueue(mAVChannel.getAVIndex(),
					767,
					Packet.intToByteArray_Little(mCamera.mCamIndex));
			AVAPIs.avClientCleanBuf(mAVChannel.getAVIndex());
		}
	}
	
}
