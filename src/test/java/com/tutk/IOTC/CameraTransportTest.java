/*
 * Connects `MyTutkCamera` and `MySYunCamera` objects to cameras in the `SimCamera` registry and
 * checks what comes back. `setUp` re-initialises `Camera` and registers one camera per transport,
 * each with a different night-vision value, so a reply shows which camera answered. `connect`
 * follows the app's own sequence: register listener, connect, start channel 0, send two info
 * requests. `Listener` queues channel states and IO-control replies; the tests wait on those
 * queues with deadlines. `tearDown` disconnects every camera the test made, then empties the
 * registry.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.MySYunCamera;
import com.tutk.P2PCam264.MyTutkCamera;

import camsim.SimCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Both transports against simulated cameras: a camera connected the way BriviVanCameraCore does
 * it answers an IO-control request, the reply and a pushed event reach a registered listener; a
 * wrong password gets no further. Needs the password library stand-in (stubs/jni/build.sh) on java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTransportTest {
	private static final String TUTK_UID = "SIMTUTK0000000000001";
	private static final String SYUN_UID = "SIMSYUN-000001-ABCDE";
	private static final String PWD = "cam-pass-1";
	private static final String USER_ID = "7";
	/**
	 * `SimCamera` answers 8800 with 8801, whose first little-endian int is the stored night-vision
	 * value.
	 */
	private static final int GET_NIGHT_VISION = 8800;
	private static final int NIGHT_VISION = 8801;

	/**
	 * Every camera `connect` creates, so `tearDown` can disconnect each one.
	 */
	private final List<MyCamera> mCameras = new ArrayList<MyCamera>();
	private final Listener mListener = new Listener();

	/** Keeps what the camera reports. */
	private static class Listener implements IRegisterIOTCListener {
		/**
		 * Blocking queues let the test thread wait, with a timeout, for callbacks the camera
		 * delivers.
		 */
		final LinkedBlockingQueue<int[]> mStates = new LinkedBlockingQueue<int[]>();
		final LinkedBlockingQueue<Object[]> mIOCtrls = new LinkedBlockingQueue<Object[]>();

		public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		}

		public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
				int frameCount, int incompleteFrameCount) {
		}

		public void receiveSessionInfo(Camera camera, int resultCode) {
		}

		public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
			mStates.add(new int[] { avChannel, resultCode });
		}

		public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
			mIOCtrls.add(new Object[] { type, data });
		}

		/**
		 * Consumes states until one has the wanted result code and drops the others; gives -1 once
		 * the 5-second deadline passes, when `poll` with a non-positive wait returns null.
		 */
		int awaitChannelState(int wanted) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			int[] s;
			while ((s = mStates.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (s[1] == wanted)
					return s[1];
			}
			return -1;
		}

		byte[] awaitIOCtrl(int type, long timeoutMs) throws InterruptedException {
			long end = System.currentTimeMillis() + timeoutMs;
			Object[] r;
			// `max(1, ...)` keeps each poll waiting at least 1 ms.
			while ((r = mIOCtrls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
				if ((Integer) r[0] == type)
					return (byte[]) r[1];
				// Without this check, a steady stream of other types would keep `poll` returning
				// items past the deadline.
				if (System.currentTimeMillis() >= end)
					break;
			}
			return null;
		}
	}

	@Before
	public void setUp() {
		// `clear` also bumps the generation of any camera left over, ending sessions from an
		// earlier test.
		Camera.init();
		SimCamera.clear();
		SimCamera.add(TUTK_UID, "cam-t1", PWD).mNightVision = 2;
		SimCamera.add(SYUN_UID, "cam-s1", PWD).mNightVision = 1;
	}

	@After
	public void tearDown() {
		for (MyCamera camera : mCameras)
			camera.disconnect();
		SimCamera.clear();
	}

	/** As BriviVanCameraCore.addCamera and connectToCamera do it. */
	private MyCamera connect(String uid, String camId, String pwd, String p2ptype) {
		// `p2ptype` "1" selects the SYun transport; any other value selects TUTK.
		MyCamera camera = "1".equals(p2ptype)
				? new MySYunCamera("cam", uid, "admin", pwd, camId, "1.0.0", "0", "0", p2ptype)
				: new MyTutkCamera("cam", uid, "admin", pwd, camId, "1.0.0", "0", "0", p2ptype);
		mCameras.add(camera);
		camera.registerIOTCListener(mListener);
		camera.connect(camera.getUID(), camera.getPwd(), camera.getCamId(), USER_ID);
		camera.start(0, camera.getAcc(), camera.getPwd());
		camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		// `SimCamera` answers 810 with 811, which `tutkReplyReachesListener` awaits.
		camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		return camera;
	}

	/**
	 * Polls the login flag every 50 ms, since these tests have the SYun camera report no channel
	 * state.
	 */
	private static boolean await(MyCamera camera, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!camera.isLogin() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return camera.isLogin();
	}

	@Test
	public void tutkReplyReachesListener() throws Exception {
		MyCamera camera = connect(TUTK_UID, "cam-t1", PWD, "0");
		assertEquals(2, mListener.awaitChannelState(2));
		assertTrue(camera.isSessionConnected() && camera.isChannelConnected(0));
		assertNotNull(mListener.awaitIOCtrl(811, 5000));

		// The first int of the reply is 2, the TUTK camera's night vision.
		camera.sendIOCtrl(0, GET_NIGHT_VISION, new byte[12]);
		byte[] reply = mListener.awaitIOCtrl(NIGHT_VISION, 5000);
		assertNotNull(reply);
		assertEquals(2, Packet.byteArrayToInt_Little(reply, 0));

		SimCamera.get(TUTK_UID).pushEvent(1);
		// `pushEvent` sends type 8191 on every open connection, and the camera counts it.
		assertNotNull(mListener.awaitIOCtrl(8191, 5000));
		assertEquals(1, camera.getEventCount());
	}

	@Test
	public void syunReplyReachesListener() throws Exception {
		MyCamera camera = connect(SYUN_UID, "cam-s1", PWD, "1");
		assertTrue(await(camera, 10000));
		assertTrue(camera.isSessionConnected());

		camera.sendIOCtrl(0, GET_NIGHT_VISION, new byte[8]);
		byte[] reply = mListener.awaitIOCtrl(NIGHT_VISION, 5000);
		assertNotNull(reply);
		assertEquals(1, Packet.byteArrayToInt_Little(reply, 0));

		SimCamera.get(SYUN_UID).pushEvent(3);
		assertNotNull(mListener.awaitIOCtrl(8191, 5000));
		assertEquals(1, camera.getEventCount());
	}

	@Test
	public void wrongPasswordGetsNoFurther() throws Exception {
		MyCamera tutk = connect(TUTK_UID, "cam-t1", "wrong", "0");
		// A wrong password ends the TUTK attempt with channel state 5, and channel 0 stays
		// unconnected.
		assertEquals(5, mListener.awaitChannelState(5));
		assertFalse(tutk.isChannelConnected(0));

		MyCamera syun = connect(SYUN_UID, "cam-s1", "wrong", "1");
		assertFalse(await(syun, 4000));
		// The SYun session opens even though login fails, yet requests on it get no reply.
		assertTrue(syun.isSessionConnected());
		syun.sendIOCtrl(0, GET_NIGHT_VISION, new byte[8]);
		assertNull(mListener.awaitIOCtrl(NIGHT_VISION, 2000));
	}

	@Test
	public void replyReachesEveryListenerAndCameraReconnects() throws Exception {
		Listener second = new Listener();
		MyCamera camera = connect(TUTK_UID, "cam-t1", PWD, "0");
		camera.registerIOTCListener(second);
		assertEquals(2, mListener.awaitChannelState(2));
		camera.sendIOCtrl(0, GET_NIGHT_VISION, new byte[12]);
		assertNotNull(mListener.awaitIOCtrl(NIGHT_VISION, 5000));
		// Each registered listener gets its own copy of the reply, including one registered after
		// `connect`.
		assertNotNull(second.awaitIOCtrl(NIGHT_VISION, 5000));

		camera.disconnect();
		assertFalse(camera.isSessionConnected());
		// Reconnecting the same object without the info requests: `mListener` sees state 2 again,
		// and `second` stays registered.
		camera.connect(camera.getUID(), camera.getPwd(), camera.getCamId(), USER_ID);
		camera.start(0, camera.getAcc(), camera.getPwd());
		assertEquals(2, mListener.awaitChannelState(2));
		camera.sendIOCtrl(0, GET_NIGHT_VISION, new byte[12]);
		assertNotNull(second.awaitIOCtrl(NIGHT_VISION, 5000));
	}
}
