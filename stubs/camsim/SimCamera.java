package camsim;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the cameras themselves (their TUTK and SYun firmware), which cannot be had here.
 * A registry of simulated cameras by UID, each with its password, its online flag and its stored
 * settings. The stand-ins of the camera SDKs (stubs/com/tutk/IOTC/IOTCAPIs, AVAPIs,
 * stubs/com/p2p/pppp_api/PPCS_APIs) open sessions to these cameras and let them answer the
 * app's IO-control requests from their settings; events are pushed with {@link #pushEvent}.
 * Tests and the start add the cameras the cloud replacement hands out.
 * Media: an H.264 picture (red, with a white square moving across) encoded once by the served
 * jcodec encoder into a loop of VIDEO_GOP frames that starts with an I-frame carrying its
 * parameter sets; a G.711 mu-law 400 Hz tone in AUDIO_FRAME-byte frames; the speaker audio the
 * app sends is kept. A laser pattern plays for mPatternMs, then the camera tells its end.
 */
public class SimCamera {
	public static final String Tag = "SimCamera";

	private static final Map<String, SimCamera> sCameras = new ConcurrentHashMap<String, SimCamera>();

	/** Where a camera pushes what nobody asked for: one per open app connection. */
	public interface Link {
		/** tutkType for a TUTK connection, syunMask for a SYun one (negative: not for that one). */
		void push(int tutkType, int syunMask, byte[] data);
	}

	/** One answer: a TUTK IO-control type, or a SYun control mask and work type, and its payload. */
	public static class Reply {
		public final int type;
		public final int workType;
		public final byte[] data;

		public Reply(int type, int workType, byte[] data) {
			this.type = type;
			this.workType = workType;
			this.data = data;
		}
	}

	public final String mUID;
	public final String mCamId;
	/** TUTK view account; null accepts any. */
	public volatile String mAcc;
	public volatile String mPwd;
	/** The TUTK service type, bits inverted: 0 claims every feature. */
	public volatile long mServiceType = 0;
	private volatile boolean mOnline = true;
	/** The login name of the last viewer (SYun: the cloud user id); viewing sessions are reported under it. */
	private volatile String mViewer;
	private volatile int mGeneration = 0;
	private final List<Link> mLinks = new CopyOnWriteArrayList<Link>();

	// stored settings
	public volatile int mVideoMode = 0;			// 0..2
	public volatile int mNightVision = 0;		// 0..2
	public volatile int mOsdTime = 1, mOsdLogo = 1;
	public volatile int mMotionEnable = 1, mMotionSens = 50;
	public volatile int mAudioAlarmEnable = 0, mAudioAlarmSens = 50;
	public volatile int mAlarmRecordMode = 1;	// 1..3
	public volatile int mSdRecord = 1, mSdCover = 1;
	public volatile boolean mSdPresent = true;
	public volatile int mSdTotalMB = 7580, mSdFreeMB = 5120;
	public volatile int mLaser = 0, mLaserPattern = 0;
	public volatile int mResolution = 720, mBitrate = 256, mFps = 12;
	public volatile int mBrightness = 50, mContrast = 50;
	public volatile int mUpgradeStatus = 0;		// 1 = update available
	public volatile String mFwVersion = "1.0.0", mNewFwVersion = "1.0.0";
	public volatile int mAudioCodec = 0x8f;
	public volatile int mTemperature = 23, mHumidity = 45, mAirQuality = 1;

	/** What the camera was told to do (video, audio, speaker started) and the speaker bytes it got. */
	public volatile boolean mVideoOn, mAudioOn, mSpeakerOn;
	public volatile long mSpeakerBytes;
	/** How long a laser pattern plays. */
	public volatile int mPatternMs = 10000;
	private int mPatternGeneration = 0;
	/** The last speaker audio (G.711) the camera took in. */
	private final ByteArrayOutputStream mSpeaker = new ByteArrayOutputStream();

	public static final int VIDEO_WIDTH = 320, VIDEO_HEIGHT = 240, VIDEO_GOP = 12;
	/** Full-range YUV of the picture's background (a red) and of the moving square (white). */
	public static final int VIDEO_Y = 80, VIDEO_U = 90, VIDEO_V = 240;
	public static final int AUDIO_FRAME = 320, AUDIO_FRAME_MS = 40;
	private static final int SPEAKER_KEEP = 64 * 1024;
	private static byte[][] sVideo;
	private static byte[] sTone;

	private SimCamera(String uid, String camId, String pwd) {
		mUID = uid;
		mCamId = camId;
		mPwd = pwd;
	}

	public static SimCamera add(String uid, String camId, String pwd) {
		SimCamera cam = new SimCamera(uid, camId, pwd);
		SimCamera old = sCameras.put(uid, cam);
		if (old != null)
			old.mGeneration++;
		return cam;
	}

	public static void remove(String uid) {
		SimCamera cam = sCameras.remove(uid);
		if (cam != null)
			cam.mGeneration++;
	}

	/** Going offline closes the camera's sessions. */
	public static void setOnline(String uid, boolean online) {
		SimCamera cam = sCameras.get(uid);
		if (cam != null) {
			if (!online)
				cam.mGeneration++;
			cam.mOnline = online;
		}
	}

	public static SimCamera get(String uid) {
		return uid == null ? null : sCameras.get(uid);
	}

	public static void clear() {
		for (String uid : new ArrayList<String>(sCameras.keySet()))
			remove(uid);
	}

	public boolean isOnline() {
		return mOnline;
	}

	/** A session opened at this generation is alive while the camera is registered, online and unchanged. */
	public int getGeneration() {
		return mGeneration;
	}

	public boolean isAlive(int generation) {
		return mOnline && mGeneration == generation && sCameras.get(mUID) == this;
	}

	/**
	 * The SYun login: the name is the cloud user id (not checked), the password field must hold
	 * what the app's password library derives from this camera's password and cam id.
	 */
	public boolean checkSYunLogin(byte[] name, byte[] password) {
		byte[] pwd = new byte[64];
		byte[] key = new byte[16];
		byte[] expected = new byte[256];
		byte[] p = mPwd.getBytes();
		byte[] k = mCamId.getBytes();
		System.arraycopy(p, 0, pwd, 0, Math.min(p.length, pwd.length));
		System.arraycopy(k, 0, key, 0, Math.min(k.length, key.length));
		new com.brivivan.Jni.briviVanAES().generateP2Ppass(pwd, expected, key);
		for (int i = 0; i < 64; i++) {
			if (password.length <= i || password[i] != expected[i])
				return false;
		}
		mViewer = new String(name).trim();
		return true;
	}

	public void addLink(Link link) {
		mLinks.add(link);
	}

	public void removeLink(Link link) {
		mLinks.remove(link);
	}

	/** An event (1 motion, 3 sound, ...) to every open connection: TUTK 8191, SYun 266. */
	public void pushEvent(int eventType) {
		int time = (int) (System.currentTimeMillis() / 1000);
		byte[] data = le(0, 0, 0, 0, eventType, time);
		for (Link link : mLinks)
			link.push(8191, 266, data);
		SimReport.event(this, eventType, time);
	}

	/** The encoded frame frameNo of the stream: an I-frame every VIDEO_GOP frames from 0 on. */
	public static synchronized byte[] videoFrame(long frameNo) {
		if (sVideo == null) {
			H264Encoder enc = H264Encoder.createH264Encoder();
			enc.setKeyInterval(VIDEO_GOP);
			byte[][] frames = new byte[VIDEO_GOP][];
			for (int i = 0; i < VIDEO_GOP; i++) {
				Picture pic = Picture.create(VIDEO_WIDTH, VIDEO_HEIGHT, ColorSpace.YUV420J);
				byte[][] d = pic.getData();
				java.util.Arrays.fill(d[0], (byte) (VIDEO_Y - 128));
				java.util.Arrays.fill(d[1], (byte) (VIDEO_U - 128));
				java.util.Arrays.fill(d[2], (byte) (VIDEO_V - 128));
				for (int y = 100; y < 140; y++) {
					for (int x = 0; x < 40; x++)
						d[0][y * VIDEO_WIDTH + 40 + i * 20 + x] = (byte) (235 - 128);
				}
				VideoEncoder.EncodedFrame ef = enc.encodeFrame(pic, ByteBuffer.allocate(enc.estimateBufferSize(pic)));
				ByteBuffer b = ef.getData();
				frames[i] = new byte[b.remaining()];
				b.get(frames[i]);
			}
			sVideo = frames;
		}
		return sVideo[(int) (frameNo % VIDEO_GOP)];
	}

	public static boolean isIFrame(long frameNo) {
		return frameNo % VIDEO_GOP == 0;
	}

	public int videoFrameMs() {
		return 1000 / Math.max(1, mFps);
	}

	/** AUDIO_FRAME bytes of mu-law; the tone has a whole number of periods in a frame. */
	public static synchronized byte[] audioFrame() {
		if (sTone == null) {
			byte[] pcm = new byte[AUDIO_FRAME * 2];
			for (int i = 0; i < AUDIO_FRAME; i++) {
				short v = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
				pcm[2 * i] = (byte) v;
				pcm[2 * i + 1] = (byte) (v >> 8);
			}
			sTone = new byte[AUDIO_FRAME];
			com.encoder.util.EncG711.PcmEncode(pcm, pcm.length, sTone, 0);
		}
		return sTone;
	}

	/** Speaker audio in (G.711 bytes); the last SPEAKER_KEEP bytes are kept. */
	public void speakerIn(byte[] g711, int off, int len) {
		synchronized (mSpeaker) {
			mSpeakerBytes += len;
			if (mSpeaker.size() + len > SPEAKER_KEEP)
				mSpeaker.reset();
			mSpeaker.write(g711, off, len);
		}
	}

	public byte[] getSpeakerAudio() {
		synchronized (mSpeaker) {
			return mSpeaker.toByteArray();
		}
	}

	/** A pattern (1 line, 2 circle, 3 eight) plays for mPatternMs; 0 stops it. */
	private void playPattern(final int pattern) {
		mLaserPattern = pattern;
		final int generation = ++mPatternGeneration;
		if (pattern == 0)
			return;
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(mPatternMs);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (SimCamera.this) {
					if (generation != mPatternGeneration)
						return;
					mLaserPattern = 0;
				}
				// TUTK: 1026 with the pattern that ended; SYun: the laser state 270 with 0, patterns off
				for (Link link : mLinks) {
					link.push(1026, -1, le(pattern));
					link.push(-1, 270, new byte[] { 0, 0, 0, 0 });
				}
			}
		}, Tag + "-pattern");
		t.setDaemon(true);
		t.start();
	}

	/** The answers of the TUTK firmware to one IO-control request. */
	public synchronized List<Reply> answerTutk(int type, byte[] d) {
		switch (type) {
		case 511: mVideoOn = true; SimReport.viewed(this, mViewer); return none();
		case 767: mVideoOn = false; return none();
		case 768: mAudioOn = true; return none();
		case 769: mAudioOn = false; return none();
		case 848: mSpeakerOn = true; return none();
		case 849: mSpeakerOn = false; return none();
		case 808: return tutk(809, le(1, 0, 0));		// one stream on channel 0
		case 810: return tutk(811, le(0, mAudioCodec));
		case 816: return tutk(817, deviceInfo());
		case 880: mVideoMode = b(d, 4); return tutk(881, le(0, 0));
		case 882: return tutk(883, le(0, mVideoMode));
		case 896: return tutk(897, formatResult());
		case 8705: return tutk(8706, le(mOsdTime, mOsdLogo, 0));
		case 8707: mOsdTime = i(d, 0); mOsdLogo = i(d, 4); return tutk(8708, le(0));
		case 8709: return tutk(8710, motion());
		case 8711: mMotionSens = i(d, 4); mMotionEnable = b(d, 24); return tutk(8712, le(0));
		case 8717: return tutk(8718, le(mAudioAlarmEnable, mAudioAlarmSens, 0, 0));
		case 8719: mAudioAlarmEnable = i(d, 0); mAudioAlarmSens = i(d, 4); return tutk(8720, le(0));
		case 8772: return tutk(8773, userData());
		case 8784: return tutk(8785, le(mAlarmRecordMode, 0, 0));
		case 8786: mAlarmRecordMode = i(d, 0); return tutk(8787, le(0));
		case 8800: return tutk(8801, le(mNightVision, 0, 0));
		case 8802: mNightVision = i(d, 0); return tutk(8803, le(0));
		case 8804: return tutk(8805, upgradeStatus());
		case 8816: return tutk(8817, le(mLaser, 0));
		case 8818: mLaser = i(d, 0); return tutk(8819, le(0, 0));
		case 8820: playPattern(i(d, 0)); return none();
		case 8822: return tutk(8823, le(0, mResolution, mBitrate, mFps, 0));
		case 8824: mResolution = i(d, 4); mBitrate = i(d, 8); mFps = i(d, 12); return tutk(8825, le(0));
		case 8826: return tutk(8827, le(0, mBrightness, mContrast));
		case 8830: return tutk(8831, storage());
		case 8832: return tutk(8833, le(mSdRecord, mSdCover));
		case 8834: mSdRecord = i(d, 0); mSdCover = i(d, 4); return tutk(8835, le(0));
		case 8958: upgrade(); return tutk(8959, le(0, 0));
		default: return none();		// 255 and unknown types
		}
	}

	/** The answers of the SYun firmware to one control packet after login. */
	public synchronized List<Reply> answerSYun(int mask, int workType, byte[] d) {
		switch (mask) {
		case 257:
			if (workType == 256) SimReport.viewed(this, mViewer);
			if (workType == 256 || workType == 257) mVideoOn = workType == 256;
			else if (workType == 512 || workType == 513) mAudioOn = workType == 512;
			else if (workType == 768 || workType == 769) mSpeakerOn = workType == 768;
			return none();
		case 258: return syun(258, le(mVideoMode, 0));
		case 259: mVideoMode = i(d, 0); return none();
		case 267: return syun(267, userData());
		case 268: return syun(268, le(mNightVision, 0));
		case 269: mNightVision = i(d, 0); return none();
		case 270: return syun(270, new byte[] { (byte) (mLaser != 0 ? 1 : 0), 0, 0, 0 });
		case 271: mLaser = b(d, 0) == 0 ? 0 : 1; playPattern(b(d, 0) > 1 ? b(d, 0) - 1 : 0); return none();
		case 273: mResolution = i(d, 0); mBitrate = i(d, 4); mFps = i(d, 8); return none();
		case 275: return syun(275, le(mMotionEnable, mMotionSens));
		case 276: mMotionEnable = i(d, 0); mMotionSens = i(d, 4); return none();
		case 277: return syun(277, le(mAudioAlarmEnable, mAudioAlarmSens));
		case 278: mAudioAlarmEnable = i(d, 0); mAudioAlarmSens = i(d, 4); return none();
		case 279: return syun(279, le(mAlarmRecordMode, 0));
		case 280: mAlarmRecordMode = i(d, 0); return none();
		case 281: return syun(281, le(mSdRecord, mSdCover));
		case 282: mSdRecord = i(d, 0); return none();
		case 283: return syun(283, storage());
		case 284: return syun(284, formatResult());
		case 285: return syun(285, upgradeStatus());
		case 286: upgrade(); return syun(286, new byte[0]);
		case 287: return syun(287, le(mOsdTime, mOsdLogo));
		case 288: mOsdTime = i(d, 0); mOsdLogo = i(d, 4); return none();
		default: return none();		// 274 PTZ and unknown masks
		}
	}

	private byte[] deviceInfo() {
		// model[16], vendor[16], int version, int channels, int total MB, int free MB, 8 reserved
		ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
		b.put(pad("SIM-CAM", 16)).put(pad("SIM", 16));
		b.putInt(0x01000000).putInt(1).putInt(mSdTotalMB).putInt(mSdFreeMB);
		return b.array();
	}

	private byte[] formatResult() {
		byte[] r = le(0, 0);
		r[4] = (byte) (mSdPresent ? 0 : -2);
		if (mSdPresent)
			mSdFreeMB = mSdTotalMB;
		return r;
	}

	private byte[] motion() {
		byte[] r = le(0, mMotionSens, 0, 0, 0, 0, 0, 0, 0, 0);
		r[24] = (byte) mMotionEnable;
		return r;
	}

	private byte[] storage() {
		byte[] r = new byte[36];
		if (mSdPresent) {
			System.arraycopy(le(mSdTotalMB, mSdFreeMB), 0, r, 28, 8);
		}
		return r;
	}

	/** The upgrade itself: an offered firmware (status 1) becomes the current one. */
	private void upgrade() {
		if (mUpgradeStatus == 1) {
			mFwVersion = mNewFwVersion;
			mUpgradeStatus = 0;
		}
	}

	private byte[] upgradeStatus() {
		ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(mUpgradeStatus).put(pad(mFwVersion, 12)).put(pad(mNewFwVersion, 12));
		return b.array();
	}

	/** A 4-byte header, then {type, hi, lo} records (1 humidity, 2 temperature, 4 air quality), 0 ends. */
	private byte[] userData() {
		byte[] r = new byte[128];
		byte[] recs = { 1, (byte) (mHumidity >> 8), (byte) mHumidity, 2, (byte) (mTemperature >> 8),
				(byte) mTemperature, 4, 0, (byte) mAirQuality };
		System.arraycopy(recs, 0, r, 4, recs.length);
		return r;
	}

	private static List<Reply> none() {
		return Collections.emptyList();
	}

	private static List<Reply> tutk(int type, byte[] data) {
		return Collections.singletonList(new Reply(type, 0, data));
	}

	private static List<Reply> syun(int mask, byte[] data) {
		return Collections.singletonList(new Reply(mask, 1, data));
	}

	static int i(byte[] d, int off) {
		if (d == null || d.length < off + 4)
			return 0;
		return ByteBuffer.wrap(d, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	static int b(byte[] d, int off) {
		return d == null || d.length <= off ? 0 : d[off];
	}

	static byte[] le(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	private static byte[] pad(String s, int len) {
		byte[] r = new byte[len];
		byte[] src = s.getBytes();
		System.arraycopy(src, 0, r, 0, Math.min(len, src.length));
		return r;
	}
}
