/*
 * Receives control messages from a PPCS session on channel 0 and relays them to the Camera. The
 * run loop first waits for the camera's session to connect. It then repeatedly reads a 32-byte
 * header and parses it into a NetSYunBasePack. Depending on its controlMask, it either updates the
 * login state or reads a body of contentLength bytes and passes it to Camera.receiveIOCtrlData
 * under a mapped IO type. Failed reads back off on mWaitObject, which SafeStop notifies so
 * shutdown is not held up by that wait. When the loop ends, the thread closes the session, resets
 * mSID to -1 and reports channel value 8.
 */
package com.p2p.pppp_thread;

import com.brivivan.Pack.NetSYunBasePack;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;

import java.io.ByteArrayInputStream;

public class ThreadSYunRecvIOCtrl extends SafeThread {
	private static String Tag = "ThreadSYunRecvIOCtrl";

	private Camera mCamera;
	private AVChannel mAVChannel;
	/**
	 * Private monitor shared only by run's retry wait and SafeStop's notify.
	 */
	private Object mWaitObject;


	public ThreadSYunRecvIOCtrl(AVChannel ch, Camera camera) {
		mWaitObject = new Object();
		mAVChannel = ch;
		mCamera = camera;
	}

	/**
	 * Notifies mWaitObject before calling the base SafeStop, so a run loop parked in the 500 ms
	 * retry wait wakes at once and rechecks its loop condition.
	 */
	public void SafeStop() {
		Camera.AoNiLogI(Tag, "  SafeStop() .........");
		synchronized (mWaitObject) {
	        mWaitObject.notify();
        }

		super.SafeStop();
	}
	private ByteArrayInputStream in;
	private NetSYunBasePack tmpBasePack;
	private final int TIME_OUT= 0;
	/**
	 * Timeout in milliseconds used both for every PPCS_Read and for the back-off wait after a
	 * failed header read.
	 */
	private final int TimeOut_ms = 500;

 	public  boolean isReady = false;
	public void run() {

		/* 等待Session连接成功 */
		while( isRunFlg && !mCamera.isSessionConnected() ) {
			try {
				// Waits at most one second per pass, so isRunFlg is rechecked even when no one
				// notifies the connection monitor.
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait( 1000 );
				}
	        } catch (Exception e1) {
	        }
		}

		// If the thread is stopped before the session connects, it returns without closing the
		// session or reporting the channel value.
		if( mCamera.isSessionConnected() ) {
			Camera.AoNiLogI(Tag, "===ThreadSYunRecvIOCtrl start=== ");
			int nRet = 0;

			// Reused for every header read; nRecvSize is a one-element array because PPCS_Read
			// reports the delivered byte count back through it.
			byte[] buffer = new byte[32];
			int[] nRecvSize = new int[1];
			while ( isRunFlg && mCamera.isSessionConnected() ) {
				// Reset to 32 before each header read, because the previous read left the
				// delivered count in nRecvSize.
				nRecvSize[0] = 32;
				nRet = PPCS_APIs.PPCS_Read( mCamera.mSID, (byte) 0, buffer, nRecvSize, TimeOut_ms);
				// The header is parsed on any non-negative return from the read.
				if ( nRet >= 0 ) {
					in = new ByteArrayInputStream(buffer);
					tmpBasePack = new NetSYunBasePack(in);
					// A header that fails validation is skipped, and its body (if any) is not read
					// here.
					if (tmpBasePack.valid) {
						switch (tmpBasePack.controlMask) {
						// Mask 256 has no body read: workType 2 marks the camera logged in, and
						// any other value marks it logged out.
						case 256: {
							if (tmpBasePack.workType == 2) {
								mCamera.setLogin(true);
							}  else {
								mCamera.setLogin(false);
							}
							}
							break;

						case 258: {
							// Each body-carrying case reads exactly contentLength bytes, so the
							// next read on channel 0 starts at a header.
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								// The body is forwarded only when the full length arrived; for
								// example, contentLength 40 with 32 reported back in nRecvSize is
								// dropped.
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									// Mask 258 is forwarded under the same IO type, 258.
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 258, recData);
								}

							}
						}
						break;

						case 266: {
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									// Mask 266 is forwarded as IO type 8191, so listeners see the
									// mapped type rather than the wire mask; the other cases
									// follow the same pattern.
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8191, recData);
								}

							}
						}
						break;
						case 267: {
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8773, recData);
								}

							}
						}
						break;
						case 268: {
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8801, recData);
								}

							}
						}
						break;
						case 270: {
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 270, recData);
								}

							}
						}
						break;
						case 272:{
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8823, recData);
								}

							}
						}break;
						case 275: {
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
									byte[] recData = new byte[tmpBasePack.contentLength];
									nRecvSize[0] = tmpBasePack.contentLength;
									int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
											recData, nRecvSize, TimeOut_ms);
									if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
										mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 275, recData);
									}

								}
							}break;

						case 277:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8718, recData);
								}

							}
							break;
						case 279:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8785, recData);
								}

							}
							break;
						case 281:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8833, recData);
								}

							}
							break;
						case 283:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8831, recData);
								}

							}
							break;
						case 284:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									// Mask 284 maps to the AVIOCTRLDEFs format-storage response
									// type instead of a literal number.
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP, recData);
								}

							}
							break;
						case 285:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8805, recData);
								}

							}
							break;
						case 286:
							// Mask 286 is forwarded with a null body, and only when contentLength
							// is 0; a non-zero length leaves its body unread.
							if (tmpBasePack.contentLength == 0) {
								mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8959, null);
							}
							break;
						case 287:
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								int ret = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
								if (ret >= 0 && nRecvSize[0] == tmpBasePack.contentLength) {
									mCamera.receiveIOCtrlData(mAVChannel.getChannel(), 8706, recData);
								}

							}
							break;
						default:
							// Unknown masks still consume their body, so the stream stays aligned
							// to headers.
							if (tmpBasePack.contentLength > 0) {
								// 读取内容部分（丢弃）
								byte [] recData = new byte[tmpBasePack.contentLength];
								nRecvSize[0] = tmpBasePack.contentLength;
								nRet = PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 0,
										recData, nRecvSize, TimeOut_ms);
							}
							break;
						}

					}
				} else {
					// Reached when the header read fails; waiting up to 500 ms on mWaitObject
					// paces retries, and SafeStop's notify ends the wait early.
					try {
						synchronized (mWaitObject) {
					        mWaitObject.wait(TimeOut_ms);
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Closes the session only if mSID is still non-negative, and marks it closed with -1
			// so later checks of mSID see no open session.
			if (mCamera.mSID >= 0) {
				PPCS_APIs.PPCS_Close(mCamera.mSID);
				mCamera.mSID = -1;
			}
			
			// Reports value 8 for this channel to the camera after the session has been closed.
			mCamera.receiveChannelInfo(mAVChannel.getChannel(), 8);

			Camera.AoNiLogI(Tag, "===ThreadSYunRecvIOCtrl exit===");
		}
	}
}
