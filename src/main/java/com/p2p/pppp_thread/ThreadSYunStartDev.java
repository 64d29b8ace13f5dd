/*
 * Keeps a device session watched and logged in. run waits until mCamera.mSID is non-negative. It
 * then calls PPCS_Check every five seconds, flips the Camera's connect state and reports a session
 * code on each change, and, while the session is usable but not logged in, builds and hands over a
 * login packet. SafeStop wakes the pause so the loop ends promptly. On exit the thread marks the
 * camera disconnected and clears the AVChannel's reference to it.
 */
package com.p2p.pppp_thread;

import com.brivivan.Jni.briviVanAES;
import com.brivivan.Pack.NetSYunBasePack;
import com.brivivan.Pack.ReqMsgLogin;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_Session;
import com.tutk.IOTC.Camera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;

public class ThreadSYunStartDev extends SafeThread {
	public static final String Tag = "ThreadSYunStartDev";
	/**
	 * Private lock for the five-second pause in run, so SafeStop wakes only this thread.
	 */
	private Object mWaitObject = new Object();

	private com.tutk.Thread.AVChannel mAVChannel;
	private Camera mCamera;

	public ThreadSYunStartDev(AVChannel mAVChannel, Camera mCamera) {
		super();
		this.mAVChannel = mAVChannel;
		this.mCamera = mCamera;
	}

	@Override
	public void SafeStop() {
		super.SafeStop();
		// Notifies after the flag change so a waiting run wakes, checks isRunFlg again and exits
		// instead of sleeping out its five seconds.
		synchronized (mWaitObject) {
			mWaitObject.notify();
		}
	}

	@Override
	public void run() {
		while (true == this.isRunFlg) {
			/***********************首先检查设备连接*********************************************************/
			if (mCamera.mSID < 0) {
				// A negative SID means there is no session handle yet: wait up to one second on
				// the shared connect object, then retry.
				try {
					synchronized (mCamera.mWaitObjectForConnected) {
						mCamera.mWaitObjectForConnected.wait(1000); // 等待设备连接
					}
				} catch (Exception e) {

				}
				continue;
			}
			/**********************检查设备连接*******************************************************/
			st_PPCS_Session SInfo = new st_PPCS_Session();
			// A result of 0 means the session is usable; state is changed and reported only on
			// transitions, not on every pass.
			int ret = PPCS_APIs.PPCS_Check(mCamera.mSID, SInfo);			
			if (ret == 0) {// 当前设备可连接
				if (!mCamera.isSessionConnected()) {// 会话可用但尚未标记为已连接
					mCamera.setConnectState(true);
					mCamera.receiveSessionInfo(2);
				}
			} else {				
				if (mCamera.isSessionConnected()) {// 设备连接
													// 并且连接成功设备就断了，设置false
					mCamera.setConnectState(false);
					mCamera.receiveSessionInfo(8);					
				}
			}
			/********************登录设备*****************************************************/
			if (ret == 0) {// 当前设备可连接
				if (!mCamera.isLogin()) {// 尚未登录
					sendOnLineCmd();
				}
			}
			try {
				synchronized (mWaitObject) {
					// Checked under the lock, so a stop made before this point is seen here, and
					// one made after it can only notify once wait has released the lock.
					if (isRunFlg)
						mWaitObject.wait(5000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Cleanup after the loop releases the AVChannel's reference to this thread.
		mCamera.setConnectState(false);
		mAVChannel.threadStartDev = null;
		Camera.AoNiLogI(Tag, "===ThreadSYunStartDev exit===");
	}

	/**********************发送在线login命令******************************************************/
	private void sendOnLineCmd() {
		/*****************设置登录用户参数********************************************/
		byte[] oldpwd = new byte[64];
		byte[] key = new byte[16];
		byte[] newpwd = new byte[256];
		// The password's default-charset bytes must fit the 64-byte buffer or arraycopy throws;
		// shorter passwords are zero-padded.
		System.arraycopy(mCamera.mDevPwd.getBytes(), 0, oldpwd, 0,
				mCamera.mDevPwd.getBytes().length);
		String KEY = mCamera.mDevCamId;		
		// the key holds the id's first 16 bytes, as many as fit
		System.arraycopy(KEY.getBytes(), 0, key, 0,
				Math.min(KEY.getBytes().length, key.length));
		briviVanAES mengyou = new briviVanAES();// 包含一个jni 的so
		// The full 256-byte result goes to ReqMsgLogin with the user id, under a header with
		// command 256, and is handed over as I/O-control type 256.
		mengyou.generateP2Ppass(oldpwd, newpwd, key);//newpwd 是 将 oldpwd 使用key的编码后的结果
		/*****************发送登录数据包********************************************/
		mCamera.sendIOCtrl(
				0,
				256,
				new ReqMsgLogin(new NetSYunBasePack(256, 1, ReqMsgLogin
						.getBodyLen()), mCamera.mDevUserId, newpwd).getData());

	}

}
