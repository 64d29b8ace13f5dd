package com.tutk.IOTC;

import camsim.SimCamera;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the TUTK IOTC session API (a native library that cannot be had here). Sessions
 * are opened by UID to the simulated cameras of {@link SimCamera} in the same process: an unknown
 * UID gives IOTC_ER_UNKNOWN_DEVICE, an offline camera IOTC_ER_DEVICE_OFFLINE; the LAN search finds the
 * cameras in setup mode of camsim.SimSetup. Only the calls the app makes.
 */
public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_NOT_INITIALIZED = -12;
	public static final int IOTC_ER_TIMEOUT = -13;
	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_UNKNOWN_DEVICE = -15;
	public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = -19;
	public static final int IOTC_ER_CONNECT_IS_CALLING = -20;
	public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;
	public static final int IOTC_ER_NETWORK_UNREACHABLE = -41;
	public static final int IOTC_ER_FAIL_SETUP_RELAY = -42;
	public static final int IOTC_ER_DEVICE_OFFLINE = -90;

	private static final int MAX_CHANNELS = 16;

	/** An open session: the camera and the generation it was opened at. */
	static class Session {
		final SimCamera mCam;
		final int mGeneration;
		final Set<Integer> mChannels = new HashSet<Integer>();
		volatile boolean mClosed;

		Session(SimCamera cam) {
			mCam = cam;
			mGeneration = cam.getGeneration();
			mChannels.add(0);
		}

		boolean isAlive() {
			return !mClosed && mCam.isAlive(mGeneration);
		}
	}

	private static volatile boolean sInited;
	private static final AtomicInteger sNextSID = new AtomicInteger(0);
	private static final Map<Integer, Session> sSessions = new ConcurrentHashMap<Integer, Session>();
	private static final Set<Integer> sStopped = ConcurrentHashMap.newKeySet();

	public static int IOTC_Initialize2(int udpPort) {
		sInited = true;
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_DeInitialize() {
		sInited = false;
		return IOTC_ER_NoERROR;
	}

	/** The library's version, one byte a part (1.0.0.0 here). */
	public static void IOTC_Get_Version(int[] version) {
		version[0] = 0x01000000;
	}

	public static int IOTC_Get_SessionID() {
		if (!sInited)
			return IOTC_ER_NOT_INITIALIZED;
		return sNextSID.getAndIncrement();
	}

	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		if (!sInited)
			return IOTC_ER_NOT_INITIALIZED;
		if (sStopped.remove(sid))
			return IOTC_ER_CONNECT_IS_CALLING;
		SimCamera cam = SimCamera.get(uid);
		if (cam == null)
			return IOTC_ER_UNKNOWN_DEVICE;
		if (!cam.isOnline())
			return IOTC_ER_DEVICE_OFFLINE;
		sSessions.put(sid, new Session(cam));
		return sid;
	}

	/** The connect in this stand-in does not block; a stop before it makes it fail. */
	public static void IOTC_Connect_Stop_BySID(int sid) {
		if (!sSessions.containsKey(sid))
			sStopped.add(sid);
	}

	public static void IOTC_Session_Close(int sid) {
		Session s = sSessions.remove(sid);
		if (s != null)
			s.mClosed = true;
		sStopped.remove(sid);
	}

	public static int IOTC_Session_Get_Free_Channel(int sid) {
		Session s = sSessions.get(sid);
		if (s == null || !s.isAlive())
			return IOTC_ER_INVALID_SID;
		synchronized (s.mChannels) {
			for (int ch = 1; ch < MAX_CHANNELS; ch++) {
				if (s.mChannels.add(ch))
					return ch;
			}
		}
		return IOTC_ER_INVALID_SID;
	}

	public static int IOTC_Session_Channel_OFF(int sid, int ch) {
		Session s = sSessions.get(sid);
		if (s == null)
			return IOTC_ER_INVALID_SID;
		synchronized (s.mChannels) {
			s.mChannels.remove(ch);
		}
		return IOTC_ER_NoERROR;
	}

	/**
	 * The LAN search: the cameras in setup mode on the network (the simulated ones of
	 * camsim.SimSetup), nArrayLen[0] of them.
	 */
	public static st_iBabyLanSearchInfo[] IOTC_iBaby_Lan_Search(int[] nArrayLen, int nWaitTimeMs) {
		java.util.List<camsim.SimSetup> found = camsim.SimSetup.inSetup();
		st_iBabyLanSearchInfo[] result = new st_iBabyLanSearchInfo[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = new st_iBabyLanSearchInfo(found.get(i).mCamId, found.get(i).mIp);
		nArrayLen[0] = result.length;
		return result;
	}

	static Session getSession(int sid) {
		return sSessions.get(sid);
	}
}
