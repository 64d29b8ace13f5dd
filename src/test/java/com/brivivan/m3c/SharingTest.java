/*
 * Tests camera sharing between two accounts. accounts seeds the cloud with owner ANN, account BOB
 * and, optionally, a share at a given auth value. settings signs one of them in, opens camera 101
 * in the live view from an intent and presses its settings button. Lists are measured and laid out
 * at phone size before each read so their rows exist as child views, and taps, swipes and dialog
 * buttons act on those rows. Results are checked on screen, in the app's auth list and in the
 * cloud's per-user auth_value.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Access.AccessLevelConfirmActivity;
import com.brivivan.m3c.Ui.Access.AccessLevelEditActivity;
import com.brivivan.m3c.Ui.Access.AccessLevelInfoActivity;
import com.brivivan.m3c.Ui.Access.AccessLevelViewActivity;
import com.brivivan.m3c.Ui.LiveViewActivity;
import com.brivivan.m3c.Ui.Set.SettingInviteUsersActivity;
import com.brivivan.m3c.Ui.Set.SettingMainActivity;
import com.brivivan.m3c.Ui.Set.SettingUserListActivity;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.OtherAuthInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import camsim.SimCamera;

/**
 * Sharing a camera and its access levels, from the live view's settings button with two
 * accounts on the cloud replacement; then the rules they rest on.
 */
public class SharingTest extends AppTestBase {
	private static final String ANN = "ann@example.com";
	private static final String BOB = "bob@example.com";
	private static final String UID = "SIMTUTK0000000000001";
	private static final String PWD = "cam-pass-1";

	/**
	 * Opened by settings(email) and left running, so closeLiveView pauses, stops and destroys it.
	 */
	private ActivityController<LiveViewActivity> mLive;

	@After
	public void closeLiveView() {
		if (mLive != null)
			mLive.pause().stop().destroy();
	}

	/** Ann owns camera 101; Bob has an account, and the camera with authValue if that is not null. */
	private void accounts(String authValue) throws Exception {
		mCloud.addUser(ANN, "secret1");
		mCloud.addUser(BOB, "secret1");
		SimCamera.add(UID, "101", PWD);
		mCloud.addCamera(ANN, "101", UID, PWD, "0", "Porch");
		if (authValue != null)
			mCloud.shareCamera("101", BOB, authValue);
	}

	/** Signs in, opens the camera in the live view and its settings button. */
	private SettingMainActivity settings(String email) throws Exception {
		signIn(email, "secret1");
		waitFor(() -> {
			com.tutk.P2PCam264.DeviceInfo d = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo(UID, "101");
			return d != null && d.Online;
		});
		// The live view is started straight from an intent carrying the camera id and UID, not
		// from the grid.
		Intent intent = new Intent(BriviVanApplication.getInstance(), LiveViewActivity.class)
				.putExtra("cam_id", "101").putExtra("dev_uid", UID);
		mLive = Robolectric.buildActivity(LiveViewActivity.class, intent).setup();
		settle();
		click(mLive.get(), R.id.IVSetup);
		return next(mLive.get(), SettingMainActivity.class);
	}

	/** Ann's user list of the camera, loaded. */
	private SettingUserListActivity userList(int users) throws Exception {
		SettingMainActivity main = settings(ANN);
		click(main, R.id.LLUserList);
		SettingUserListActivity screen = next(main, SettingUserListActivity.class);
		// Waits until the laid-out list shows the expected number of user rows, the owner
		// included.
		waitFor(() -> list(screen, R.id.LVUserlist).getChildCount() == users);
		return screen;
	}

	/** The list, measured and laid out as on a phone screen. */
	private ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// A ListView creates its child rows only once measured and laid out, so getChildCount and
		// getChildAt see nothing without this. It is redone on each call so the rows reflect newer
		// adapter data.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private String rowText(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private void tap(ListView list, int position) {
		// Clicks the row the way the list itself would, then settles so whatever the tap starts or
		// toggles is in place.
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** A finger drawn from right to left across a row. */
	private void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		// The finger goes down at x 400 on the row's vertical centre, moves left in two 100-pixel
		// steps to 200 and lifts there 150 ms after it went down.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, y, 0));
	}

	private List<OtherAuthInfo> auths() {
		return BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();
	}

	/** The granted function values of the list on screen, summed as the app sends them. */
	private int granted() {
		// For a share of 17, the rows worth 1 and 16 have mAuthvalue "1", so the sum is 17.
		int sum = 0;
		for (OtherAuthInfo a : auths())
			if (a.mAuthvalue.equals("1"))
				sum += Integer.parseInt(a.mFuncvalue);
		return sum;
	}

	private String authValue(String email) throws Exception {
		return mCloud.getCamera("101").getJSONObject("users").getJSONObject(mCloud.getUid(email)).getString("auth_value");
	}

	private void dialogButton(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(id).performClick();
		settle();
	}

	private int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void sharedUserSeesTheCameraWithHisAccessLevels() throws Exception {
		// view the user list (1) and take snapshots (16)
		accounts("17");
		SettingMainActivity main = settings(BOB);
		MyCamera camera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(UID, "101");
		// A shared camera has bind type "1". Snapshots (16) are in the share and local recording
		// (32) is not, and the two capability flags reflect that.
		assertEquals("1", camera.getBindType());
		assertTrue(camera.getCapturePictureSupported());
		assertFalse(camera.getLocalRecordSupported());
		assertEquals(View.VISIBLE, visibility(main, R.id.LLUserList));
		assertEquals(View.GONE, visibility(main, R.id.LLCameraSetting));
		assertEquals(View.GONE, visibility(main, R.id.LLAlertSetting));

		click(main, R.id.LLAccessLevel);
		AccessLevelViewActivity view = next(main, AccessLevelViewActivity.class);
		// Eight access level rows are listed; position 4 is the snapshot right worth 16.
		waitFor(() -> list(view, R.id.lvAccessLevel).getChildCount() == 8);
		assertEquals(17, granted());
		assertEquals("Take snapshots", rowText(list(view, R.id.lvAccessLevel), 4, R.id.tv_access_content));
	}

	@Test
	public void ownerSeesTheUsersOfHisCamera() throws Exception {
		accounts("0");
		SettingUserListActivity screen = userList(2);
		ListView list = list(screen, R.id.LVUserlist);
		assertEquals(ANN, rowText(list, 0, R.id.tv_share_email));
		assertEquals(str(R.string.share_user_role_owner), rowText(list, 0, R.id.tv_share_role));
		assertEquals(BOB, rowText(list, 1, R.id.tv_share_email));
		assertEquals(View.VISIBLE, visibility(screen, R.id.btnOpt));
	}

	@Test
	public void ownerInvitesAUserAndGrantsAccessLevels() throws Exception {
		accounts(null);
		SettingUserListActivity users = userList(1);
		click(users, R.id.btnOpt);
		SettingInviteUsersActivity invite = next(users, SettingInviteUsersActivity.class);
		type(invite, R.id.email, BOB);
		click(invite, R.id.btnOptShare);
		AccessLevelConfirmActivity confirm = next(invite, AccessLevelConfirmActivity.class);
		assertEquals(str(R.string.share_send_success), toast());
		// Inviting stores the share at once with no rights, "0", before any level is chosen.
		assertEquals("0", authValue(BOB));

		waitFor(() -> list(confirm, R.id.lvAccessLevel).getChildCount() == 8);
		assertEquals(0, granted());
		// change display settings (2) and record video (32)
		tap(list(confirm, R.id.lvAccessLevel), 1);
		tap(list(confirm, R.id.lvAccessLevel), 5);
		click(confirm, R.id.confirm_button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Tapping rows 1 and 5 grants 2 and 32, which are sent as their sum 34 and stored before
		// the confirmation dialog is dismissed.
		assertEquals("34", authValue(BOB));
		dialogButton(R.id.ok_button);
		assertTrue(confirm.isFinishing());

		// the results go back: the invite screen closes, the list reloads with Bob
		shadowOf(invite).receiveResult(new Intent(invite, AccessLevelConfirmActivity.class), Activity.RESULT_OK, new Intent());
		assertTrue(invite.isFinishing());
		shadowOf(users).receiveResult(new Intent(users, SettingInviteUsersActivity.class), Activity.RESULT_OK, new Intent());
		waitFor(() -> list(users, R.id.LVUserlist).getChildCount() == 2);
	}

	@Test
	public void ownerChangesASharedUsersAccessLevels() throws Exception {
		// view the user list (1)
		accounts("1");
		SettingUserListActivity users = userList(2);
		tap(list(users, R.id.LVUserlist), 1);
		AccessLevelInfoActivity info = next(users, AccessLevelInfoActivity.class);
		// The expected text is the string resource with its %1$s placeholder filled by the shared
		// user's address.
		assertEquals(str(R.string.access_level_info_email).replace("%1$s", BOB),
				((TextView) info.findViewById(R.id.tv_email)).getText().toString());
		waitFor(() -> list(info, R.id.lvAccessLevel).getChildCount() == 8);
		assertEquals(1, granted());

		click(info, R.id.btnOpt);
		AccessLevelEditActivity edit = next(info, AccessLevelEditActivity.class);
		// off: view the user list; on: listen (64)
		tap(list(edit, R.id.lvAccessLevel), 0);
		tap(list(edit, R.id.lvAccessLevel), 6);
		// Starting from 1, taking off 1 and adding 64 leaves a stored value of 64.
		click(edit, R.id.save_button);
		waitFor(() -> edit.isFinishing());
		assertEquals(str(R.string.access_level_edit_save_success), toast());
		assertEquals("64", authValue(BOB));
	}

	@Test
	public void ownerRemovesASharedUser() throws Exception {
		accounts("0");
		SettingUserListActivity users = userList(2);
		ListView list = list(users, R.id.LVUserlist);
		swipe(list, 1);
		View row = list.getChildAt(1);
		// After the swipe the row is scrolled left by exactly the width of its right-hand part, so
		// the delete area is fully shown.
		assertEquals(row.findViewById(R.id.item_right).getWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		dialogButton(R.id.btnYes);
		waitFor(() -> list(users, R.id.LVUserlist).getChildCount() == 1);
		// Deleting removes the user's entry from the camera's users object in the cloud.
		assertNull(mCloud.getCamera("101").getJSONObject("users").optJSONObject(mCloud.getUid(BOB)));
	}

	@Test
	public void invitesOfBadOrUnknownAddressesAreRefused() throws Exception {
		accounts(null);
		SettingUserListActivity users = userList(1);
		click(users, R.id.btnOpt);
		SettingInviteUsersActivity invite = next(users, SettingInviteUsersActivity.class);
		type(invite, R.id.email, "bob@");
		click(invite, R.id.btnOptShare);
		// The malformed address gets its toast at once, checked without waiting; the next two
		// answers are polled for.
		assertEquals(str(R.string.error_invalid_email), toast());

		type(invite, R.id.email, "carl@example.com");
		click(invite, R.id.btnOptShare);
		// An address with no account gives share_send_failed3.
		waitFor(() -> str(R.string.share_send_failed3).equals(toast()));

		type(invite, R.id.email, ANN);
		click(invite, R.id.btnOptShare);
		// The owner's own address gives share_send_failed. None of the three attempts opens the
		// confirm screen, and the camera keeps only its owner.
		waitFor(() -> str(R.string.share_send_failed).equals(toast()));
		assertNull(shadowOf(invite).getNextStartedActivity());
		assertEquals(1, mCloud.getCamera("101").getJSONObject("users").length());
	}

	@Test
	public void ownersOwnRowCannotBeDeleted() throws Exception {
		accounts("0");
		SettingUserListActivity users = userList(2);
		// The owner's row is clicked on its right-hand part without a swipe. The app answers with
		// a notice rather than a delete confirmation, and both rows stay.
		list(users, R.id.LVUserlist).getChildAt(0).findViewById(R.id.item_right).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.share_user_delete_notice_owner_cannot_delete),
				((TextView) notice.findViewById(R.id.tvNotifyContent)).getText().toString());
		dialogButton(R.id.ok_button);
		assertEquals(2, list(users, R.id.LVUserlist).getChildCount());
		assertTrue(mCloud.getCamera("101").getJSONObject("users").has(mCloud.getUid(ANN)));
	}

	@Test
	public void sharedUserCannotInviteRemoveOrChangeUsers() throws Exception {
		accounts("1");
		SettingMainActivity main = settings(BOB);
		click(main, R.id.LLUserList);
		SettingUserListActivity users = next(main, SettingUserListActivity.class);
		waitFor(() -> list(users, R.id.LVUserlist).getChildCount() == 2);
		// For a user with auth value 1, the invite button is hidden, each row's delete part is
		// gone, a swipe leaves the row unscrolled and a tap starts nothing.
		assertEquals(View.INVISIBLE, visibility(users, R.id.btnOpt));
		ListView list = list(users, R.id.LVUserlist);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_right).getVisibility());
		swipe(list, 1);
		assertEquals(0, list.getChildAt(1).getScrollX());
		tap(list, 1);
		assertNull(shadowOf(users).getNextStartedActivity());
	}
}
