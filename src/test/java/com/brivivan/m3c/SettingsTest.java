/*
 * Drives the camera settings screens end to end under Robolectric. A helper signs in, waits until
 * the core sees the camera online, opens it from the grid into the live view and presses its
 * settings button. Each test then opens one row of the settings hub. Edits go through the screens'
 * own switches, segments, seek bars and dialogs, and are read back from the simulated camera's
 * fields or the cloud replacement's records, mostly by polling with waitFor. The live view
 * controller is kept in a field so the @After method can destroy it after each test.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.LiveViewActivity;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.Control.SlipButton;
import com.brivivan.m3c.Ui.Set.SettingAlertActivity;
import com.brivivan.m3c.Ui.Set.SettingCameraActivity;
import com.brivivan.m3c.Ui.Set.SettingMainActivity;
import com.brivivan.m3c.Ui.Set.SettingSDCardExActivity;
import com.brivivan.m3c.Ui.Set.Tone.SettingToneActivity;
import com.brivivan.m3c.Ui.Set.Update.UpdateMainActivity;
import com.brivivan.m3c.Ui.Set.Update.UpdateWaitActivity;
import com.brivivan.m3c.Ui.Toolkit.BriviVanPreference;
import com.tutk.P2PCam264.MyCamera;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import camsim.SimCamera;
import cloud.CameraApi;

/**
 * The camera settings jobs from the grid's tile, the live view's settings button and the
 * settings hub, against a simulated camera of either transport and the cloud replacement; each
 * change is read back from the camera or the cloud. Then the rules they rest on.
 */
public class SettingsTest extends AppTestBase {
	private static final String EMAIL = "ann@example.com";
	private static final String TUTK_UID = "SIMTUTK0000000000001";
	private static final String SYUN_UID = "SIMSYUN-000002-ABCDE";
	private static final String CAM_PWD = "cam-pass-1";

	/**
	 * Set by settings(email, uid), which has already paused and stopped it, so closeLiveView only
	 * has to destroy it.
	 */
	private ActivityController<LiveViewActivity> mLive;

	@After
	public void closeLiveView() {
		if (mLive != null)
			mLive.destroy();
	}

	/**
	 * TUTK_UID maps to cloud id "101" and any other UID to "102", so SYUN_UID and the cameras
	 * tests add for it agree on "102".
	 */
	private String camId(String uid) {
		return uid.equals(TUTK_UID) ? "101" : "102";
	}

	/**
	 * The account's only camera, connected, opened from its tile in the grid; the live view's
	 * settings button opens the hub.
	 */
	private SettingMainActivity settings(String email, String uid) throws Exception {
		MainActivity main = signIn(email, "secret1");
		// Polls the core until it holds a device record for this UID and id that is marked online,
		// so the tile clicked next belongs to a connected camera.
		waitFor(() -> {
			com.tutk.P2PCam264.DeviceInfo d = BriviVanApplication.getInstance().getBriviVanCameraCore()
					.getDeviceInfo(uid, camId(uid));
			return d != null && d.Online;
		});
		GridView grid = (GridView) main.findViewById(R.id.gv_devices);
		// The tile at position 0, the account's only camera, is built straight from the adapter
		// rather than taken from the grid's laid-out children, and its image view is clicked.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveViewActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is built into a real LiveViewActivity with setup(), so its settings
		// button exists to press.
		mLive = Robolectric.buildActivity(LiveViewActivity.class, intent).setup();
		settle();
		click(mLive.get(), R.id.IVSetup);
		// the settings cover the live view, which stops its video
		mLive.pause().stop();
		return next(mLive.get(), SettingMainActivity.class);
	}

	/** An owner's camera of the given transport (TUTK_UID or SYUN_UID) with its settings hub open. */
	private SettingMainActivity settings(String uid) throws Exception {
		// Seeds the cloud account, the simulated camera and the cloud camera with the same UID, id
		// and password. Provider "0" marks TUTK and "1" the other transport, and "Porch" is the
		// name later tests expect to survive a refused rename.
		mCloud.addUser(EMAIL, "secret1");
		SimCamera.add(uid, camId(uid), CAM_PWD);
		mCloud.addCamera(EMAIL, camId(uid), uid, CAM_PWD, uid.equals(TUTK_UID) ? "0" : "1", "Porch");
		return settings(EMAIL, uid);
	}

	private <T extends Activity> T open(SettingMainActivity main, int row, Class<T> cls) throws Exception {
		click(main, row);
		return next(main, cls);
	}

	private SlipButton slip(Activity a, int id) {
		return (SlipButton) a.findViewById(id);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the child at the given position of a segmented control, which selects that segment as
	 * a tap would.
	 */
	private void segment(Activity a, int id, int position) {
		((ViewGroup) a.findViewById(id)).getChildAt(position).performClick();
	}

	/**
	 * Presses a button in the most recent AlertDialog, then settles so any save or finish the
	 * button triggers has run before the test checks.
	 */
	private void dialogButton(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(id).performClick();
		settle();
	}

	/**
	 * An unwritten key reads as -1, so a test can tell an unset preference from a stored 0.
	 */
	private int pref(String key) {
		return BriviVanApplication.getInstance().getPreference().getPreferenceIntValue(key, -1);
	}

	/**
	 * The account's binding to a camera: the camera's users object keyed by the account's cloud
	 * uid, where per-user settings such as push_enable live.
	 */
	private JSONObject binding(String camId, String email) throws Exception {
		return mCloud.getCamera(camId).getJSONObject("users").getJSONObject(mCloud.getUid(email));
	}

	@Test
	public void renameCamera() throws Exception {
		SettingMainActivity main = settings(TUTK_UID);
		SettingCameraActivity screen = open(main, R.id.LLCameraSetting, SettingCameraActivity.class);
		type(screen, R.id.name, "Front door");
		click(screen, R.id.btnOpt);
		waitFor(() -> mCloud.getCamera("101").getString("camname").equals("Front door"));
		// After the cloud, the hub's cached name and the core's MyCamera name are checked, so a
		// rename has to reach all three.
		waitFor(() -> "Front door".equals(main.mCamName));
		assertEquals("Front door", BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(TUTK_UID, "101").getName());
	}

	@Test
	public void imageSettingsReachTheCamera() throws Exception {
		SettingCameraActivity screen = open(settings(SYUN_UID), R.id.LLCameraSetting, SettingCameraActivity.class);
		SimCamera cam = SimCamera.get(SYUN_UID);
		// the camera's OSD (time and logo on) has come in
		waitFor(() -> slip(screen, R.id.switch_show_time).isChecked() && slip(screen, R.id.switch_show_logon).isChecked());
		// Waiting for both OSD switches means the time-switch click below turns time off from a
		// known on state. The logo switch is left untouched and must stay 1 on the camera.
		segment(screen, R.id.svVideoResolution, 0);
		segment(screen, R.id.svVideoModel, 2);
		segment(screen, R.id.svNightVision, 1);
		click(screen, R.id.switch_show_time);
		click(screen, R.id.btnOpt);
		// The first resolution segment is expected to arrive as 1080, the third video mode segment
		// as mode 2 and the second night vision segment as 1.
		waitFor(() -> cam.mResolution == 1080 && cam.mVideoMode == 2 && cam.mNightVision == 1 && cam.mOsdTime == 0);
		assertEquals(1, cam.mOsdLogo);
	}

	@Test
	public void alarmSettingsReachTheCamera() throws Exception {
		SettingAlertActivity screen = open(settings(TUTK_UID), R.id.LLAlertSetting, SettingAlertActivity.class);
		SimCamera cam = SimCamera.get(TUTK_UID);
		// Waiting for the camera's motion values makes the next click turn motion detection off
		// from a known on state.
		waitFor(() -> text(screen, R.id.tv_progress_motion).equals("50") && slip(screen, R.id.switch_motion_detection).isChecked());
		click(screen, R.id.switch_motion_detection);
		((SeekBar) screen.findViewById(R.id.seekbar_audio_detection)).setProgress(99);
		click(screen, R.id.switch_audio_detection);
		segment(screen, R.id.sv_alarm_state, 2);
		click(screen, R.id.btnOpt);
		// Seek bar position 99 is expected to reach the camera as audio sensitivity 100, and the
		// third alarm state segment as record mode 3. Motion sensitivity was never touched and
		// stays 50.
		waitFor(() -> cam.mMotionEnable == 0 && cam.mAudioAlarmEnable == 1 && cam.mAlarmRecordMode == 3);
		assertEquals(100, cam.mAudioAlarmSens);
		assertEquals(50, cam.mMotionSens);
	}

	@Test
	public void pushForOneCameraIsStoredInTheCloud() throws Exception {
		SettingAlertActivity screen = open(settings(SYUN_UID), R.id.LLAlertSetting, SettingAlertActivity.class);
		waitFor(() -> slip(screen, R.id.switch_alarm_notify).isChecked());
		click(screen, R.id.switch_alarm_notify);
		click(screen, R.id.btnOpt);
		// Push is checked on the account's binding in the cloud rather than on the camera; turning
		// it off sets push_enable to "0".
		waitFor(() -> binding("102", EMAIL).optString("push_enable").equals("0"));
	}

	@Test
	public void alarmToneIsSwitchedAndChosen() throws Exception {
		SettingAlertActivity screen = open(settings(TUTK_UID), R.id.LLAlertSetting, SettingAlertActivity.class);
		assertTrue(slip(screen, R.id.switch_alarm_tone).isChecked());
		// The preference is read right after each click with no settle, so the switch writes it at
		// once. The first click from the checked state stores 1 and the second stores 0.
		click(screen, R.id.switch_alarm_tone);
		assertEquals(1, pref(BriviVanPreference.ALARMTONE_KEY));
		click(screen, R.id.switch_alarm_tone);
		assertEquals(0, pref(BriviVanPreference.ALARMTONE_KEY));

		// Registers a test ringtone provider under the media authority so the tone screen has rows
		// to list.
		Robolectric.setupContentProvider(SupportTest.Ringtones.class, "media");
		click(screen, R.id.LLSelectTone);
		SettingToneActivity tones = next(screen, SettingToneActivity.class);
		ListView list = (ListView) tones.findViewById(R.id.ring_lv);
		// Selecting the third tone and saving stores its position 2 under TONE_SELECT_INDEX_KEY.
		list.performItemClick(list.getChildAt(2), 2, 2);
		click(tones, R.id.btnOpt);
		assertEquals(2, pref(BriviVanPreference.TONE_SELECT_INDEX_KEY));
		// opened again and saved as it opens: the saved tone stays
		click(screen, R.id.LLSelectTone);
		click(next(screen, SettingToneActivity.class), R.id.btnOpt);
		assertEquals(2, pref(BriviVanPreference.TONE_SELECT_INDEX_KEY));
		// Choosing and saving tones leaves ALARMTONE_KEY at the 0 stored by the second switch
		// click.
		assertEquals(0, pref(BriviVanPreference.ALARMTONE_KEY));
	}

	@Test
	public void memoryCardUsageAndRecording() throws Exception {
		SettingSDCardExActivity screen = open(settings(SYUN_UID), R.id.LLStorage, SettingSDCardExActivity.class);
		SimCamera cam = SimCamera.get(SYUN_UID);
		// 7580 MB, 5120 free: 2460 used
		waitFor(() -> text(screen, R.id.tv_totle).equals(str(R.string.setting_card_setting_total) + "7.58GB"));
		// Sizes are shown as MB divided by 1000: 7580 gives 7.58GB and 2460 gives 2.46GB.
		assertEquals(str(R.string.setting_card_setting_used) + "2.46GB", text(screen, R.id.tv_used));
		// The bar holds used space as a percentage of total: 2460 * 100 / 7580 is about 32.45,
		// shown as 32.
		assertEquals(32, ((ProgressBar) screen.findViewById(R.id.progressbar_sdcard)).getProgress());
		waitFor(() -> slip(screen, R.id.switch_record_rec_enable).isChecked());
		// The record switch takes effect without the save button; this click alone is expected to
		// set the camera's SD recording to 0.
		click(screen, R.id.switch_record_rec_enable);
		waitFor(() -> cam.mSdRecord == 0);
	}

	@Test
	public void formatMemoryCard() throws Exception {
		SettingSDCardExActivity screen = open(settings(TUTK_UID), R.id.LLStorage, SettingSDCardExActivity.class);
		SimCamera cam = SimCamera.get(TUTK_UID);
		waitFor(() -> text(screen, R.id.tv_totle).equals(str(R.string.setting_card_setting_total) + "7.58GB"));
		assertTrue(screen.findViewById(R.id.format_button).isEnabled());
		// Formatting asks for confirmation. Once the success toast appears, the simulated card
		// reports all of its space free.
		click(screen, R.id.format_button);
		dialogButton(R.id.btnYes);
		waitFor(() -> str(R.string.setting_format_tf_card_format_success).equals(toast()));
		assertEquals(cam.mSdTotalMB, cam.mSdFreeMB);
	}

	@Test
	public void firmwareUpgrade() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		// Camera and cloud are seeded by hand so the camera can carry a pending upgrade and the
		// cloud a firmware offer. settings(EMAIL, SYUN_UID) is used because settings(uid) would
		// seed them again.
		SimCamera cam = SimCamera.add(SYUN_UID, "102", CAM_PWD);
		cam.mUpgradeStatus = 1;
		cam.mNewFwVersion = "1.1.0";
		mCloud.addCamera(EMAIL, "102", SYUN_UID, CAM_PWD, "1", "Porch");
		CameraApi.offerFirmware(mCloud, "102", "1.1.0", "Sharper night vision");
		UpdateMainActivity screen = open(settings(EMAIL, SYUN_UID), R.id.LLVersion, UpdateMainActivity.class);
		waitFor(() -> screen.findViewById(R.id.update_button).isEnabled());
		assertTrue(text(screen, R.id.TVFirmwareVersion).startsWith(str(R.string.firmware_version) + "1.0.0"));
		click(screen, R.id.update_button);
		dialogButton(R.id.btnOk);
		// Confirming opens the waiting screen; by then the simulated camera holds 1.1.0 and its
		// upgrade status is back to 0.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent wait = shadowOf(screen).getNextStartedActivity();
		assertEquals(UpdateWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("1.1.0", cam.mFwVersion);
		assertEquals(0, cam.mUpgradeStatus);
	}

	@Test
	public void nameUnderFourCharactersIsRefused() throws Exception {
		SettingCameraActivity screen = open(settings(TUTK_UID), R.id.LLCameraSetting, SettingCameraActivity.class);
		// The padded name is five characters long but three without its spaces, and it is refused,
		// so spaces at the ends do not count toward the minimum of four.
		type(screen, R.id.name, " Abc ");
		click(screen, R.id.btnOpt);
		assertEquals(str(R.string.setting_camera_name_length_error), toast());
		// Settling lets any asynchronous save run before the cloud is read, so the unchanged
		// "Porch" shows nothing was sent.
		settle();
		assertEquals("Porch", mCloud.getCamera("101").getString("camname"));
	}

	@Test
	public void shortNameKeepsTheScreenAndItsOtherEdits() throws Exception {
		SettingCameraActivity screen = open(settings(TUTK_UID), R.id.LLCameraSetting, SettingCameraActivity.class);
		SimCamera cam = SimCamera.get(TUTK_UID);
		waitFor(() -> slip(screen, R.id.switch_show_time).isChecked());
		segment(screen, R.id.svNightVision, 1);
		type(screen, R.id.name, "Abc");
		click(screen, R.id.btnOpt);
		// A refused name leaves the screen open with its night vision edit kept, and that edit is
		// sent with the valid name on the second save.
		assertFalse(screen.isFinishing());
		type(screen, R.id.name, "Front door");
		click(screen, R.id.btnOpt);
		assertTrue(screen.isFinishing());
		waitFor(() -> cam.mNightVision == 1 && mCloud.getCamera("101").getString("camname").equals("Front door"));
	}

	@Test
	public void closedCameraSettingsLetGoOfTheCamera() throws Exception {
		SettingMainActivity main = settings(TUTK_UID);
		click(main, R.id.LLCameraSetting);
		// The controller is built by hand from the started intent so the test can drive the screen
		// through pause, stop and destroy.
		ActivityController<SettingCameraActivity> screen = Robolectric
				.buildActivity(SettingCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		settle();
		MyCamera cam = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(TUTK_UID, "101");
		// While open, the screen is one of the core MyCamera's listeners; after exit and destroy
		// it must be gone from mIOTCListeners.
		assertTrue(cam.mIOTCListeners.contains(screen.get()));
		click(screen.get(), R.id.btnExit);
		screen.pause().stop().destroy();
		assertFalse(cam.mIOTCListeners.contains(screen.get()));
	}

	/** The settings screens of a camera no longer in the list: saving on leaving, as the save button, sends nothing. */
	@Test
	public void savingOnLeavingWithoutTheCamera() throws Exception {
		SettingMainActivity main = settings(TUTK_UID);
		// The camera leaves the core while the hub stays open, so its settings screens have no
		// camera to send to.
		BriviVanApplication.getInstance().getBriviVanCameraCore().deleteCamera(TUTK_UID, "101");
		SettingAlertActivity alert = open(main, R.id.LLAlertSetting, SettingAlertActivity.class);
		click(alert, R.id.switch_motion_detection);
		click(alert, R.id.btnExit);
		dialogButton(R.id.btnYes);
		// Choosing to save on leaving does not finish the screen when the camera is gone, for both
		// the alert screen and the camera screen.
		assertFalse(alert.isFinishing());
		SettingCameraActivity camera = open(main, R.id.LLCameraSetting, SettingCameraActivity.class);
		click(camera, R.id.switch_show_time);
		click(camera, R.id.btnExit);
		dialogButton(R.id.btnYes);
		assertFalse(camera.isFinishing());
	}

	@Test
	public void leavingWithUnsavedChangesSavesOrDiscards() throws Exception {
		SettingMainActivity main = settings(TUTK_UID);
		SimCamera cam = SimCamera.get(TUTK_UID);
		SettingAlertActivity screen = open(main, R.id.LLAlertSetting, SettingAlertActivity.class);
		waitFor(() -> slip(screen, R.id.switch_motion_detection).isChecked());
		click(screen, R.id.switch_motion_detection);
		click(screen, R.id.btnExit);
		// Answering no discards the edit: the screen finishes, and after settling the camera still
		// has motion detection on.
		dialogButton(R.id.btnNo);
		assertTrue(screen.isFinishing());
		settle();
		assertEquals(1, cam.mMotionEnable);

		SettingAlertActivity again = open(main, R.id.LLAlertSetting, SettingAlertActivity.class);
		waitFor(() -> slip(again, R.id.switch_motion_detection).isChecked());
		click(again, R.id.switch_motion_detection);
		click(again, R.id.btnExit);
		// Answering yes saves before finishing, so motion detection reaches 0 on the camera.
		dialogButton(R.id.btnYes);
		assertTrue(again.isFinishing());
		waitFor(() -> cam.mMotionEnable == 0);
	}

	@Test
	public void sharedCameraHasNoOwnerOnlyControls() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		mCloud.addUser("bob@example.com", "secret1");
		SimCamera cam = SimCamera.add(TUTK_UID, "101", CAM_PWD);
		cam.mUpgradeStatus = 1;
		mCloud.addCamera(EMAIL, "101", TUTK_UID, CAM_PWD, "0", "Porch");
		// The second account gets the camera shared at auth value 255. Even so, the owner-only
		// controls checked below stay disabled, and the hub shows its access level row.
		mCloud.shareCamera("101", "bob@example.com", "255");
		SettingMainActivity main = settings("bob@example.com", TUTK_UID);
		assertEquals(View.VISIBLE, main.findViewById(R.id.LLAccessLevel).getVisibility());

		SettingSDCardExActivity card = open(main, R.id.LLStorage, SettingSDCardExActivity.class);
		waitFor(() -> text(card, R.id.tv_totle).equals(str(R.string.setting_card_setting_total) + "7.58GB"));
		// A shared user cannot format the card but can still use the SD recording switch.
		assertFalse(card.findViewById(R.id.format_button).isEnabled());
		assertTrue(slip(card, R.id.switch_record_rec_enable).isEnabled());
		click(card, R.id.btnExit);

		UpdateMainActivity update = open(main, R.id.LLVersion, UpdateMainActivity.class);
		waitFor(() -> text(update, R.id.TVFirmwareVersion).startsWith(str(R.string.firmware_version) + "1.0.0"));
		// An upgrade is pending on the camera, yet the update button stays disabled for a shared
		// user.
		assertFalse(update.findViewById(R.id.update_button).isEnabled());
	}

	@Test
	public void formatIsRefusedWithoutACard() throws Exception {
		// The camera starts with no memory card, so the card screen reports a 0GB total and
		// disables both formatting and recording.
		SimCamera.add(SYUN_UID, "102", CAM_PWD).mSdPresent = false;
		mCloud.addUser(EMAIL, "secret1");
		mCloud.addCamera(EMAIL, "102", SYUN_UID, CAM_PWD, "1", "Porch");
		SettingSDCardExActivity screen = open(settings(EMAIL, SYUN_UID), R.id.LLStorage, SettingSDCardExActivity.class);
		waitFor(() -> text(screen, R.id.tv_totle).equals(str(R.string.setting_card_setting_total) + "0GB"));
		assertFalse(screen.findViewById(R.id.format_button).isEnabled());
		assertFalse(slip(screen, R.id.switch_record_rec_enable).isEnabled());
	}
}
