package com.tutk.P2PCam264;

import com.p2p.pppp_thread.ThreadSYunConnectDev;
import com.p2p.pppp_thread.ThreadSYunRecvAudio;
import com.p2p.pppp_thread.ThreadSYunRecvIOCtrl;
import com.p2p.pppp_thread.ThreadSYunRecvVideo2;
import com.p2p.pppp_thread.ThreadSYunSendAudio;
import com.p2p.pppp_thread.ThreadSYunSendIOCtrl;
import com.p2p.pppp_thread.ThreadSYunStartDev;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.ThreadDecodeVideo2;

/**
 * In this transport, connection state is an explicit flag set through setConnectState. It is not
 * derived from a session id.
 */
public class MySYunCamera extends MyCamera
{	
	public boolean mIsSYunConnected = false;
	
	public MySYunCamera(String name, String uid, String acc, String pwd, String camid, String fwver, 
			String bing_type, String authvalue, String p2ptype) {
		super(name, uid, acc, pwd, camid, fwver, bing_type, authvalue, p2ptype);
		registerIOTCListener(this);
		mIsSYunConnected = false;
	}
	
	public boolean isSessionConnected(){
		return mIsSYunConnected;
	}
	
	public boolean isChannelConnected(int avChannel) {
		// The channel number is ignored, so every channel reports the same session flag.
		return mIsSYunConnected;
	}
	
	/**
	 * 连接SYun设备的方法
	 */
	public void connect(String UID, String pwd, String camid, String serverstr) {
		// The lock makes the credential update and the thread swap happen together. The old
		// connect thread is stopped first, so only one runs at a time.
		synchronized (mAVChannels) {
			this.mDevUID = UID;
			this.mDevPwd = pwd;
			this.mDevCamId = camid;
			this.mDevUserId = serverstr;
			if (mThreadConnectDev != null)
				mThreadConnectDev.SafeStop();
			mThreadConnectDev = new ThreadSYunConnectDev(this); //重新赋予新的session线程
			mThreadConnectDev.SafeStart();
		}
	}
	
	/**
	 * A channel number that is already known reuses its AVChannel, and only its missing threads
	 * are started. A new number gets start, IO-receive and IO-send threads.
	 */
	public void start(int avChannel, String viewAcc, String viewPwd) {
		// Create a new AVChannel
		AVChannel channelThread = null;
		synchronized (mAVChannels) {
			for (AVChannel session: mAVChannels) {
				if (session.getChannel() == avChannel) {
					channelThread = session;
					break;
				}
			}
		}
		if (channelThread == null) {
			AVChannel session = new AVChannel(avChannel, viewAcc, viewPwd);
			mAVChannels.add(session);
			// Start a new thread to stat an AV Channel
			session.threadStartDev = new ThreadSYunStartDev(session, this);
			session.threadStartDev.SafeStart();

			session.threadRecvIOCtrl = new ThreadSYunRecvIOCtrl(session, this);
			session.threadRecvIOCtrl.SafeStart();

			session.threadSendIOCtrl = new ThreadSYunSendIOCtrl(session, this);
			session.threadSendIOCtrl.SafeStart();
		} else {
			if (channelThread.threadStartDev == null) {
				channelThread.threadStartDev = new ThreadSYunStartDev(channelThread, this);
				channelThread.threadStartDev.SafeStart();
			}
			if (channelThread.threadRecvIOCtrl == null) {
				channelThread.threadRecvIOCtrl = new ThreadSYunRecvIOCtrl(channelThread, this);
				channelThread.threadRecvIOCtrl.SafeStart();
			}
			if (channelThread.threadSendIOCtrl == null) {
				channelThread.threadSendIOCtrl = new ThreadSYunSendIOCtrl(channelThread, this);
				channelThread.threadSendIOCtrl.SafeStart();
			}
		}

	}
	
	public void startShow(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel session = (AVChannel) mAVChannels.get(i);
				if (session.getChannel() != avChannel)
					continue;
				// Stale frames are dropped. Then the decode and receive threads are always stopped
				// and recreated, so calling this again restarts video. The old receiver is waited
				// for, so that its video stop reaches the camera before the new one's start.
				if (session.VideoFrameQueue != null)
					session.VideoFrameQueue.removeAll();
				if (session.threadDecVideo != null) {
					stopAndJoin(session.threadDecVideo);
					session.threadDecVideo = null;
				}
				if (session.threadDecVideo == null) {
					session.threadDecVideo = new ThreadDecodeVideo2(session, this);
					session.threadDecVideo.SafeStart();
				}
				if (session.threadRecvVideo != null) {
					stopAndJoin(session.threadRecvVideo);
					session.threadRecvVideo = null;
				}
				if (session.threadRecvVideo == null) {
					session.threadRecvVideo = new ThreadSYunRecvVideo2(session, this);
					session.threadRecvVideo.SafeStart();
				}
				break;
			}
		}
	}
	
	public void startSpeaking(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel session = (AVChannel) mAVChannels.get(i);
				if (session.getChannel() != avChannel)
					continue;
				// This is the same queue that startListening clears. A sender is created only if
				// none exists, so repeated calls do not add a second one.
				if (session.AudioFrameQueue != null)
					session.AudioFrameQueue.removeAll();
				if (session.mThreadSendAudio == null) {
					session.mThreadSendAudio = new ThreadSYunSendAudio(session, this);
					session.mThreadSendAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	/**
	 * Nothing happens when the channel was never started with start().
	 */
	public void startListening(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel session = (AVChannel) mAVChannels.get(i);
				if (avChannel != session.getChannel())
					continue;
				if (session.AudioFrameQueue != null)
					session.AudioFrameQueue.removeAll();
				if (session.threadRecvAudio == null) {
					session.threadRecvAudio = new ThreadSYunRecvAudio(session, this);
					session.threadRecvAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public void setConnectState(boolean flag)
	{
		mIsSYunConnected = flag;
	}
	
	public void disconnect() {
		super.disconnect();
	}
	
	public boolean isLogin() {
		return this.mLogin;
	}

	public void setLogin(boolean b) {
		this.mLogin = b;
	}
	
}
