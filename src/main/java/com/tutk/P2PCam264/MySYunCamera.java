/*
 * Camera that drives a device through worker threads, one set per AVChannel held in the inherited
 * mAVChannels list. connect replaces the session thread. start creates a channel with its start
 * and control threads. startShow, startSpeaking and startListening then attach video and audio
 * threads to a channel that start already created. Connection state is only the mIsSYunConnected
 * flag, which setConnectState writes, not a session id.
 */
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

public class MySYunCamera extends MyCamera
{	
	public boolean mIsSYunConnected = false;
	
	public MySYunCamera(String name, String uid, String acc, String pwd, String camid, String fwver, 
			String bing_type, String authvalue, String p2ptype) {
		super(name, uid, acc, pwd, camid, fwver, bing_type, authvalue, p2ptype);
		// Registers itself so the MyCamera callbacks parse this device's control replies.
		registerIOTCListener(this);
		mIsSYunConnected = false;
	}
	
	public boolean isSessionConnected(){
		return mIsSYunConnected;
	}
	
	public boolean isChannelConnected(int avChannel) {
		// Returns the session flag for every channel number, including channels never started.
		return mIsSYunConnected;
	}
	
	/**
	 * 连接SYun设备的方法
	 */
	public void connect(String uid, String pwd, String camid, String userId) {
		// Credentials go into inherited fields before the new thread starts, so it sees this
		// call's values; any previous connect thread is stopped first.
		synchronized (mAVChannels) {
			this.mDevUID = uid;
			this.mDevPwd = pwd;
			this.mDevCamId = camid;
			this.mDevUserId = userId;
			if (mThreadConnectDev != null)
				mThreadConnectDev.SafeStop();
			mThreadConnectDev = new ThreadSYunConnectDev(this); //重新赋予新的session线程
			mThreadConnectDev.SafeStart();
		}
	}
	
	public void start(int avChannel, String viewAcc, String viewPwd) {
		// Create a new AVChannel
		AVChannel channel = null;
		synchronized (mAVChannels) {
			for (AVChannel ch: mAVChannels) {
				if (ch.getChannel() == avChannel) {
					channel = ch;
					break;
				}
			}
		}
		// When the channel already exists, only its missing threads are recreated, so a repeated
		// start neither duplicates threads nor changes the stored account and password.
		if (channel == null) {
			AVChannel ch = new AVChannel(avChannel, viewAcc, viewPwd);
			mAVChannels.add(ch);
			// Start a new thread to stat an AV Channel
			ch.threadStartDev = new ThreadSYunStartDev(ch, this);
			ch.threadStartDev.SafeStart();

			ch.threadRecvIOCtrl = new ThreadSYunRecvIOCtrl(ch, this);
			ch.threadRecvIOCtrl.SafeStart();

			ch.threadSendIOCtrl = new ThreadSYunSendIOCtrl(ch, this);
			ch.threadSendIOCtrl.SafeStart();
		} else {
			if (channel.threadStartDev == null) {
				channel.threadStartDev = new ThreadSYunStartDev(channel, this);
				channel.threadStartDev.SafeStart();
			}
			if (channel.threadRecvIOCtrl == null) {
				channel.threadRecvIOCtrl = new ThreadSYunRecvIOCtrl(channel, this);
				channel.threadRecvIOCtrl.SafeStart();
			}
			if (channel.threadSendIOCtrl == null) {
				channel.threadSendIOCtrl = new ThreadSYunSendIOCtrl(channel, this);
				channel.threadSendIOCtrl.SafeStart();
			}
		}

	}
	
	public void startShow(int avChannel) {
		synchronized (mAVChannels) {
			// A channel number not yet created by start matches nothing, so the call does nothing.
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel ch = mAVChannels.get(i);
				if (ch.getChannel() != avChannel)
					continue;
				// Stale frames are dropped. Then the decode and receive threads are always stopped
				// and recreated, so calling this again restarts video. The old receiver is waited
				// for, so that its video stop reaches the camera before the new one's start.
				if (ch.VideoFrameQueue != null)
					ch.VideoFrameQueue.removeAll();
				if (ch.threadDecVideo != null) {
					stopAndJoin(ch.threadDecVideo);
					ch.threadDecVideo = null;
				}
				if (ch.threadDecVideo == null) {
					ch.threadDecVideo = new ThreadDecodeVideo2(ch, this);
					ch.threadDecVideo.SafeStart();
				}
				if (ch.threadRecvVideo != null) {
					stopAndJoin(ch.threadRecvVideo);
					ch.threadRecvVideo = null;
				}
				if (ch.threadRecvVideo == null) {
					ch.threadRecvVideo = new ThreadSYunRecvVideo2(ch, this);
					ch.threadRecvVideo.SafeStart();
				}
				break;
			}
		}
	}
	
	public void startSpeaking(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel ch = mAVChannels.get(i);
				if (ch.getChannel() != avChannel)
					continue;
				// startSpeaking and startListening flush the same AudioFrameQueue, so starting one
				// also drops audio queued for the other.
				if (ch.AudioFrameQueue != null)
					ch.AudioFrameQueue.removeAll();
				// Unlike startShow, an existing send thread is kept, so a second call only flushes
				// the queue.
				if (ch.mThreadSendAudio == null) {
					ch.mThreadSendAudio = new ThreadSYunSendAudio(ch, this);
					ch.mThreadSendAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public void startListening(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel ch = mAVChannels.get(i);
				if (avChannel != ch.getChannel())
					continue;
				if (ch.AudioFrameQueue != null)
					ch.AudioFrameQueue.removeAll();
				// An existing receive thread is kept, so a repeated call only flushes the queue.
				if (ch.threadRecvAudio == null) {
					ch.threadRecvAudio = new ThreadSYunRecvAudio(ch, this);
					ch.threadRecvAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public void setConnectState(boolean flag)
	{
		// The flag starts false in the constructor and only this setter changes it.
		mIsSYunConnected = flag;
	}
	
	public void disconnect() {
		super.disconnect();
	}
	
	public boolean isLogin() {
		// Reads and writes the inherited mLogin field with no check against the connection flag.
		return this.mLogin;
	}

	public void setLogin(boolean b) {
		this.mLogin = b;
	}
	
}
