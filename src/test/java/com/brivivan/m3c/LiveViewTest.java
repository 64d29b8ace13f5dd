/*
 * Opens the live view of one simulated camera of either provider the way a user would. It signs in
 * with the camera on the account, waits for the camera core to list it online, clicks its grid
 * tile, builds LiveViewActivity from the started intent, and waits until the snapshot control is
 * enabled. Checks read the monitor's drawn pixels, the audio ShadowAudioTrack plays (gathered in
 * mPlayed by a listener added before each test and removed after), files saved under external
 * storage per account and camera, and the simulator camera's fields. Native graphics mode makes
 * drawing produce real pixels.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.System.BriviVanCameraCore;
import com.brivivan.m3c.Ui.LiveViewActivity;
import com.brivivan.m3c.Ui.MainActivity;
import com.decoder.util.DecG711;
import com.encoder.util.EncAAC;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.TkNetBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import camsim.SimCamera;

/**
 * The live-view jobs through LiveViewActivity against a simulated camera of either
 * transport, opened with the extras the camera grid's tile passes, once the grid's camera list
 * holds the camera.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends AppTestBase {
	private static final String EMAIL = "ann@example.com";
	private static final String TUTK_UID = "SIMTUTK0000000000001";
	private static final String SYUN_UID = "SIMSYUN-000001-ABCDE";
	private static final String CAM_PWD = "cam-pass-1";
	/** The laser buttons: purple while off, orange while on. */
	private static final int LASER_OFF = Color.rgb(0x6A, 0x1B, 0x9A);
	private static final int LASER_ON = Color.rgb(0xE6, 0x51, 0x00);

	/**
	 * Set by open and closed after each test; stays null when a test fails before the live view
	 * opens.
	 */
	private ActivityController<LiveViewActivity> mController;
	private final ByteArrayOutputStream mPlayed = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener mAudioListener = (track, data, format) -> {
		// Writes and the test's reads lock the same buffer, as the listener may run on a thread
		// other than the test's.
		synchronized (mPlayed) {
			mPlayed.write(data, 0, data.length);
		}
	};

	@Before
	public void setUpCamera() {
		ShadowAudioTrack.addAudioDataListener(mAudioListener);
	}

	@After
	public void closeLiveView() {
		ShadowAudioTrack.removeAudioDataListener(mAudioListener);
		ShadowAudioRecord.clearSource();
		if (mController != null)
			mController.pause().stop().destroy();
	}

	/** Signs in, waits until the camera grid's list holds the account's camera, opens the live view. */
	private LiveViewActivity open(String uid, String camId, String provider) throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		mCloud.addCamera(EMAIL, camId, uid, CAM_PWD, provider, "Porch");
		// A camera the test has already added, with its own settings, is kept rather than
		// replaced.
		if (SimCamera.get(uid) == null)
			SimCamera.add(uid, camId, CAM_PWD);
		MainActivity main = signIn(EMAIL, "secret1");
		// the grid's camera list fills the camera core and connects the camera; its tile, once online, opens the live view
		BriviVanCameraCore core = BriviVanApplication.getInstance().getBriviVanCameraCore();
		waitFor(() -> core.getMyCamera(uid, camId) != null && core.getDeviceInfo(uid, camId) != null
				&& core.getDeviceInfo(uid, camId).Online);
		GridView grid = (GridView) main.findViewById(R.id.gv_devices);
		// A tile built for position 0 stands in for the grid's first row. Its click starts the
		// live view for a result, with the extras the tile passes.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		mController = Robolectric.buildActivity(LiveViewActivity.class, intent).setup();
		LiveViewActivity live = mController.get();
		waitForVideo(live);
		return live;
	}

	/** Loading ends with the first decoded picture, which enables the controls. */
	private void waitForVideo(LiveViewActivity live) throws Exception {
		waitFor(() -> live.findViewById(R.id.IVSnaphot).isEnabled());
	}

	/**
	 * The loop ends by Robolectric's clock, which each idleMainLooper call moves on by 50 ms, so
	 * 2000 ms is 40 passes, each of which also sleeps 20 ms of real time.
	 */
	private void idle(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	private static boolean isCameraRed(int color) {
		return Color.red(color) > 180 && Color.green(color) < 90 && Color.blue(color) < 90;
	}

	/** The picture's top middle as the monitor shows it (fitted into the view). */
	private static int monitorPixel(Monitor monitor) {
		Bitmap shot = Bitmap.createBitmap(monitor.getWidth(), monitor.getHeight(), Bitmap.Config.ARGB_8888);
		monitor.draw(new Canvas(shot));
		// The smaller of the two ratios fits the whole picture in the view, and left and top
		// center it; picture point 160, 30 is then scaled from there. For example, a view twice
		// the picture's size both ways gives scale 2 and no margins.
		float scale = Math.min((float) monitor.getWidth() / SimCamera.VIDEO_WIDTH,
				(float) monitor.getHeight() / SimCamera.VIDEO_HEIGHT);
		int left = (int) ((monitor.getWidth() - SimCamera.VIDEO_WIDTH * scale) / 2);
		int top = (int) ((monitor.getHeight() - SimCamera.VIDEO_HEIGHT * scale) / 2);
		return shot.getPixel(left + (int) (160 * scale), top + (int) (30 * scale));
	}

	private static int imageColor(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static File[] files(String folder, String uid) {
		// Files sit under the folder, then the account, then the camera uid; a missing folder
		// gives an empty array.
		File[] list = new File(Environment.getExternalStorageDirectory(), folder + "/" + EMAIL + "/" + uid).listFiles();
		return list == null ? new File[0] : list;
	}

	/**
	 * With ShadowStatFs's 4096-byte blocks, 1 << 20 blocks make 4 GiB in all, and 3 << 18 = 786432
	 * free blocks make 3 GiB.
	 */
	private static void enoughSpace() {
		// 3 GiB free: recording needs more than 2048 MiB
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 3 << 18, 3 << 18);
	}

	@Test
	public void videoFramesReachTheMonitor() throws Exception {
		LiveViewActivity live = open(TUTK_UID, "101", "0");
		Monitor monitor = (Monitor) live.findViewById(R.id.monitor);
		waitFor(() -> isCameraRed(monitorPixel(monitor)));
		TextView bitRate = (TextView) live.findViewById(R.id.txtBitRate);
		// A rate that ends in KBps and does not start with 0 shows that data is arriving.
		waitFor(() -> bitRate.getText().toString().endsWith("KBps") && !bitRate.getText().toString().startsWith("0"));
		assertTrue(SimCamera.get(TUTK_UID).mVideoOn);
	}

	@Test
	public void listenPlaysTheCameraAudio() throws Exception {
		LiveViewActivity live = open(SYUN_UID, "102", "1");
		click(live, R.id.IVListen);
		// G.711 turns each byte into a 16-bit sample, so one camera frame of AUDIO_FRAME bytes
		// plays as 2 * AUDIO_FRAME bytes, and the first bytes played must be that decoded frame.
		waitFor(() -> mPlayed.size() >= 2 * SimCamera.AUDIO_FRAME);
		byte[] expected = new byte[2 * SimCamera.AUDIO_FRAME];
		DecG711.DecodeToPcm(SimCamera.audioFrame(), SimCamera.AUDIO_FRAME, expected, 0);
		byte[] played;
		synchronized (mPlayed) {
			played = mPlayed.toByteArray();
		}
		assertArrayEquals(expected, java.util.Arrays.copyOf(played, expected.length));
		click(live, R.id.IVListen);
		// The second click ends listening, which the simulator sees as audio off.
		waitFor(() -> !SimCamera.get(SYUN_UID).mAudioOn);
	}

	@Test
	public void syunCameraWithAnIdOfMoreThan16BytesLogsIn() throws Exception {
		// The id has 18 characters, more than 16 bytes.
		open(SYUN_UID, "102-2024-0615-0001", "1");
		assertTrue(SimCamera.get(SYUN_UID).mVideoOn);
	}

	@Test
	public void syunVideoGoesOnAtOnceAfterTheFramePoolWasFull() throws Exception {
		enoughSpace();
		LiveViewActivity live = open(SYUN_UID, "102", "1");
		click(live, R.id.IVRecord);
		idle(2000);
		// the decoder falls behind: every free slot of the frame pool stays taken for 100 ms (12 fps: a frame or two)
		List<Integer> held = new ArrayList<>();
		long end = System.currentTimeMillis() + 100;
		while (System.currentTimeMillis() < end) {
			// Each slot taken is kept by index so all of them can be freed together after the 100
			// ms.
			TkNetBuffer.NetBuf buf = Camera.videoDataBuffer.netBufMalloc(1);
			if (buf != null)
				held.add(buf.index);
		}
		for (int index : held)
			Camera.videoDataBuffer.netBufFree(index);
		// Recording runs two more seconds after the pool is free again.
		Thread.sleep(2000);
		click(live, R.id.IVRecord);
		waitFor(() -> files("Snapvideo", SYUN_UID).length == 1);
		File video = files("Snapvideo", SYUN_UID)[0];
		// each recorded frame lasts until the next one taken in: none after the pool's frames lasts 5 frames (415 ms)
		double[] longest = { 0 };
		// The recording may still be closing: a file that cannot be read yet returns false, so the
		// wait tries again.
		waitFor(() -> {
			try (SeekableByteChannel in = NIOUtils.readableChannel(video)) {
				DemuxerTrack track = MP4Demuxer.createMP4Demuxer(in).getVideoTracks().get(0);
				for (Packet frame = track.nextFrame(); frame != null; frame = track.nextFrame())
					longest[0] = Math.max(longest[0], frame.getDurationD());
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		// A longest duration of 0 would mean that no frames were read.
		assertTrue(longest[0] > 0 && longest[0] < 0.4);
	}

	@Test
	public void laserAndPatternReachTheCameraAndComeBack() throws Exception {
		enoughSpace();
		SimCamera cam = SimCamera.add(TUTK_UID, "101", CAM_PWD);
		// The laser is on in the simulator before the app connects, so the screen must learn it by
		// asking.
		cam.mLaser = 1;
		cam.mPatternMs = 1500;
		LiveViewActivity live = open(TUTK_UID, "101", "0");
		ImageView laser = (ImageView) live.findViewById(R.id.iv_laser);
		ImageView circle = (ImageView) live.findViewById(R.id.iv_circle);
		// the state the camera holds comes back when the screen asks for it
		waitFor(() -> imageColor(laser) == LASER_ON);

		click(live, R.id.iv_circle);
		// The circle button asks the camera for pattern 2, and its own image turns orange while
		// the pattern runs.
		waitFor(() -> cam.mLaserPattern == 2);
		assertEquals(LASER_ON, imageColor(circle));
		// the pattern ends on the camera, which tells the screen
		waitFor(() -> cam.mLaserPattern == 0 && imageColor(circle) == LASER_OFF);

		click(live, R.id.iv_laser);
		waitFor(() -> cam.mLaser == 0);
		assertEquals(LASER_OFF, imageColor(laser));
	}

	@Test
	public void recordingNeedsFreeSpace() throws Exception {
		LiveViewActivity live = open(TUTK_UID, "101", "0");
		// No enoughSpace call here, so the storage stats fall short and the notice comes at once.
		click(live, R.id.IVRecord);
		assertEquals(str(R.string.liveview_sdcard_space_not_enough), toast());
		idle(500);
		// Half a second later, no recording file has appeared.
		assertEquals(0, files("Snapvideo", TUTK_UID).length);
	}

	@Test
	public void cameraDroppingDuringViewReconnects() throws Exception {
		LiveViewActivity live = open(SYUN_UID, "102", "1");
		// the picture plays past the reconnect loop's first 5 s pass (real time) before the drop
		long watched = System.currentTimeMillis() + 8000;
		waitFor(() -> System.currentTimeMillis() > watched);
		SimCamera.setOnline(SYUN_UID, false);
		// Losing the picture disables the snapshot control again, as loading did before the first
		// frame.
		waitFor(() -> !live.findViewById(R.id.IVSnaphot).isEnabled());
		assertFalse(live.mDevice.Online);
		long dropped = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > dropped);
		SimCamera.setOnline(SYUN_UID, true);
		waitForVideo(live);
		waitFor(() -> live.mDevice.Online);
		// A snapshot after the reconnect shows that decoded pictures flow again.
		assertNotNull(live.mCamera.Snapshot(0));
	}

	/** The phone's media store, which takes the file path from an app of this age. */
	public static class PhoneMediaStore extends ContentProvider {
		private int mRows;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Counts rows only: insert answers a new content Uri numbered 1, 2 and so on when a file
		 * path is given, and null otherwise. Every other call returns null or 0.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return values.containsKey(MediaStore.MediaColumns.DATA) ? ContentUris.withAppendedId(uri, ++mRows) : null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Bitmap decode(File file) throws Exception {
		byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void snapshotIsSavedForTheAccountAndCamera() throws Exception {
		// Registered under the media store's authority so the app's inserts land in
		// PhoneMediaStore.
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		LiveViewActivity live = open(SYUN_UID, "102", "1");
		click(live, R.id.IVSnaphot);
		waitFor(() -> files("Snapshot", SYUN_UID).length == 1);
		File shot = files("Snapshot", SYUN_UID)[0];
		assertTrue(shot.getName().startsWith("IMG_"));
		// The file may still be being written, so the wait lasts until it decodes.
		waitFor(() -> decode(shot) != null);
		// The same picture point the monitor check reads, here taken from the saved picture's own
		// pixels.
		assertTrue(isCameraRed(decode(shot).getPixel(160, 30)));
	}

	@Test
	public void recordingWritesPlayableMp4OfTheStream() throws Exception {
		enoughSpace();
		LiveViewActivity live = open(TUTK_UID, "101", "0");
		click(live, R.id.IVRecord);
		// A real sleep rather than looper time, so frames keep arriving while recording.
		Thread.sleep(3000);
		click(live, R.id.IVRecord);
		waitFor(() -> files("Snapvideo", TUTK_UID).length == 1);
		File video = files("Snapvideo", TUTK_UID)[0];
		assertTrue(video.getName().startsWith("VIDEO_") && video.getName().endsWith(".mp4"));
		waitFor(() -> {
			try (SeekableByteChannel in = NIOUtils.readableChannel(video)) {
				return MP4Demuxer.createMP4Demuxer(in).getVideoTracks().get(0).nextFrame() != null;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void recordingTakesTheSYunAudioAsItIsPlayed() throws Exception {
		enoughSpace();
		LiveViewActivity live = open(SYUN_UID, "102", "1");
		click(live, R.id.IVListen);
		click(live, R.id.IVRecord);
		// Waits until the PCM that EncAAC reports holds 4 * 2048 bytes before recording stops.
		waitFor(() -> EncAAC.getPcm().length >= 4 * 2048);
		click(live, R.id.IVRecord);
		byte[] frame = new byte[2 * SimCamera.AUDIO_FRAME];
		DecG711.DecodeToPcm(SimCamera.audioFrame(), SimCamera.AUDIO_FRAME, frame, 0);
		byte[] pcm = EncAAC.getPcm();
		// Every recorded byte must repeat the decoded camera frame: recording takes the same PCM
		// that listening plays, frame after frame from the start.
		for (int i = 0; i < pcm.length; i++)
			assertEquals(frame[i % frame.length], pcm[i]);
	}

	@Test
	public void talkSendsMicrophoneAudioToTheCamera() throws Exception {
		// the phone's microphone hears a steady sound
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Fills each buffer with a repeating 0 to 63 ramp by position and always reports
				// it full.
				for (int i = offset; i < offset + size; i++)
					data[i] = (byte) (i % 64);
				return size;
			}
		});
		LiveViewActivity live = open(TUTK_UID, "101", "0");
		// talking needs the audio format the camera answers at connect (811)
		waitFor(() -> live.mCamera.mAVChannels.get(0).getAudioCodec() == 0x8f);
		click(live, R.id.IVSpeak);
		// More than 1000 bytes at the camera's speaker shows that talk reached it.
		waitFor(() -> SimCamera.get(TUTK_UID).mSpeakerBytes > 1000);
		click(live, R.id.IVSpeak);
		// The second click ends talking on the camera side as well.
		waitFor(() -> !SimCamera.get(TUTK_UID).mSpeakerOn);
	}
}
