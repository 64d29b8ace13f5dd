/*
 * Runs as a worker thread that turns queued camera I/O-control requests into device packets and
 * writes them over the PPCS session. run first polls until the Camera reports a connected session.
 * It then drains the AVChannel's IOCtrlQueue. For each dequeued entry, IOCtrlType picks a case
 * that reads any needed fields from IOCtrlBuf and wraps them in a NetSYunBasePack header, plus an
 * optional request body. The bytes are written on channel 0 of mCamera.mSID. The queue is shared
 * with whatever enqueues requests, and the loop ends once SafeThread's isRunFlg goes false.
 */
package com.p2p.pppp_thread;

import com.brivivan.Pack.NetSYunBasePack;
import com.brivivan.Pack.ReqFormatExtStoragePack;
import com.brivivan.Pack.ReqMsgAlarmAudioPack;
import com.brivivan.Pack.ReqMsgAlarmMotionPack;
import com.brivivan.Pack.ReqMsgAlarmRecordPack;
import com.brivivan.Pack.ReqMsgLaserCtrlPack;
import com.brivivan.Pack.ReqMsgNightVisionPack;
import com.brivivan.Pack.ReqMsgSDRecordPack;
import com.brivivan.Pack.ReqMsgSetOSDPack;
import com.brivivan.Pack.ReqMsgExtStoragePack;
import com.brivivan.Pack.ReqMsgVideoModePack;
import com.brivivan.Pack.ReqMsgVideoStreamCfgPack;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.IOCtrlQueue;
import com.tutk.Thread.SafeThread;

//系统控制线程	
//注意：所有涉及到UI操作的都不允许写在线程中,所有涉及到回调参数接口的对象回调接口都不在线程中处理
public class ThreadSYunSendIOCtrl extends SafeThread
{
	/**
	 * Log tag, used only for the exit message at the end of run.
	 */
	private static String Tag = "ThreadSYunSendIOCtrl";

	/**
	 * Source of the IOCtrlQueue that run drains; it is read again on every pass, so a null queue
	 * only makes the loop idle.
	 */
	private AVChannel mAVChannel;
	/**
	 * Supplies the connection state, the wait object that is signalled on connect, and the session
	 * handle mSID that every write uses.
	 */
	private Camera mCamera;

	public ThreadSYunSendIOCtrl(AVChannel mAVChannel, Camera mCamera) {
		super();
		this.mAVChannel = mAVChannel;
		this.mCamera = mCamera;
	}

	@Override
	public void SafeStop() {
		super.SafeStop();
	}

	@Override
	public void run() {
		// First phase: poll until the session is up, waking at least once a second even if
		// mWaitObjectForConnected is never notified.
		while (true == this.isRunFlg) {
			if (true != mCamera.isSessionConnected()) {
				try {
					synchronized (mCamera.mWaitObjectForConnected) {
						mCamera.mWaitObjectForConnected.wait(1000); // 等待设备连接
					}
				} catch (Exception e) {

				}
			} else {
				break;
			}
		}

		// This branch is also taken when the thread was stopped before any connection; it then
		// returns without logging the exit message.
		if (true != mCamera.isSessionConnected()) {
			return;
		}

		// Second phase: a later disconnect does not end this loop, it only makes it idle until the
		// session is back.
		while (true == this.isRunFlg) {
			if (mCamera.isSessionConnected() // 设备是否连接
					&& mAVChannel.IOCtrlQueue != null //
					&& !mAVChannel.IOCtrlQueue.isEmpty()) {// 链表有数据
				IOCtrlQueue.IOCtrlSet data = mAVChannel.IOCtrlQueue.Dequeue();//
				// Checked again after Dequeue, so a stop that lands here drops the entry already
				// taken from the queue.
				if (true == this.isRunFlg) {
					if (data != null) {
						byte[] temp = null;
						switch (data.IOCtrlType) {
						/************************登录系统*****************************************/
						case 256://
						{
							// Type 256 is the type ThreadSYunStartDev uses for its prebuilt login
							// packet, so the buffer is written as it is, with no new header.
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0,
									data.IOCtrlBuf, data.IOCtrlBuf.length);
							break;
						}
						/*********************设置视频模式*******************************************/
						case 880: // 0x370
						{
							// Takes the mode from the single byte at offset 4; a Java byte is
							// signed, so 0xFF becomes -1, and the buffer must hold at least 5
							// bytes.
							int type = data.IOCtrlBuf[4];
							temp = new ReqMsgVideoModePack(
									new NetSYunBasePack(
											259, 1,
											ReqMsgVideoModePack.getBodyLen()), type).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/********************获取视频模式***************************************/
						case 882: // 0x372
						{
							// A query: IOCtrlBuf is not read and the body carries 0, so only the
							// header command differs from the set request in case 880.
							temp = new ReqMsgVideoModePack(
									new NetSYunBasePack(
											258, 1,
											ReqMsgVideoModePack.getBodyLen()),0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/*********************重新格式化存储**************************************/
						case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ://
						{
							temp = new ReqFormatExtStoragePack(
									new NetSYunBasePack(
											284, 1,
											ReqFormatExtStoragePack.getBodyLen()), 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}							
						/********************重启系统命令**************************************/
						case 4097://
						{
							// Header-only packet whose second header field comes from the buffer's
							// first byte instead of the constant 1 used by the other cases.
							temp = new NetSYunBasePack(
									274,
									data.IOCtrlBuf[0]).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/********************设置系统时间**************************************/
						case 8705://									
						{
							temp = new NetSYunBasePack(
									287,
									1).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}					
						/********************请求设置日期时间OSD命令**************************/
						case 8707://
						{	
							// Two ints read at offsets 0 and 4 through
							// Packet.byteArrayToInt_Little, so the buffer needs at least 8 bytes.
							int blEnTime = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);
							int blEnLogon = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 4);
							temp = new ReqMsgSetOSDPack(new NetSYunBasePack(
									288, 1,
									ReqMsgSetOSDPack.getBodyLen()), blEnTime,blEnLogon).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/********************移动报警控制**************************************/
						case 8709://
						{								
							// IOCtrlBuf is ignored here, and the body carries zeros for both
							// values.
							temp = new ReqMsgAlarmMotionPack(
									new NetSYunBasePack(
											275, 1,
											ReqMsgAlarmMotionPack.getBodyLen()), 0, 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/********************设置音频报警****************************************/
						case 8711://
						{
							// Enable comes from the single byte at offset 24 and sensitivity from
							// the int at offset 4, so the buffer must be at least 25 bytes long.
							int enable = data.IOCtrlBuf[24];//
							int sensitivity = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 4);
							temp = new ReqMsgAlarmAudioPack(
									new NetSYunBasePack(
											276, 1,
											ReqMsgAlarmAudioPack.getBodyLen()), enable, sensitivity).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/********************获取红外触发报警参数****************************************/
						case 8717://
						{
							temp = new ReqMsgAlarmMotionPack(
									new NetSYunBasePack(
											277, 1,
											ReqMsgAlarmMotionPack.getBodyLen()), 0, 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}							
						/********************设置红外触发报警****************************************/
						case 8719://
						{
							int enable = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);//报警使能
							int sensitivity = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 4);
							// Same body type as the query in case 8717, but with header command
							// 278 and the two values read from offsets 0 and 4.
							temp = new ReqMsgAlarmMotionPack(
									new NetSYunBasePack(
											278, 1,
											ReqMsgAlarmMotionPack.getBodyLen()), enable, sensitivity).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/*****************仅含包头的请求*****************************/
						case 8772://
						{
							// Header only, with no body; the buffer content is not read.
							temp = new NetSYunBasePack(
									267,
									1).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/*****************获取红外(感应录像 报警录像  文件数量大小)***************************************/
						case 8784://
						{
							temp = new ReqMsgAlarmRecordPack(
									new NetSYunBasePack(
											279, 1,
											ReqMsgAlarmRecordPack.getBodyLen()), 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/******************设置移动录像*******************************/
						case 8786://(移动录像录像  左右反转 等使能类)
						{
							// One int at offset 0 becomes the whole body value.
							int state = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);//
							temp = new ReqMsgAlarmRecordPack(
									new NetSYunBasePack(
											280, 1,
											ReqMsgAlarmRecordPack.getBodyLen()), state).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************获取红外命令*******************************/
						case 8800://
						{
							temp = new ReqMsgNightVisionPack(
									new NetSYunBasePack(
											268, 1,
											ReqMsgNightVisionPack.getBodyLen()), 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************红外命令*******************************/
						case 8802://
						{
							int state = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);
							temp = new ReqMsgNightVisionPack(
									new NetSYunBasePack(
											269, 1,
											ReqMsgNightVisionPack.getBodyLen()), state).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/***************** 查询摄像机logo*****************************/
						case 8804://(查询摄像机logo)
						{
							temp = new NetSYunBasePack(
									285,
									1).getData();
							// Like cases 8772 and 8958, a header-only request that differs only in
							// its command number.
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/******************激光命令*******************************/
						case 8816://
						{
							temp = new ReqMsgLaserCtrlPack(
									new NetSYunBasePack(
											270, 1,
											ReqMsgLaserCtrlPack.getBodyLen()), 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						case 8818://
						{
							int state = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);
							temp = new ReqMsgLaserCtrlPack(
									new NetSYunBasePack(
											271, 1,
											ReqMsgLaserCtrlPack.getBodyLen()), state).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************激光命令增量*******************************/
						case 8820://
						{
							int state = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);
							if(state != 0){//判断是否需要加一
								// Nonzero values shift up by one, so 1 becomes 2 and 3 becomes 4,
								// while 0 stays 0. The packet then uses command 271, exactly like
								// case 8818.
								state = state + 1;
							}
							temp = new ReqMsgLaserCtrlPack(
									new NetSYunBasePack(
											271, 1,
											ReqMsgLaserCtrlPack.getBodyLen()), state).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************设置默认视频流参数*******************************/	
						case 8824://
						{	
							// Reads ints at offsets 4, 8 and 12 and skips the int at offset 0, so
							// the buffer needs 16 bytes.
							int resolution = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 4);
							int bitrate = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 8);
							int framerate = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 12);
							temp = new ReqMsgVideoStreamCfgPack(
									new NetSYunBasePack(
											273, 1,
											ReqMsgVideoStreamCfgPack.getBodyLen()), resolution,bitrate,framerate).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}	
						/******************获取SD卡存储模式*******************************/							
						case 8830://
						{
							// A query whose body carries zeros for both values; IOCtrlBuf is not
							// read.
							temp = new ReqMsgExtStoragePack(
									new NetSYunBasePack(
											283, 1,
											ReqMsgExtStoragePack.getBodyLen()), 0, 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************获取SD卡录像模式*******************************/							
						case 8832://
						{
							// A query with body value 0; case 8834 sends the same body type with
							// the state read from the buffer.
							temp = new ReqMsgSDRecordPack(
									new NetSYunBasePack(
											281, 1,
											ReqMsgSDRecordPack.getBodyLen()), 0).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/******************设置SD卡录像模式*******************************/								
						case 8834://
						{
							int state = Packet.byteArrayToInt_Little(data.IOCtrlBuf, 0);//设置录像状态
							temp = new ReqMsgSDRecordPack(
									new NetSYunBasePack(
											282, 1,
											ReqMsgSDRecordPack.getBodyLen()), state).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/*****************仅含包头的请求*****************************/
						case 8958://
						{
							temp = new NetSYunBasePack(
									286,
									1).getData();
							PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, temp, temp.length);
							break;
						}
						/*************************************************************/							
						default:
							// Unknown types are dequeued and dropped without a write.
							break;
						}
					}
				}
				// Skips the sleep so a backlog is drained back to back.
				continue;
			} else {
				try {
					// Idle poll when the session is down or the queue is missing or empty; 32 ms
					// bounds how long a newly queued request waits.
					Thread.sleep(32);
				} catch (InterruptedException e) {

				}
			}
		}
		// Logged only on the normal exit after the send loop, not after the early return.
		Camera.AoNiLogI(Tag, "===ThreadSYunSendIOCtrl exit===");
	}
}
