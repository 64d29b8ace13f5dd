/*
 * Drives the account flows through the app's screens against the cloud replacement held in mCloud:
 * sign-in and a remembered session, registration with a head photo and its checks, the terms and
 * privacy pages, password reset, password change, profile edits, sign-out and a key the server
 * refuses. Each test seeds mCloud with users or cameras, then types, clicks and follows the next
 * activity with the base class's helpers. It checks the toast, the stored preferences and what the
 * server recorded. Server answers are awaited with waitFor; checks made right after a click rely
 * on validation that answers before any request.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Ui.Login.ChangePwdActivity;
import com.brivivan.m3c.Ui.Login.ForgotPwdActivity;
import com.brivivan.m3c.Ui.Login.LoginActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.Login.RegistActivity;
import com.brivivan.m3c.Ui.Login.RegistPrivacyPolicyActivity;
import com.brivivan.m3c.Ui.Login.RegistTermsActivity;
import com.brivivan.m3c.Ui.Login.UserInfoActivity;
import com.brivivan.m3c.Ui.MainActivity;
import com.tutk.P2PCam264.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import camsim.SimCamera;

/** The account jobs through the app's own screens, against the cloud replacement. */
public class AccountTest extends AppTestBase {
	private static final String EMAIL = "ann@example.com";

	/**
	 * Reads a string preference with "" as the default, so a missing key and a cleared one read
	 * the same.
	 */
	private String pref(String key) {
		return BriviVanApplication.getInstance().getPreference().getPreferenceStringValue(key, "");
	}

	@Test
	public void signInOpensMainScreenAndRemembersSession() throws Exception {
		// The uid the server assigns is what the app must store as login_uid.
		String uid = mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		assertEquals(str(R.string.login_success), toast());
		assertEquals(uid, pref("login_uid"));
		assertFalse(pref("auth_key").isEmpty());
		// The account has no names yet, and the header shows ann for this address.
		assertEquals("ann", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void startWithRememberedSessionGoesStraightToMainScreen() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		SimCamera.add("SIMTUTK0000000000001", "101", "pass-1");
		SimCamera.add("SIMSYUN-000002-ABCDE", "102", "pass-2");
		// Both simulated cameras are placed on the account with ids and passwords matching the
		// simulators, so the app can reach them.
		mCloud.addCamera(EMAIL, "101", "SIMTUTK0000000000001", "pass-1", "0", "Hall");
		mCloud.addCamera(EMAIL, "102", "SIMSYUN-000002-ABCDE", "pass-2", "1", "Garden");
		signIn(EMAIL, "secret1");
		final List<DeviceInfo> devices = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList();
		// The list object fetched once is watched, so the wait sees the app's updates without
		// fetching it again.
		waitFor(() -> devices.size() == 2 && devices.get(0).Online && devices.get(1).Online);
		// the app's process ends: a new one holds no cameras, no net key and the handshake's JSON key
		BriviVanApplication.getInstance().getBriviVanCameraCore().deleteAllCamera();
		MainActivity.isNetKeyReady = false;
		NetBasePack.mUUID = null;
		AES256Util.setJsonKey(AES256Util.KEY);

		// With the session still remembered in preferences, the entry screen passes straight to
		// the main screen, which must load both cameras again and bring them online.
		LoginMainActivity again = launch(LoginMainActivity.class);
		MainActivity main = next(again, MainActivity.class);
		waitFor(() -> devices.size() == 2 && devices.get(0).Online && devices.get(1).Online);
		assertEquals(2, ((GridView) main.findViewById(R.id.gv_devices)).getAdapter().getCount());
		assertEquals("ann", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		// Main neither finishes nor starts another screen, so the session was not sent back to
		// sign-in.
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void registerWithNameAndHeadPhoto() throws Exception {
		// openApp lands on the entry screen; segment 1 leads to registration, segment 0 to
		// sign-in.
		LoginMainActivity start = openApp();
		segment(start, 1);
		RegistActivity regist = next(start, RegistActivity.class);
		// family_name and give_name end up on the server as first_name and last_name, as asserted
		// below.
		type(regist, R.id.email, "bob@example.com");
		type(regist, R.id.password, "secret2");
		type(regist, R.id.confirmpassword, "secret2");
		type(regist, R.id.family_name, "Bob");
		type(regist, R.id.give_name, "Stone");

		// the head photo: picked from the album, then the crop app writes it where it was asked to
		File picture = new File(mTmp.getRoot(), "album.jpg");
		try (FileOutputStream os = new FileOutputStream(picture)) {
			// A 64x48 JPEG serves as the picked album photo.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		click(regist, R.id.img_head);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(regist);
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		// Request code 2 is the album pick and 3 the crop; the crop must be given the picked
		// file's Uri.
		assertEquals(2, album.requestCode);
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop app's job is done by writing a 32x32 JPEG to the EXTRA_OUTPUT path, so its
		// result carries no data.
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

		click(regist, R.id.regist_in_button);
		next(regist, MainActivity.class);
		assertEquals(str(R.string.register_success), toast());
		JSONObject user = mCloud.getUser("bob@example.com");
		assertEquals("Bob", user.getString("first_name"));
		assertEquals("Stone", user.getString("last_name"));
		// A non-empty avatar shows the cropped photo was sent with the registration.
		assertFalse(user.getString("avatar").isEmpty());
	}

	@Test
	public void registerChecksEmailPasswordsAndTakenEmail() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		LoginMainActivity start = openApp();
		segment(start, 1);
		RegistActivity regist = next(start, RegistActivity.class);
		// Checks run in order, each fixed in turn: address format, the password rule (the
		// five-character abc12 is refused), the matching confirmation, and only then the server,
		// whose refusal of a taken address arrives later and so is awaited.
		type(regist, R.id.email, "not-an-email");
		click(regist, R.id.regist_in_button);
		assertEquals(str(R.string.error_invalid_email), toast());

		type(regist, R.id.email, EMAIL);
		type(regist, R.id.password, "abc12");
		click(regist, R.id.regist_in_button);
		assertEquals(str(R.string.error_invalid_password), toast());

		type(regist, R.id.password, "secret1");
		type(regist, R.id.confirmpassword, "secret9");
		click(regist, R.id.regist_in_button);
		assertEquals(str(R.string.error_notsame_password), toast());

		type(regist, R.id.confirmpassword, "secret1");
		click(regist, R.id.regist_in_button);
		waitFor(() -> str(R.string.prompt_email_registered).equals(toast()));
		// No screen starts after the refusal.
		assertNull(shadowOf(regist).peekNextStartedActivity());
	}

	@Test
	public void termsAndPrivacyPagesLoadFromAssets() throws Exception {
		LoginMainActivity start = openApp();
		segment(start, 1);
		RegistActivity regist = next(start, RegistActivity.class);
		click(regist, R.id.regist_tv_terms);
		RegistTermsActivity terms = next(regist, RegistTermsActivity.class);
		assertEquals("file:///android_asset/register_terms.html",
				shadowOf((WebView) terms.findViewById(R.id.TVNoticeContent)).getLastLoadedUrl());
		click(regist, R.id.regist_tv_privacy_policy);
		RegistPrivacyPolicyActivity privacy = next(regist, RegistPrivacyPolicyActivity.class);
		assertEquals("file:///android_asset/register_privacy_policy.html",
				shadowOf((WebView) privacy.findViewById(R.id.TVNoticeContent)).getLastLoadedUrl());
		// Both pages must exist in assets, not only be requested.
		assertNotNull(terms.getAssets().open("register_terms.html"));
		assertNotNull(terms.getAssets().open("register_privacy_policy.html"));
	}

	@Test
	public void forgotPasswordAsksServerForReset() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		LoginMainActivity start = openApp();
		segment(start, 0);
		LoginActivity login = next(start, LoginActivity.class);
		click(login, R.id.login_forgot_password);
		ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
		// An address the server does not know gives the failure toast; the known one succeeds,
		// closes the screen and leaves a temporary password on the server.
		type(forgot, R.id.email, "nobody@example.com");
		click(forgot, R.id.forgot_in_button);
		waitFor(() -> str(R.string.forgot_pwd_failed).equals(toast()));
		type(forgot, R.id.email, EMAIL);
		click(forgot, R.id.forgot_in_button);
		waitFor(() -> str(R.string.forgot_pwd_success).equals(toast()));
		assertTrue(forgot.isFinishing());
		assertNotNull(mCloud.getTempPassword(EMAIL));
	}

	@Test
	public void signInRefusesBadEmailWrongPasswordAndNoServer() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		LoginMainActivity start = openApp();
		segment(start, 0);
		LoginActivity login = next(start, LoginActivity.class);
		// A malformed address is refused at once without a request; a wrong password needs the
		// server's answer and so is awaited.
		type(login, R.id.email, "ann.example.com");
		type(login, R.id.password, "secret1");
		click(login, R.id.login_in_button);
		assertEquals(str(R.string.error_invalid_email), toast());

		type(login, R.id.email, EMAIL);
		type(login, R.id.password, "wrong12");
		click(login, R.id.login_in_button);
		waitFor(() -> str(R.string.login_failed).equals(toast()));

		// With the server stopped, correct credentials fail with the connection error and no
		// screen is started.
		mCloud.stop();
		type(login, R.id.password, "secret1");
		click(login, R.id.login_in_button);
		waitFor(() -> str(R.string.error_connect_failed).equals(toast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void changePasswordChecksCurrentAndTakesNew() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		click(main, R.id.btn_change_pwd);
		ChangePwdActivity change = next(main, ChangePwdActivity.class);
		type(change, R.id.current_pwd, "wrong12");
		type(change, R.id.change_pwd, "secret3");
		type(change, R.id.confirm_pwd_change, "secret3");
		click(change, R.id.btnOpt);
		// The wrong current password is refused straight away, before any request.
		assertEquals(str(R.string.error_current_password_incorrect), toast());

		type(change, R.id.current_pwd, "secret1");
		click(change, R.id.btnOpt);
		waitFor(() -> str(R.string.user_update_success).equals(toast()));
		// After success, both the stored password and the server's hold the new one.
		assertEquals("secret3", pref("login_pwd"));
		assertTrue(mCloud.checkPassword(EMAIL, "secret3"));
	}

	@Test
	public void editProfileSendsNamesAndShowsThem() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		click(main, R.id.btn_user_info);
		UserInfoActivity info = next(main, UserInfoActivity.class);
		type(info, R.id.family_name, "Ann");
		type(info, R.id.give_name, "Lee");
		click(info, R.id.btnOpt);
		waitFor(() -> str(R.string.user_update_success).equals(toast()));
		assertEquals("Lee", mCloud.getUser(EMAIL).getString("last_name"));
		click(info, R.id.btnExit);
		assertTrue(info.isFinishing());
		// Main started the profile screen for a result; the result is passed back by hand with the
		// code and intent the profile screen set, after which the header joins the two names as
		// Ann Lee.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void refusedProfileUpdateKeepsTheNames() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName("Ann");
		click(main, R.id.btn_user_info);
		UserInfoActivity info = next(main, UserInfoActivity.class);
		type(info, R.id.family_name, "Bea");
		// A key the server refuses makes the update fail, and the local first name must stay Ann
		// although Bea was typed.
		BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey("revoked");
		click(info, R.id.btnOpt);
		waitFor(() -> str(R.string.user_update_failed).equals(toast()));
		assertEquals("Ann", BriviVanApplication.getInstance().getBriviVanUserCore().getFirstName());
	}

	@Test
	public void signOutForgetsSessionAndReturnsToEntry() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		String authKey = pref("auth_key");
		click(main, R.id.btn_logout);
		next(main, LoginMainActivity.class);
		// Sign-out clears the key and stores rememblepwd as false (the read default is true, so
		// false was written), and the server no longer accepts the old key.
		assertEquals("", pref("auth_key"));
		assertFalse(BriviVanApplication.getInstance().getPreference().getPreferenceBoolValue("rememblepwd", true));
		assertFalse(mCloud.isAuthKeyValid(authKey));
	}

	@Test
	public void keyRefusedByServerSendsUserBackToSignIn() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey("revoked");
		// A request refused for its key, here the camera list, sends the user back to the entry
		// screen and clears the stored key.
		main.updateCameraList();
		next(main, LoginMainActivity.class);
		assertEquals("", pref("auth_key"));
	}
}
