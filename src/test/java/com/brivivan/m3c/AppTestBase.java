package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.GetnetkeyThread;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Ui.Login.LoginActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import camsim.SimCamera;
import cloud.CloudServer;

/** Runs the app under Robolectric against the cloud replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	protected CloudServer mCloud;

	@Before
	public void startCloud() throws Exception {
		mCloud = new CloudServer(0, mTmp.newFolder("cloud"));
		mCloud.start();
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("http_url", mCloud.getUrl());
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("oss_endpoint", mCloud.getUrl());
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("s3_endpoint", mCloud.getUrl());
		MainActivity.isNetKeyReady = false;
		MainActivity.instance = null;
		NetBasePack.mUUID = null;
		AES256Util.setJsonKey(AES256Util.KEY);
	}

	@After
	public void stopCloud() throws InterruptedException {
		// a net key handshake still under way would set the next test's key: it ends against this cloud
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof GetnetkeyThread) {
				thread.join(30000);
			}
		}
		BriviVanApplication.getInstance().getBriviVanCameraCore().deleteAllCamera();
		SimCamera.clear();
		mCloud.stop();
	}

	/**
	 * Lets the main looper run, as the phone would, until the condition holds: for up to a minute,
	 * which covers the live view's reconnect passes of 12 s each.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Runs what the screens post for later, such as MyActivity's Init 200 ms after onCreate. */
	protected void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		settle();
		return activity;
	}

	/**
	 * Waits until the screen starts the given activity, and opens it with the intent it was given.
	 * Intents for other apps (no component), such as the album or the crop, are passed over.
	 */
	protected <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		waitFor(() -> {
			Intent started = shadowOf(from).peekNextStartedActivity();
			if (started != null && started.getComponent() == null) {
				shadowOf(from).getNextStartedActivity();
				return false;
			}
			return started != null;
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String str(int id) {
		return BriviVanApplication.getInstance().getString(id);
	}

	/** Opens the app at its launcher and waits for the net key handshake. */
	protected LoginMainActivity openApp() throws Exception {
		LoginMainActivity start = launch(LoginMainActivity.class);
		waitFor(() -> MainActivity.isNetKeyReady);
		return start;
	}

	/** The segment of the entry screen: 0 sign in, 1 register. */
	protected void segment(LoginMainActivity start, int index) {
		((ViewGroup) start.findViewById(R.id.segment_control)).getChildAt(index).performClick();
	}

	/** Signs in through the entry and login screens and returns the screen the user lands on. */
	protected MainActivity signIn(String email, String password) throws Exception {
		LoginMainActivity start = openApp();
		segment(start, 0);
		LoginActivity login = next(start, LoginActivity.class);
		type(login, R.id.email, email);
		type(login, R.id.password, password);
		click(login, R.id.login_in_button);
		return next(login, MainActivity.class);
	}
}
