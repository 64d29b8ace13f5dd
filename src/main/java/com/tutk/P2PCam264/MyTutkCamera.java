/*
 * Camera that drives a device through worker threads, one set per AVChannel in the inherited
 * mAVChannels list, and judges connection from the inherited session id and each channel's AV
 * index. connect replaces the session thread. start creates a channel with its start and control
 * threads. startShow, startSpeaking and startListening add video and audio threads to a started
 * channel. The agent and connect-state methods keep no state.
 */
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
	
	public boolean isSessionConnected() {
		// A negative session id means no session.
		return mSID >= 0;
	}
	
	public boolean isChannelConnected(int avChannel) {
		boolean chStatus = false;

		synchronized (mAVChannels) {
			for (AVChannel ch: mAVChannels) {
				if (avChannel != ch.getChannel())
					continue;
				
				// Connected only when both the session id and the channel's AV index are
				// nonnegative; an unknown channel number returns false.
				if (mSID < 0 || ch.getAVIndex() < 0) { 	// channel is disconnected
					chStatus = false;
				} else {  										// channel is connected
					chStatus = true;
				}
				break;
			}
		}
		return chStatus;
	}
	
	public void connect(String uid, String pwd, String camid, String userId) {
		synchronized (mAVChannels) {
			this.mDevUID = uid;
			this.mDevPwd = pwd;
			this.mDevCamId = camid;
			this.mDevUserId = userId;
			// Credentials are stored before the new thread, built with this and 1, starts; any
			// previous connect thread is stopped first.
			if (mThreadConnectDev != null)
				mThreadConnectDev.SafeStop();
			mThreadConnectDev = new ThreadConnectDev(this, 1); //重新赋予新的session线程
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
		// For an existing channel only null thread slots are refilled, so repeated calls never
		// duplicate threads or change the stored account.
		if (channel == null) {
			AVChannel ch = new AVChannel(avChannel, viewAcc, viewPwd);
			mAVChannels.add(ch);
			// Start a new thread to stat an AV Channel
			ch.threadStartDev = new ThreadStartDev(ch, this);
			ch.threadStartDev.SafeStart();

			ch.threadRecvIOCtrl = new ThreadRecvIOCtrl(ch, this);
			ch.threadRecvIOCtrl.SafeStart();

			ch.threadSendIOCtrl = new ThreadSendIOCtrl(ch, this);
			ch.threadSendIOCtrl.SafeStart();
		} else {
			if (channel.threadStartDev == null) {
				channel.threadStartDev = new ThreadStartDev(channel, this);
				channel.threadStartDev.SafeStart();
			}
			if (channel.threadRecvIOCtrl == null) {
				channel.threadRecvIOCtrl = new ThreadRecvIOCtrl(channel, this);
				channel.threadRecvIOCtrl.SafeStart();
			}
			if (channel.threadSendIOCtrl == null) {
				channel.threadSendIOCtrl = new ThreadSendIOCtrl(channel, this);
				channel.threadSendIOCtrl.SafeStart();
			}
		}

	}
	
	public void startShow(int avChannel) {
		synchronized (mAVChannels) {
			for (int i = 0; i < mAVChannels.size(); i++) {
				AVChannel ch = mAVChannels.get(i);
				if (ch.getChannel() != avChannel)
					continue;

				if (ch.VideoFrameQueue != null)
					ch.VideoFrameQueue.removeAll();

				// Existing decode and receive threads are left running, so a repeated call only
				// flushes queued frames; unknown channel numbers are ignored.
				if (ch.threadDecVideo == null) {
					ch.threadDecVideo = new ThreadDecodeVideo2(ch, this);
					ch.threadDecVideo.SafeStart();
				}
				if (ch.threadRecvVideo == null) {
					ch.threadRecvVideo = new ThreadRecvVideo2(ch, this);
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
				
				// Flushes the AudioFrameQueue that startListening also uses, dropping audio queued
				// for either direction.
				if (ch.AudioFrameQueue != null)
					ch.AudioFrameQueue.removeAll();
				
				if (ch.mThreadSendAudio == null) {
					ch.mThreadSendAudio = new ThreadSendAudio(ch, this);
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
				
				if (ch.threadRecvAudio == null) {
					ch.threadRecvAudio = new ThreadRecvAudio(ch, this);
					ch.threadRecvAudio.SafeStart();
				}
				break;
			}
		}
	}
	
	public P2PTunnelAgent getAgent()
	{
		// Always returns null, and getAgentState always returns false; setAgentState and
		// setConnectState ignore their argument, so callers must handle a missing agent.
		return null;
	}
	
	public void setAgentState(boolean flag)
	{
		
	}
	
	public boolean getAgentState()
	{
		return false;
	}
	
	public void setConnectState(boolean flag)
	{		
		
	}
	
	public boolean isLogin() {
		// Uses the inherited mLogin field, with no link to mSID.
		return this.mLogin;
	}

	public void setLogin(boolean b) {
		this.mLogin = b;
	}
	
}
