/*
 * Tests the support, upgrade, push and alarm features end to end: the app runs under Robolectric
 * and talks to the cloud replacement `mCloud`, which records tickets, push tokens and published
 * apps for the assertions. Before each test, `pointAtDesk` registers the account and points both
 * support URLs at `mCloud`. Each test drives the UI through the `AppTestBase` helpers (`signIn`,
 * `click`, `type`, `next`, `launch`) and polls with `waitFor`. It then checks two things: what the
 * user sees (a dialog, toast or notification) and what `SupportApi` reads back from `mCloud`.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivivan.m3c.Fn.FnEvent;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Login.LoginActivity;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.Set.SettingContactActivity;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camsim.SimCamera;
import cloud.SupportApi;

/** Support ticket, app update, push notification and the alarm pop-up. */
public class SupportTest extends AppTestBase {
	/**
	 * The one account every test signs in with; `pointAtDesk` registers it with this password
	 * before each test.
	 */
	private static final String EMAIL = "ann@example.com";

	@Before
	public void pointAtDesk() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		desk(mCloud.getUrl() + SupportApi.TOKEN_PATH);
		// `mydialog` is static, so a pop-up left from an earlier test would satisfy the `waitFor`
		// in `cameraEventShowsPopUp` too early.
		FnEvent.mydialog = null;
	}

	/**
	 * Only the token URL is a parameter, so `noReplyFromSupportDesk` can break the token step
	 * while tickets still go to `mCloud`.
	 */
	private void desk(String tokenUrl) {
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("support_token_url", tokenUrl);
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("support_ticket_url", mCloud.getUrl() + SupportApi.TICKET_PATH);
	}

	/** Opens the contact screen from the main screen once its subjects are there. */
	private SettingContactActivity contact() throws Exception {
		MainActivity main = signIn(EMAIL, "secret1");
		click(main, R.id.btn_support);
		SettingContactActivity contact = next(main, SettingContactActivity.class);
		Spinner spinner = (Spinner) contact.findViewById(R.id.spinner_subject);
		// The subjects arrive asynchronously; the screen is returned only once all four are there,
		// so `setSelection(1)` in the caller lands on a filled list.
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
		return contact;
	}

	/**
	 * Returns null when there is no dialog, it is hidden, or it lacks the view. The `waitFor`
	 * predicates therefore keep polling instead of throwing, and `noUpdateOffered` can assert
	 * null.
	 */
	private String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null ? null
				: ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void ticketFromContactScreenIsStored() throws Exception {
		SettingContactActivity contact = contact();
		((Spinner) contact.findViewById(R.id.spinner_subject)).setSelection(1);
		type(contact, R.id.et_name, "Ann");
		type(contact, R.id.et_message, "The picture freezes");
		click(contact, R.id.btnOptSubmit);
		waitFor(() -> str(R.string.setting_contact_notify_success).equals(dialogText(R.id.tvNotifyTitle)));
		// The desk keeps tickets in arrival order; this one is the only one stored. Index 1 of the
		// spinner came back as "Picture and sound".
		JSONObject ticket = SupportApi.getTickets(mCloud).getJSONObject(0);
		assertEquals("Picture and sound", ticket.getString("subject"));
		assertEquals("The picture freezes", ticket.getString("message"));
		assertEquals("Ann", ticket.getString("name"));
		assertEquals(EMAIL, ticket.getString("email"));
		// The success dialog quotes the ticket id (`tid`) that the desk assigned.
		assertTrue(dialogText(R.id.tvNotifyContent).contains(ticket.getString("tid")));
		// A stored ticket clears the message box.
		assertEquals("", ((EditText) contact.findViewById(R.id.et_message)).getText().toString());
	}

	@Test
	public void noReplyFromSupportDesk() throws Exception {
		int port;
		// Binding port 0 picks a free port; the socket closes at the end of the block, so nothing
		// listens there and the token request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		desk("http://127.0.0.1:" + port + SupportApi.TOKEN_PATH);
		SettingContactActivity contact = contact();
		type(contact, R.id.et_message, "Hello");
		click(contact, R.id.btnOptSubmit);
		waitFor(() -> str(R.string.contact_get_token_failed).equals(toast()));
		// The token failure stops the submit before any ticket reaches `mCloud`.
		assertEquals(0, SupportApi.getTickets(mCloud).length());
	}

	@Test
	public void refusedTicketShowsDeskMessage() throws Exception {
		SettingContactActivity contact = contact();
		// Submitting with an empty message: the desk refuses it, and its own reason text appears
		// as the dialog content.
		click(contact, R.id.btnOptSubmit);
		waitFor(() -> str(R.string.setting_contact_notify_failed).equals(dialogText(R.id.tvNotifyTitle)));
		assertEquals("please write a message", dialogText(R.id.tvNotifyContent));
		assertEquals(0, SupportApi.getTickets(mCloud).length());
	}

	@Test
	public void offeredUpdateIsIgnoredOrDownloaded() throws Exception {
		byte[] apk = "PK new app".getBytes();
		// Publishing makes the next sign-in's upgrade check show the offer dialog with this
		// description.
		SupportApi.publishApp(mCloud, "99.0", "Faster live view", apk, "0");
		signIn(EMAIL, "secret1");
		waitFor(() -> "Faster live view".equals(dialogText(R.id.tv_delete_notice)));
		assertEquals(str(R.string.upgrade_status_title), dialogText(R.id.tv_delete_title));
		// `btnYes` ignores the offer: the version is stored under `app_upgrade_ignore`, and a
		// repeated check of the same version shows no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("99.0", BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("app_upgrade_ignore", ""));
		BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().checkUpgrade();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A newer version is not covered by the ignore entry, so launching `MainActivity` offers
		// it again.
		SupportApi.publishApp(mCloud, "99.1", "Even faster", apk, "0");
		MainActivity main = launch(MainActivity.class);
		waitFor(() -> "Even faster".equals(dialogText(R.id.tv_delete_notice)));
		// `btnNo` downloads the package and then asks the system to install it, which shows up as
		// the started activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// `peekNextStartedActivity` only waited for the intent; `getNextStartedActivity` consumes
		// it.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download lands in external storage under this name, byte for byte as published.
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "iFamCare").toPath()));
	}

	@Test
	public void failedUpdateDownloadIsShown() throws Exception {
		SupportApi.publishApp(mCloud, "99.0", "Faster live view", "PK new app".getBytes(), "0");
		signIn(EMAIL, "secret1");
		waitFor(() -> "Faster live view".equals(dialogText(R.id.tv_delete_notice)));
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// Redirecting the download after the dialog is up makes the accept click fail on a closed
		// port.
		BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().setUpgradePath("http://127.0.0.1:" + port + "/app.apk");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		waitFor(() -> str(R.string.upgrade_download_failed).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a package the server no longer has is no update to install
		ShadowToast.reset();
		BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().checkUpgrade();
		// `checkUpgrade` reopens the offer dialog; the path now names a file `mCloud` does not
		// serve.
		BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().setUpgradePath(mCloud.getUrl() + "/no-such.apk");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		waitFor(() -> str(R.string.upgrade_download_failed).equals(toast()));
		// A failed download starts no install activity.
		assertNull(shadowOf(MainActivity.instance).getNextStartedActivity());
	}

	@Test
	public void noUpdateOffered() throws Exception {
		signIn(EMAIL, "secret1");
		// The upgrade version reads the string "null" once a check finishes with nothing offered.
		// `settle` then lets pending work run before asserting that no dialog appeared.
		waitFor(() -> "null".equals(BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().getUpgradeVersion()));
		settle();
		assertEquals(null, dialogText(R.id.tv_delete_title));
	}

	@Test
	public void pushMessageShowsNotificationThatOpensApp() throws Exception {
		MainActivity main = signIn(EMAIL, "secret1");
		// Signing in registers exactly one push token, keyed by the token itself in the returned
		// JSON object.
		waitFor(() -> SupportApi.getPushTokens(mCloud, EMAIL).length() == 1);
		String token = SupportApi.getPushTokens(mCloud, EMAIL).keys().next();
		assertEquals("gepush", SupportApi.getPushTokens(mCloud, EMAIL).getJSONObject(token).getString("push_type"));

		// The pushed payload becomes the notification text, and tapping the notification opens
		// `LoginActivity`.
		assertTrue(PushManager.push(token, "Someone is at the door".getBytes()));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Someone is at the door", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		click(main, R.id.btn_logout);
		// Logging out sets the token's `push_status` to "0" on `mCloud` and starts another screen.
		waitFor(() -> "0".equals(SupportApi.getPushTokens(mCloud, EMAIL).getJSONObject(token).getString("push_status"))
				&& shadowOf(main).peekNextStartedActivity() != null);
	}

	/** The phone's notification ringtones, as its media provider lists them; the sounds players load are noted. */
	public static class Ringtones extends ContentProvider {
		/**
		 * `query` returns only these three rows, with ids 1, 2 and 3 in this order.
		 */
		static final String[] TITLES = {"Bell", "Chime", "Drum"};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only URIs under `/internal/` get rows; others get an empty cursor with the requested
			// columns. For projection `{"_id", "title", "\"x\""}`, row 2 is `{2L, "Chime", "x"}`:
			// a quoted column yields its literal, and any other column yields the title.
			for (int i = 0; uri.getPath().startsWith("/internal/") && i < TITLES.length; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++)
					row[c] = projection[c].equals("_id") ? (Object) (long) (i + 1)
							: projection[c].startsWith("\"") ? projection[c].replace("\"", "") : TITLES[i];
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/ogg";
		}

		/**
		 * The provider is read-only; writes change nothing and report nothing affected.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraEventShowsPopUp() throws Exception {
		// Registered under the `media` authority, so MediaStore audio queries reach `Ringtones`.
		Robolectric.setupContentProvider(Ringtones.class, "media");
		List<DataSource> loaded = new CopyOnWriteArrayList<DataSource>();
		// Records every source a `MediaPlayer` loads and reports it as a 1000 ms clip with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			loaded.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		// The test expects tone index 2 to pick the third row, "Drum" with id 3, checked at the
		// end.
		BriviVanApplication.getInstance().getPreference().setPreferenceIntValue("tone_select_index", 2);
		SimCamera cam = SimCamera.add("SIMTUTK0000000000001", "101", "pass-1");
		// The cloud entry repeats the simulated camera's UID, id and password so the app can
		// connect; "Hall" is the name shown in the pop-up.
		mCloud.addCamera(EMAIL, "101", "SIMTUTK0000000000001", "pass-1", "0", "Hall");
		signIn(EMAIL, "secret1");
		// `pushEvent` reaches only open connections, so the event waits until the camera is listed
		// and online.
		waitFor(() -> BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList().size() == 1
				&& BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList().get(0).Online);
		cam.pushEvent(1);
		waitFor(() -> FnEvent.mydialog != null && FnEvent.mydialog.isShowing());
		assertEquals("Hall:" + str(R.string.evttype_motion_detection),
				((TextView) FnEvent.mydialog.findViewById(R.id.tvEventType)).getText().toString());
		Uri drum = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 3);
		assertTrue(loaded.contains(DataSource.toDataSource(BriviVanApplication.getInstance(), drum)));
		// OK closes the pop-up and clears the static field.
		FnEvent.mydialog.findViewById(R.id.ok_button).performClick();
		assertEquals(null, FnEvent.mydialog);
	}
}
