package com.p2p.pppp_api;

import camsim.SimCamera;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the SYun/PPCS P2P API (a native library that cannot be had here). Sessions are
 * opened by UID to the simulated cameras of {@link SimCamera} in the same process (unknown UID:
 * ERROR_PPCS_INVALID_ID, offline: ERROR_PPCS_DEVICE_NOT_ONLINE). Each session has byte-stream
 * channels: on channel 0 the simulated camera reads the SYun control packets (a 32-byte header
 * "BRIVIVAN", mask, work type, body length, 12 zero bytes, then the body), checks the login
 * (mask 256) with the password library and answers the rest from its settings once logged in.
 * The media controls (mask 257) are kept even before the login, and once logged in the camera
 * sends its H.264 frames on channel 1 (from an I-frame, numbered from 0) and its G.711 audio on
 * channel 2, each with the 16-byte media header; speaker frames on channel 3 go to the camera.
 * PPCS_Read delivers all the bytes asked for or, on timeout, none.
 */
public class PPCS_APIs {
	public static final int ERROR_PPCS_SUCCESSFUL = 0;
	public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
	public static final int ERROR_PPCS_TIME_OUT = -3;
	public static final int ERROR_PPCS_INVALID_ID = -4;
	public static final int ERROR_PPCS_INVALID_PARAMETER = -5;
	public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
	public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
	public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
	public static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -14;

	private static final byte[] IDENTIFY = { 'B', 'R', 'I', 'V', 'I', 'V', 'A', 'N' };
	private static final int HEADER_LEN = 32;
	private static final int LOGIN_OK = 2;
	private static final int LOGIN_FAILED = 3;
	private static final int MEDIA_HEADER_LEN = 16;
	/** A camera stops sending media into a channel the app does not read. */
	private static final int MEDIA_BACKLOG = 256 * 1024;

	/** A byte stream with blocking whole reads. */
	private static class Stream {
		private byte[] mBuf = new byte[0];

		synchronized void write(byte[] data, int off, int len) {
			byte[] n = Arrays.copyOf(mBuf, mBuf.length + len);
			System.arraycopy(data, off, n, mBuf.length, len);
			mBuf = n;
			notifyAll();
		}

		synchronized boolean read(byte[] out, int len, Session s, int timeoutMs) throws InterruptedException {
			long end = System.currentTimeMillis() + timeoutMs;
			while (mBuf.length < len) {
				long left = end - System.currentTimeMillis();
				if (left <= 0 || !s.isAlive())
					return false;
				wait(Math.min(left, 50));
			}
			System.arraycopy(mBuf, 0, out, 0, len);
			mBuf = Arrays.copyOfRange(mBuf, len, mBuf.length);
			return true;
		}

		synchronized int size() {
			return mBuf.length;
		}
	}

	private static class Session implements SimCamera.Link {
		final SimCamera mCam;
		final int mGeneration;
		volatile boolean mClosed;
		volatile boolean mLoggedIn;
		final Stream[] mToApp = { new Stream(), new Stream(), new Stream(), new Stream() };
		final ByteArrayOutputStream mControlIn = new ByteArrayOutputStream();
		final ByteArrayOutputStream mSpeakerIn = new ByteArrayOutputStream();
		/** When video (audio) was started, -1 when stopped, and the frames sent since. */
		long mVideoStart = -1, mVideoSent;
		long mAudioStart = -1, mAudioSent;
		private Thread mPump;

		Session(SimCamera cam) {
			mCam = cam;
			mGeneration = cam.getGeneration();
		}

		boolean isAlive() {
			return !mClosed && mCam.isAlive(mGeneration);
		}

		public void push(int tutkType, int syunMask, byte[] data) {
			if (mLoggedIn && syunMask >= 0)
				send(syunMask, 1, data);
		}

		/** Video 256/257, audio 512/513 of mask 257. */
		synchronized void media(int workType) {
			long now = System.currentTimeMillis();
			if (workType == 256) {
				mVideoStart = now;
				mVideoSent = 0;
			} else if (workType == 257) {
				mVideoStart = -1;
			} else if (workType == 512) {
				mAudioStart = now;
				mAudioSent = 0;
			} else if (workType == 513) {
				mAudioStart = -1;
			}
			if (mPump == null && (mVideoStart >= 0 || mAudioStart >= 0)) {
				mPump = new Thread(new Runnable() {
					public void run() {
						pump();
					}
				}, "PPCS-media");
				mPump.setDaemon(true);
				mPump.start();
			}
		}

		/** Sends what is due on the media channels while the session lives. */
		private void pump() {
			while (isAlive()) {
				long now = System.currentTimeMillis();
				long videoNo = -1, audioNo = -1, videoTs = 0, audioTs = 0;
				synchronized (this) {
					if (mLoggedIn && mVideoStart >= 0
							&& mVideoSent <= (now - mVideoStart) / mCam.videoFrameMs()) {
						videoNo = mVideoSent++;
						videoTs = mVideoStart + videoNo * mCam.videoFrameMs();
					}
					if (mLoggedIn && mAudioStart >= 0
							&& mAudioSent <= (now - mAudioStart) / SimCamera.AUDIO_FRAME_MS) {
						audioNo = mAudioSent++;
						audioTs = mAudioStart + audioNo * SimCamera.AUDIO_FRAME_MS;
					}
				}
				if (videoNo >= 0 && mToApp[1].size() < MEDIA_BACKLOG)
					sendMedia(1, 0x4e, SimCamera.isIFrame(videoNo) ? 1 : 0, videoTs, videoNo, SimCamera.videoFrame(videoNo));
				if (audioNo >= 0 && mToApp[2].size() < MEDIA_BACKLOG)
					sendMedia(2, mCam.mAudioCodec, 0x02, audioTs, audioNo, SimCamera.audioFrame());
				if (videoNo < 0 && audioNo < 0) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		/** codec u16, flags, online number, timestamp, size, frame number; then the payload. */
		private void sendMedia(int channel, int codec, int flags, long timestamp, long frameNo, byte[] payload) {
			ByteBuffer b = ByteBuffer.allocate(MEDIA_HEADER_LEN + payload.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putShort((short) codec).put((byte) flags).put((byte) 1).putInt((int) timestamp)
					.putInt(payload.length).putInt((int) frameNo).put(payload);
			mToApp[channel].write(b.array(), 0, b.capacity());
		}

		/** Whole speaker frames (16-byte header, then the G.711 bytes) go to the camera. */
		synchronized void speakerIn(byte[] data, int len) {
			mSpeakerIn.write(data, 0, len);
			byte[] in = mSpeakerIn.toByteArray();
			int pos = 0;
			while (in.length - pos >= MEDIA_HEADER_LEN) {
				int size = ByteBuffer.wrap(in, pos + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				if (size < 0 || in.length - pos - MEDIA_HEADER_LEN < size)
					break;
				mCam.speakerIn(in, pos + MEDIA_HEADER_LEN, size);
				pos += MEDIA_HEADER_LEN + size;
			}
			mSpeakerIn.reset();
			mSpeakerIn.write(in, pos, in.length - pos);
		}

		void send(int mask, int workType, byte[] body) {
			ByteBuffer b = ByteBuffer.allocate(HEADER_LEN + body.length).order(ByteOrder.LITTLE_ENDIAN);
			b.put(IDENTIFY).putInt(mask).putInt(workType).putInt(body.length).put(new byte[12]).put(body);
			mToApp[0].write(b.array(), 0, b.capacity());
		}

		/** The camera's side of channel 0: whole packets are taken off the stream and answered. */
		synchronized void controlIn(byte[] data, int len) {
			mControlIn.write(data, 0, len);
			byte[] in = mControlIn.toByteArray();
			int pos = 0;
			while (in.length - pos >= HEADER_LEN) {
				if (!Arrays.equals(Arrays.copyOfRange(in, pos, pos + 8), IDENTIFY)) {
					pos = in.length;		// not a packet: the camera drops what it holds
					break;
				}
				ByteBuffer h = ByteBuffer.wrap(in, pos + 8, 12).order(ByteOrder.LITTLE_ENDIAN);
				int mask = h.getInt();
				int workType = h.getInt();
				int bodyLen = h.getInt();
				if (bodyLen < 0 || in.length - pos - HEADER_LEN < bodyLen)
					break;
				byte[] body = Arrays.copyOfRange(in, pos + HEADER_LEN, pos + HEADER_LEN + bodyLen);
				pos += HEADER_LEN + bodyLen;
				handle(mask, workType, body);
			}
			mControlIn.reset();
			mControlIn.write(in, pos, in.length - pos);
		}

		private void handle(int mask, int workType, byte[] body) {
			if (mask == 256) {
				boolean ok = body.length >= 128
						&& mCam.checkSYunLogin(Arrays.copyOf(body, 64), Arrays.copyOfRange(body, 64, 128));
				mLoggedIn = ok;
				if (ok)
					mCam.addLink(this);
				if (ok && mVideoStart >= 0)
					mCam.answerSYun(257, 256, body);	// a video start kept from before the login
				send(256, ok ? LOGIN_OK : LOGIN_FAILED, new byte[0]);
				return;
			}
			if (mask == 257)
				media(workType);
			if (!mLoggedIn)
				return;
			List<SimCamera.Reply> replies = mCam.answerSYun(mask, workType, body);
			for (SimCamera.Reply r : replies)
				send(r.type, r.workType, r.data);
		}
	}

	private static volatile boolean sInited;
	private static final AtomicInteger sNextHandle = new AtomicInteger(0);
	private static final Map<Integer, Session> sSessions = new ConcurrentHashMap<Integer, Session>();

	public static int PPCS_Initialize(byte[] parameter) {
		sInited = true;
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_DeInitialize() {
		sInited = false;
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_Connect(String uid, byte enableLanSearch, int udpPort) {
		if (!sInited)
			return ERROR_PPCS_NOT_INITIALIZED;
		SimCamera cam = SimCamera.get(uid);
		if (cam == null)
			return ERROR_PPCS_INVALID_ID;
		if (!cam.isOnline())
			return ERROR_PPCS_DEVICE_NOT_ONLINE;
		int handle = sNextHandle.getAndIncrement();
		sSessions.put(handle, new Session(cam));
		return handle;
	}

	public static int PPCS_Check(int handle, st_PPCS_Session info) {
		Session s = sSessions.get(handle);
		int err = error(s);
		if (err == 0 && info != null) {
			info.bMode = 0;
			info.DID = s.mCam.mUID;
		}
		return err;
	}

	public static int PPCS_Write(int handle, byte channel, byte[] buf, int len) {
		Session s = sSessions.get(handle);
		int err = error(s);
		if (err != 0)
			return err;
		if (channel < 0 || channel > 3 || buf == null || len < 0 || len > buf.length)
			return ERROR_PPCS_INVALID_PARAMETER;
		if (channel == 0)
			s.controlIn(buf, len);
		else if (channel == 3)
			s.speakerIn(buf, len);
		return len;
	}

	/** size[0] bytes in, the count delivered out: all of them, or 0 on timeout or error. */
	public static int PPCS_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
		int want = size[0];
		size[0] = 0;
		Session s = sSessions.get(handle);
		int err = error(s);
		if (err != 0)
			return err;
		if (channel < 0 || channel > 3 || want < 0 || want > buf.length)
			return ERROR_PPCS_INVALID_PARAMETER;
		try {
			if (!s.mToApp[channel].read(buf, want, s, timeoutMs))
				return s.isAlive() ? ERROR_PPCS_TIME_OUT : error(s);
		} catch (InterruptedException e) {
			return ERROR_PPCS_TIME_OUT;
		}
		size[0] = want;
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_Close(int handle) {
		Session s = sSessions.remove(handle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		s.mClosed = true;
		s.mCam.removeLink(s);
		return ERROR_PPCS_SUCCESSFUL;
	}

	private static int error(Session s) {
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		if (s.mClosed)
			return ERROR_PPCS_SESSION_CLOSED_CALLED;
		if (!s.isAlive())
			return ERROR_PPCS_SESSION_CLOSED_REMOTE;
		return 0;
	}
}
