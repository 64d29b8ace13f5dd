package com.tutk.IOTC;

import camsim.SimCamera;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the TUTK AV API (a native library that cannot be had here). AV channels run over
 * the sessions of {@link IOTCAPIs} to a {@link SimCamera}: the view account and password are
 * checked (AV_ER_WRONG_VIEWACCorPWD), IO-controls go to the simulated camera and its answers and
 * pushed events come back through avRecvIOCtrl. Between the IO-controls 511 and 767 a channel
 * delivers the camera's H.264 frames at its frame rate (from an I-frame, numbered from 0), between
 * 768 and 769 its G.711 audio frames; speaker audio is handed to the camera.
 */
public class AVAPIs {
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
	public static final int AV_ER_MEM_INSUFF = -20003;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_INCOMPLETE_FRAME = -20013;
	public static final int AV_ER_LOSED_THIS_FRAME = -20014;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
	public static final int AV_ER_SERVER_EXIT = -20017;
	public static final int AV_ER_CLIENT_EXIT = -20018;
	public static final int AV_ER_NOT_INITIALIZED = -20019;

	/** One AV channel: a client one (IO-controls) or the server one the speaker audio uses. */
	private static class Channel implements SimCamera.Link {
		final IOTCAPIs.Session mSession;
		final int mIotcChannel;
		final boolean mServer;
		final LinkedBlockingQueue<SimCamera.Reply> mReplies = new LinkedBlockingQueue<SimCamera.Reply>();
		volatile boolean mStopped;
		/** When video (audio) was started on this channel, -1 when stopped, and the frames sent since. */
		long mVideoStart = -1, mVideoSent;
		long mAudioStart = -1, mAudioSent;

		Channel(IOTCAPIs.Session session, int iotcChannel, boolean server) {
			mSession = session;
			mIotcChannel = iotcChannel;
			mServer = server;
		}

		public void push(int tutkType, int syunMask, byte[] data) {
			if (tutkType >= 0)
				mReplies.add(new SimCamera.Reply(tutkType, 0, data));
		}

		synchronized void media(int type) {
			long now = System.currentTimeMillis();
			if (type == 511) {
				mVideoStart = now;
				mVideoSent = 0;
			} else if (type == 767) {
				mVideoStart = -1;
			} else if (type == 768) {
				mAudioStart = now;
				mAudioSent = 0;
			} else if (type == 769) {
				mAudioStart = -1;
			}
		}

		/** 0 while usable, else the error the caller gets. */
		int state() {
			if (mStopped)
				return AV_ER_INVALID_SID;
			if (!mSession.isAlive())
				return mSession.mClosed ? AV_ER_INVALID_SID : AV_ER_SESSION_CLOSE_BY_REMOTE;
			return 0;
		}
	}

	private static volatile boolean sInited;
	private static final AtomicInteger sNextIndex = new AtomicInteger(0);
	private static final Map<Integer, Channel> sChannels = new ConcurrentHashMap<Integer, Channel>();
	/** (sid << 8 | channel) of a blocked avServStart that avServExit ends. */
	private static final Map<Long, Boolean> sServExit = new ConcurrentHashMap<Long, Boolean>();

	public static int avInitialize(int maxChannelNum) {
		sInited = true;
		return 0;
	}

	public static int avDeInitialize() {
		sInited = false;
		return 0;
	}

	/** The library's version, one byte a part (1.0.0.0 here). */
	public static int avGetAVApiVer() {
		return 0x01000000;
	}

	public static int avClientStart2(int sid, String viewAcc, String viewPwd, int timeoutSec, int[] servType,
			int channel, int[] resend) {
		if (!sInited)
			return AV_ER_NOT_INITIALIZED;
		IOTCAPIs.Session session = IOTCAPIs.getSession(sid);
		if (session == null || session.mClosed)
			return AV_ER_INVALID_SID;
		if (!session.isAlive())
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		SimCamera cam = session.mCam;
		if ((cam.mAcc != null && !cam.mAcc.equals(viewAcc)) || viewPwd == null || !viewPwd.equals(cam.mPwd))
			return AV_ER_WRONG_VIEWACCorPWD;
		Channel ch = new Channel(session, channel, false);
		int avIndex = sNextIndex.getAndIncrement();
		sChannels.put(avIndex, ch);
		cam.addLink(ch);
		if (servType != null && servType.length > 0)
			servType[0] = (int) cam.mServiceType;
		if (resend != null && resend.length > 0)
			resend[0] = 0;
		return avIndex;
	}

	public static void avClientStop(int avIndex) {
		stop(avIndex);
	}

	public static void avClientExit(int sid, int channel) {
	}

	public static int avSendIOCtrl(int avIndex, int type, byte[] buf, int len) {
		Channel ch = sChannels.get(avIndex);
		if (ch == null)
			return AV_ER_INVALID_SID;
		int state = ch.state();
		if (state != 0)
			return state;
		byte[] data = new byte[Math.max(0, Math.min(len, buf == null ? 0 : buf.length))];
		if (data.length > 0)
			System.arraycopy(buf, 0, data, 0, data.length);
		List<SimCamera.Reply> replies = ch.mSession.mCam.answerTutk(type, data);
		ch.media(type);
		ch.mReplies.addAll(replies);
		return 0;
	}

	public static int avSendIOCtrlExit(int avIndex) {
		return 0;
	}

	/** The next answer or pushed event: its size, with its type in ioCtrlType[0]. */
	public static int avRecvIOCtrl(int avIndex, int[] ioCtrlType, byte[] buf, int bufMax, int timeoutMs) {
		Channel ch = sChannels.get(avIndex);
		if (ch == null)
			return AV_ER_INVALID_SID;
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			int state = ch.state();
			if (state != 0)
				return state;
			SimCamera.Reply reply;
			try {
				reply = ch.mReplies.poll(Math.min(50, Math.max(0, end - System.currentTimeMillis())), TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return AV_ER_TIMEOUT;
			}
			if (reply != null) {
				if (reply.data.length > bufMax)
					return AV_ER_BUFPARA_MAXSIZE_INSUFF;
				ioCtrlType[0] = reply.type;
				System.arraycopy(reply.data, 0, buf, 0, reply.data.length);
				return reply.data.length;
			}
			if (System.currentTimeMillis() >= end)
				return AV_ER_TIMEOUT;
		}
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMax, int[] outBufSize, int[] outFrmSize,
			byte[] frmInfo, int frmInfoMax, int[] outFrmInfoSize, int[] frmNo) {
		Channel ch = sChannels.get(avIndex);
		if (ch == null)
			return AV_ER_INVALID_SID;
		int state = ch.state();
		if (state != 0)
			return state;
		SimCamera cam = ch.mSession.mCam;
		long n;
		long timestamp;
		synchronized (ch) {
			if (ch.mVideoStart < 0 || ch.mVideoSent > (System.currentTimeMillis() - ch.mVideoStart) / cam.videoFrameMs())
				return AV_ER_DATA_NOREADY;
			n = ch.mVideoSent++;
			timestamp = ch.mVideoStart + n * cam.videoFrameMs();
		}
		byte[] frame = SimCamera.videoFrame(n);
		if (frame.length > bufMax)
			return AV_ER_MEM_INSUFF;
		System.arraycopy(frame, 0, buf, 0, frame.length);
		outBufSize[0] = frame.length;
		outFrmSize[0] = frame.length;
		frameInfo(frmInfo, 0x4e, SimCamera.isIFrame(n) ? 1 : 0, timestamp);
		outFrmInfoSize[0] = 16;
		frmNo[0] = (int) n;
		return frame.length;
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int bufMax, byte[] frmInfo, int frmInfoMax, int[] frmNo) {
		Channel ch = sChannels.get(avIndex);
		if (ch == null)
			return AV_ER_INVALID_SID;
		int state = ch.state();
		if (state != 0)
			return state;
		SimCamera cam = ch.mSession.mCam;
		long n;
		long timestamp;
		synchronized (ch) {
			if (ch.mAudioStart < 0 || ch.mAudioSent > (System.currentTimeMillis() - ch.mAudioStart) / SimCamera.AUDIO_FRAME_MS)
				return AV_ER_DATA_NOREADY;
			n = ch.mAudioSent++;
			timestamp = ch.mAudioStart + n * SimCamera.AUDIO_FRAME_MS;
		}
		byte[] frame = SimCamera.audioFrame();
		if (frame.length > bufMax)
			return AV_ER_MEM_INSUFF;
		System.arraycopy(frame, 0, buf, 0, frame.length);
		frameInfo(frmInfo, cam.mAudioCodec, 0x02, timestamp);
		frmNo[0] = (int) n;
		return frame.length;
	}

	/** The SFrameInfo layout: codec u16 @0, flags @2, camera index @3, online number @4, timestamp @12. */
	private static void frameInfo(byte[] info, int codec, int flags, long timestamp) {
		java.util.Arrays.fill(info, (byte) 0);
		info[0] = (byte) codec;
		info[1] = (byte) (codec >> 8);
		info[2] = (byte) flags;
		info[4] = 1;
		info[12] = (byte) timestamp;
		info[13] = (byte) (timestamp >> 8);
		info[14] = (byte) (timestamp >> 16);
		info[15] = (byte) (timestamp >> 24);
	}

	public static int avCheckAudioBuf(int avIndex) {
		return 0;
	}

	public static int avClientCleanVideoBuf(int avIndex) {
		return 0;
	}

	public static int avClientCleanBuf(int avIndex) {
		return 0;
	}

	/**
	 * The speaker channel: returns once the camera has been told (848) to take audio and the
	 * session has the IOTC channel, or fails after timeoutSec or avServExit.
	 */
	public static int avServStart(int sid, String viewAcc, String viewPwd, int timeoutSec, int servType, int channel) {
		long key = ((long) sid << 8) | channel;
		sServExit.remove(key);
		long end = System.currentTimeMillis() + timeoutSec * 1000L;
		while (System.currentTimeMillis() < end && sServExit.remove(key) == null) {
			IOTCAPIs.Session session = IOTCAPIs.getSession(sid);
			if (session == null || !session.isAlive())
				return AV_ER_INVALID_SID;
			if (session.mCam.mSpeakerOn) {
				Channel ch = new Channel(session, channel, true);
				int avIndex = sNextIndex.getAndIncrement();
				sChannels.put(avIndex, ch);
				return avIndex;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return AV_ER_TIMEOUT;
	}

	public static int avServExit(int sid, int channel) {
		sServExit.put(((long) sid << 8) | channel, Boolean.TRUE);
		return 0;
	}

	public static void avServStop(int avIndex) {
		stop(avIndex);
	}

	public static int avSendAudioData(int avIndex, byte[] data, int len, byte[] frmInfo, int frmInfoLen) {
		Channel ch = sChannels.get(avIndex);
		if (ch == null || !ch.mServer)
			return AV_ER_INVALID_SID;
		int state = ch.state();
		if (state != 0)
			return state;
		ch.mSession.mCam.speakerIn(data, 0, Math.min(len, data.length));
		return 0;
	}

	private static void stop(int avIndex) {
		Channel ch = sChannels.remove(avIndex);
		if (ch != null) {
			ch.mStopped = true;
			ch.mSession.mCam.removeLink(ch);
		}
	}
}
