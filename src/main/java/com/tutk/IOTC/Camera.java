package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;
import com.tutk.Thread.ThreadWriteMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of both transports. It holds the session, the channels and the listeners, and hands
 * IO-control replies and session and channel states to every listener. The subclasses connect
 * and start the threads of their transport; disconnect is shared.
 */
public abstract class Camera {
	public static final String Tag = "Camera";
	public static boolean mLogEnable = true;
	private static boolean mInited = false;

	private static final int MAX_FRAME_SIZE = 512 * 1024;
	private static final int FRAME_BUF_COUNT = 16;
	private static final long JOIN_TIME_MS = 1000;

	/**
	 * The functions a shared user may be granted; a camera's auth_value is the sum of the granted
	 * ones. The owner (bind type "0") has them all.
	 */
	public static final int AUTH_VIEW_USER_LIST = 1;
	public static final int AUTH_CHANGE_DISPLAY_SETTING = 2;
	public static final int AUTH_CHANGE_ALERT_SETTING = 4;
	public static final int AUTH_CHANGE_STORAGE = 8;
	public static final int AUTH_CAPTURE_PICTURE = 16;
	public static final int AUTH_LOCAL_RECORD = 32;
	public static final int AUTH_CONTROL_LISTEN = 64;
	public static final int AUTH_TURN_SPEAKER = 128;

	/** Receive buffer of the TUTK video receivers; its length is the largest frame. */
	public static final byte[] recdata = new byte[MAX_FRAME_SIZE];
	public static final TkNetBuffer videoDataBuffer = new TkNetBuffer(FRAME_BUF_COUNT, MAX_FRAME_SIZE);
	public static final TkPcBuffer MediaDataBuffer = new TkPcBuffer();

	/** The session id; negative when there is none (it may then hold the SDK's error code). */
	public volatile int mSID = -1;
	public final Object mWaitObjectForConnected = new Object();
	public final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	public final List<AVChannel> mAVChannels = Collections.synchronizedList(new ArrayList<AVChannel>());
	public int mCamIndex = 0;

	public volatile String mDevUID;
	public volatile String mDevPwd;
	public volatile String mDevCamId;
	/** The cloud user id; the SYun camera's login name. */
	public volatile String mDevUserId;

	protected volatile SafeThread mThreadConnectDev;
	protected volatile boolean mLogin = false;

	/** "0" is the owner. */
	protected String mBindType;
	protected int mAuthvalue;
	/** 1 is SYun/PPCS, anything else TUTK. */
	protected int mP2PType;

	/** Once per process: the SDKs. */
	public static synchronized void init() {
		if (mInited)
			return;
		IOTCAPIs.IOTC_Initialize2(0);
		AVAPIs.avInitialize(32);
		PPCS_APIs.PPCS_Initialize(null);
		mInited = true;
	}

	public static void AoNiLogI(String tag, String msg) {
		if (mLogEnable)
			Log.i(tag, msg);
	}

	public abstract void connect(String uid, String pwd, String camId, String userId);

	public abstract void start(int avChannel, String viewAcc, String viewPwd);

	public abstract void startShow(int avChannel);

	public abstract void startSpeaking(int avChannel);

	public abstract void startListening(int avChannel);

	public abstract boolean isSessionConnected();

	public abstract boolean isChannelConnected(int avChannel);

	public abstract void setConnectState(boolean flag);

	public abstract boolean isLogin();

	public abstract void setLogin(boolean b);

	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		synchronized (mIOTCListeners) {
			if (listener == null || mIOTCListeners.contains(listener))
				return false;
			return mIOTCListeners.add(listener);
		}
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
		synchronized (mIOTCListeners) {
			return mIOTCListeners.remove(listener);
		}
	}

	/** Queued for the channel's send thread; dropped when the channel was never started. */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch != null)
			ch.IOCtrlQueue.Enqueue(ch.getAVIndex(), type, data);
	}

	public void receiveSessionInfo(int resultCode) {
		for (IRegisterIOTCListener listener : mIOTCListeners)
			listener.receiveSessionInfo(this, resultCode);
	}

	public void receiveChannelInfo(int avChannel, int resultCode) {
		for (IRegisterIOTCListener listener : mIOTCListeners)
			listener.receiveChannelInfo(this, avChannel, resultCode);
	}

	public void receiveIOCtrlData(int avChannel, int type, byte[] data) {
		for (IRegisterIOTCListener listener : mIOTCListeners)
			listener.receiveIOCtrlData(this, avChannel, type, data);
	}

	/** Bits are inverted: a clear bit means supported. An unknown channel supports nothing. */
	public long getChannelServiceType(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		return ch == null ? 0xFFFFFFFFL : ch.getServiceType();
	}

	public void stopShow(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch == null)
			return;
		SafeThread recv = ch.threadRecvVideo;
		SafeThread dec = ch.threadDecVideo;
		ch.threadRecvVideo = null;
		ch.threadDecVideo = null;
		stopAndJoin(recv);
		stopAndJoin(dec);
		ch.VideoFrameQueue.removeAll();
	}

	public void stopListening(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch == null)
			return;
		SafeThread t = ch.threadRecvAudio;
		ch.threadRecvAudio = null;
		stopAndJoin(t);
		ch.AudioFrameQueue.removeAll();
	}

	public void stopSpeaking(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch == null)
			return;
		SafeThread t = ch.mThreadSendAudio;
		ch.mThreadSendAudio = null;
		if (t != null)
			t.SafeStop();
	}

	public void stopRecording(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch == null)
			return;
		SafeThread t = ch.threadWriteMedia;
		ch.threadWriteMedia = null;
		if (t != null)
			t.SafeStop();
	}

	/** Records the channel into an MP4 at path until stopRecording; a running recording is kept. */
	public void startRecording(int avChannel, String path, int width, int height) {
		AVChannel ch = getAVChannel(avChannel);
		if (ch == null || ch.threadWriteMedia != null)
			return;
		ch.threadWriteMedia = new ThreadWriteMedia(ch, this, path, width, height);
		ch.threadWriteMedia.SafeStart();
	}

	/** A copy of the channel's last decoded picture (the caller may recycle it), or null. */
	public Bitmap Snapshot(int avChannel) {
		AVChannel ch = getAVChannel(avChannel);
		Bitmap last = ch == null ? null : ch.LastFrame;
		return last == null ? null : last.copy(Bitmap.Config.ARGB_8888, false);
	}

	public Bitmap SnapBmp(int avChannel) {
		return Snapshot(avChannel);
	}

	/** 0 P2P, 1 relay, 2 LAN: the connect threads do not tell them apart, so always 0. */
	public int getSessionMode() {
		return 0;
	}

	public boolean getViewUserListSupported() {
		return hasAuth(AUTH_VIEW_USER_LIST);
	}

	public boolean getChangeDisplaySettingSupported() {
		return hasAuth(AUTH_CHANGE_DISPLAY_SETTING);
	}

	public boolean getChangeAlertSettingSupported() {
		return hasAuth(AUTH_CHANGE_ALERT_SETTING);
	}

	public boolean getChangeStorageSupported() {
		return hasAuth(AUTH_CHANGE_STORAGE);
	}

	public boolean getCapturePictureSupported() {
		return hasAuth(AUTH_CAPTURE_PICTURE);
	}

	public boolean getLocalRecordSupported() {
		return hasAuth(AUTH_LOCAL_RECORD);
	}

	public boolean getControlListenSupported() {
		return hasAuth(AUTH_CONTROL_LISTEN);
	}

	public boolean getTurnSpeakerOnOrOffSupported() {
		return hasAuth(AUTH_TURN_SPEAKER);
	}

	private boolean hasAuth(int function) {
		return "0".equals(mBindType) || (mAuthvalue & function) != 0;
	}

	/**
	 * Stops the connect thread and every thread of every channel, closes the session and forgets
	 * the channels, so that the next start() builds fresh ones.
	 */
	public void disconnect() {
		SafeThread connect = mThreadConnectDev;
		mThreadConnectDev = null;
		if (connect != null)
			connect.SafeStop();

		List<AVChannel> channels;
		synchronized (mAVChannels) {
			channels = new ArrayList<AVChannel>(mAVChannels);
			mAVChannels.clear();
		}
		List<SafeThread> threads = new ArrayList<SafeThread>();
		for (AVChannel ch : channels) {
			SafeThread[] slots = { ch.threadStartDev, ch.threadRecvIOCtrl, ch.threadSendIOCtrl,
					ch.threadDecVideo, ch.threadRecvVideo, ch.threadRecvAudio, ch.mThreadSendAudio,
					ch.threadWriteMedia };
			ch.threadStartDev = ch.threadRecvIOCtrl = ch.threadSendIOCtrl = null;
			ch.threadDecVideo = ch.threadRecvVideo = ch.threadRecvAudio = null;
			ch.mThreadSendAudio = ch.threadWriteMedia = null;
			for (SafeThread t : slots) {
				if (t != null) {
					t.SafeStop();
					threads.add(t);
				}
			}
		}

		int sid = mSID;
		mSID = -1;
		if (sid >= 0) {
			if (mP2PType == 1) {
				PPCS_APIs.PPCS_Close(sid);
			} else {
				for (AVChannel ch : channels) {
					if (ch.getAVIndex() >= 0)
						AVAPIs.avClientStop(ch.getAVIndex());
				}
				IOTCAPIs.IOTC_Session_Close(sid);
			}
		}
		for (AVChannel ch : channels)
			ch.setAVIndex(-1);
		setConnectState(false);
		setLogin(false);
		synchronized (mWaitObjectForConnected) {
			mWaitObjectForConnected.notifyAll();
		}
		if (connect != null)
			threads.add(connect);
		for (SafeThread t : threads)
			join(t);
		for (AVChannel ch : channels) {
			ch.VideoFrameQueue.removeAll();
			ch.AudioFrameQueue.removeAll();
		}
	}

	private AVChannel getAVChannel(int avChannel) {
		synchronized (mAVChannels) {
			for (AVChannel ch : mAVChannels) {
				if (ch.getChannel() == avChannel)
					return ch;
			}
		}
		return null;
	}

	protected static void stopAndJoin(SafeThread t) {
		if (t != null) {
			t.SafeStop();
			join(t);
		}
	}

	private static void join(SafeThread t) {
		if (t == Thread.currentThread())
			return;
		try {
			t.join(JOIN_TIME_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
