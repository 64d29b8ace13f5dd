package com.tutk.P2PCam264;

import com.starxnet.p2p.P2PTunnelAgent;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.ThreadConnectDev;
import com.tutk.Thread.ThreadDecodeVideo2;
import com.tutk.Thread.ThreadRecvAudio;
import com.tutk.Thread.ThreadRecvIOCtrl;
import com.tutk.Thread.ThreadRecvVideo2;
import com.tutk.Thread.ThreadSendAudio;
import com.tutk.Thread.ThreadSendIOCtrl;
import com.tutk.Thread.ThreadStartDev;

public class MyTutkCamera extends MyCamera
{	
	public MyTutkCamera(String name, String uid, String acc, String pwd, String camid, String fwver, 
			String bing_type, String authvalue, String p2ptype) {
		super(name, uid, acc, pwd, camid, fwver, bing_type, authvalue, p2ptype);
		registerIOTCListener(this);
	}
	
	/**
	 * A negative session id means no session is open.
	 */
	public boolean isSessionConnected() {
		return mSID >= 0;
	}
	
	public boolean isChannelConnected(int avChannel) {
		// This stays false when the channel was never started, and also when either the session id
		// or the channel's AV index is negative.
		boolean chStatus = false;

		synchronized (mAVChannels) {
			for (AVChannel session: mAVChannels) {
				if (avChannel != session.getChannel())
					continue;
				
				if (mSID < 0 || session.getAVIndex() < 0) { 	// channel is disconnected
					chStatus = false;
				} else {  										// channel is connected
					chStatus = true;
				}
				break;
			}
		}
		return chStatus;
	}
	
	public void connect(String UID, String pwd, String camid, String serverstr) {
		// Credentials and the connect thread are replaced under one lock. Any running connect
		// thread is stopped before the new one starts.
		synchronized (mAVChannels) {
			this.mDevUID = UID;
			this.mDevPwd = pwd;
			this.mDevCamId = camid;
			this.mDevUserId = serverstr;
			if (mThreadConnectDev != null)
				mThreadConnectDev.SafeStop();
			mThreadConnectDev = new ThreadConnectDev(this, 1); //重新赋予新的session线程
			mThreadConnectDev.SafeStart();
		}
	}

	/**
	 * An existing AVChannel for this number is reused, and only the threads whose fields are null
	 * are started again.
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
			session.threadStartDev = new ThreadStartDev(session, this);
			session.threadStartDev.SafeStart();

			session.threadRecvIOCtrl = new ThreadRecvIOCtrl(session, this);
			session.threadRecvIOCtrl.SafeStart();

			session.threadSendIOCtrl = new ThreadSendIOCtrl(session, this);
			session.threadSendIOCtrl.SafeStart();
		} else {
			if (channelThread.threadStartDev == null) {
				channelThread.threadStartDev = new ThreadStartDev(channelThread, this);
				channelThread.threadStartDev.SafeStart();
			}
			if (channelThread.threadRecvIOCtrl == null) {
				channelThread.threadRecvIOCtrl = new ThreadRecvIOCtrl(channelThread, this);
				channelThread.threadRecvIOCtrl.SafeStart();
			}
			if (channelThread.threadSendIOCtrl == null) {
				channelThread.threadSendIOCtrl = new ThreadSendIOCtrl(channelThread, this);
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

				// Only the frame queue is reset. Unlike the SYun variant, running decode and
				// receive threads are kept, not restarted.
				if (session.VideoFrameQueue != null)
					session.VideoFrameQueue.removeAll();

				if (session.threadDecVideo == null) {
					session.threadDecVideo = new ThreadDecodeVideo2(session, this);
					session.threadDecVideo.SafeStart();
				}
				if (session.threadRecvVideo == null) {
					session.threadRecvVideo = new ThreadRecvVideo2(session, this);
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
				
				// This clears the audio queue shared with startListening. A sender thread is
				// created only when none exists.
				if (session.AudioFrameQueue != null)
					session.AudioFrameQueue.removeAll();
				
				if (session.mThreadSendAudio == null) {
					session.mThreadSendAudio = new ThreadSendAudio(session, this);
					session.mThreadSendAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public void startListening(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel session = (AVChannel) mAVChannels.get(i);
				if (avChannel != session.getChannel())
					continue;
				
				if (session.AudioFrameQueue != null)
					session.AudioFrameQueue.removeAll();
				
				if (session.threadRecvAudio == null) {
					session.threadRecvAudio = new ThreadRecvAudio(session, this);
					session.threadRecvAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public P2PTunnelAgent getAgent()
	{
		// This always returns null, so callers must handle having no tunnel agent.
		return null;
	}
	
	public void setAgenState(boolean flag)
	{
		
	}
	
	public boolean getAgenState()
	{
		return false;
	}
	
	/**
	 * This does nothing here, because connection state comes from mSID.
	 */
	public void setConnectState(boolean flag)
	{		
		
	}
	
	public boolean isLogin() {
		return this.mLogin;
	}

	public void setLogin(boolean b) {
		this.mLogin = b;
	}
	
}
