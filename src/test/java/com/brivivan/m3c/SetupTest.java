/*
 * Adds cameras through the app's two paths, the Wi-Fi setup wizard and the local search, against a
 * SimSetup camera listening on this machine, and checks the refusals along the way. Before each
 * test the shadow WifiManager gets an enabled connection to SSID "Home" at HERE. After each test
 * the setup camera is powered off, every core camera disconnected and the simulated cameras
 * cleared. assertAdded checks an addition in four places: the screen's result intent, the cloud's
 * JSON file, the core's MyCamera, and a live connection once the result reaches MainActivity.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Install.AddDeviceMainActivity;
import com.brivivan.m3c.Ui.Install.Setup1Activity;
import com.brivivan.m3c.Ui.Install.Setup2Activity;
import com.brivivan.m3c.Ui.Install.Setup3Activity;
import com.brivivan.m3c.Ui.Install.Setup4Activity;
import com.brivivan.m3c.Ui.MainActivity;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.MySYunCamera;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.file.Files;

import camsim.SimCamera;
import camsim.SimSetup;

/**
 * Adding a camera: the Wi-Fi wizard and the local search against a factory-fresh
 * simulated camera on this machine, then the checks they rest on. The phone is on Wi-Fi at
 * 127.0.0.1 with mask 255.255.255.255, so the broadcast goes to 127.0.0.1.
 */
public class SetupTest extends AppTestBase {
	private static final String EMAIL = "sam@example.com";
	private static final String PWD = "secret1";
	private static final String HERE = "127.0.0.1";
	/**
	 * The camera a test powers on; it stays null in tests that need none, which powerOff allows
	 * for.
	 */
	private SimSetup mCamera;

	@Before
	public void phoneOnWifi() throws Exception {
		wifi(true);
	}

	@After
	public void powerOff() {
		if (mCamera != null)
			mCamera.powerOff();
		// Disconnects every camera the core holds so no connection outlives the test.
		for (MyCamera camera : BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList())
			camera.disconnect();
		SimCamera.clear();
	}

	private void wifi(boolean on) throws Exception {
		WifiManager wifi = (WifiManager) BriviVanApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		// Enabling and the connection details are set separately, so wifi(false) turns Wi-Fi off
		// while the SSID and address stay in place.
		wifi.setWifiEnabled(on);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(info).setInetAddress(InetAddress.getByName(HERE));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds addresses as ints; this one matches HERE. With an all-ones netmask no
		// host bits remain, so the broadcast address is that same address.
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/** Types the Wi-Fi password into the open dialog and confirms. */
	private void wifiPassword(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must show the SSID from the shadow connection info, which proves the app read
		// the current network.
		assertEquals("Home", ((TextView) dialog.findViewById(R.id.tvSSID)).getText().toString());
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.trust_button).performClick();
	}

	private MyCamera coreCamera(String camId) {
		for (MyCamera camera : BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList())
			if (camera.getCamId().equals(camId))
				return camera;
		return null;
	}

	private JSONObject cloudCamera(String camId) throws Exception {
		File db = new File(mTmp.getRoot(), "cloud/cloud.json");
		// Reads the cloud replacement's stored JSON straight from its file in the temporary
		// folder; optJSONObject gives null when no camera has that id.
		return new JSONObject(new String(Files.readAllBytes(db.toPath()), "UTF-8")).getJSONObject("cameras").optJSONObject(camId);
	}

	/**
	 * The screen returned RESULT_OK with the camera; the cloud has it on the account with the
	 * credentials the camera took, the core holds it, and it is reachable over its transport.
	 */
	private void assertAdded(Activity screen, MainActivity main, String camId, String provider) throws Exception {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(camId, result.getStringExtra("cam_id"));
		String uid = result.getStringExtra("dev_uid");
		JSONObject cloud = cloudCamera(camId);
		assertEquals(mCloud.getUid(EMAIL), cloud.getString("owner"));
		assertEquals(uid, cloud.getString("p2p_uid"));
		assertEquals(provider, cloud.getString("p2p_provider"));
		// The password stored in the cloud must be the one the simulated camera took, and the
		// core's camera must carry it too.
		assertEquals(cloud.getString("p2p_password"), SimCamera.get(uid).mPwd);
		final MyCamera camera = coreCamera(camId);
		assertEquals(uid, camera.getUID());
		assertEquals(cloud.getString("p2p_password"), camera.getPwd());
		// Provider "1" must yield a MySYunCamera and "0" some other MyCamera.
		assertEquals("1".equals(provider), camera instanceof MySYunCamera);
		// the result goes back to MainActivity, which connects the camera
		ShadowActivity.IntentForResult started;
		// Skips main's earlier for-result requests until the one that opened screen, then delivers
		// the screen's result against that request.
		do {
			started = shadowOf(main).getNextStartedActivityForResult();
		} while (!started.intent.getComponent().getClassName().equals(screen.getClass().getName()));
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A SYun camera counts as connected once logged in, any other once channel 0 is connected.
		waitFor(() -> camera instanceof MySYunCamera ? camera.isLogin() : camera.isChannelConnected(0));
	}

	@Test
	public void wizardAddsSYunCamera() throws Exception {
		mCloud.addUser(EMAIL, PWD);
		// Powered on with provider 1, matching the "1" that assertAdded expects.
		mCamera = SimSetup.powerOn("BV2024000001", 1, HERE);
		MainActivity main = signIn(EMAIL, PWD);
		click(main, R.id.btn_setup_wifi);
		Setup1Activity setup1 = next(main, Setup1Activity.class);
		click(setup1, R.id.btn_next);
		Setup2Activity setup2 = next(main, Setup2Activity.class);
		((SegmentControl) setup2.findViewById(R.id.segment_control)).getChildAt(1).performClick();
		// A password with a non-ASCII character checks that it reaches the camera unchanged.
		wifiPassword("hôme-pass");
		final Setup3Activity setup3 = next(main, Setup3Activity.class);
		waitFor(() -> setup3.isFinishing());
		assertEquals("Home", mCamera.mSSID);
		assertEquals("hôme-pass", mCamera.mWiFiPwd);
		// Setup3 finishes on its own once the camera has taken the network and left setup mode.
		assertFalse(mCamera.isInSetup());
		assertAdded(setup3, main, "BV2024000001", "1");
	}

	@Test
	public void searchAddsTutkCamera() throws Exception {
		mCloud.addUser(EMAIL, PWD);
		mCamera = SimSetup.powerOn("BV2024000002", 0, HERE);
		MainActivity main = signIn(EMAIL, PWD);
		click(main, R.id.btn_add_device);
		final AddDeviceMainActivity add = next(main, AddDeviceMainActivity.class);
		click(add, R.id.imageButtonRefresh);
		final ListView list = (ListView) add.findViewById(R.id.lstCameraSearch);
		final TextView found = (TextView) add.findViewById(R.id.textViewSearchResult);
		// Polls until the result text reports one camera, formatted the way the app formats it.
		waitFor(() -> found.getText().toString().equals(String.format(str(R.string.search_result), 1)));
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		wifiPassword("home-pass");
		waitFor(() -> add.isFinishing());
		assertEquals("home-pass", mCamera.mWiFiPwd);
		assertAdded(add, main, "BV2024000002", "0");
	}

	@Test
	public void noWifiStopsTheWizard() throws Exception {
		mCloud.addUser(EMAIL, PWD);
		MainActivity main = signIn(EMAIL, PWD);
		// Wi-Fi goes off after sign-in, so only the wizard's check meets it.
		wifi(false);
		click(main, R.id.btn_setup_wifi);
		Setup1Activity setup1 = next(main, Setup1Activity.class);
		click(setup1, R.id.btn_next);
		assertEquals(str(R.string.wifi_no_connected), toast());
		// After the toast no screen has been started and Setup1 stays open.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(setup1.isFinishing());
	}

	/** With no camera answering, Setup4 opens when the wait ends (shortened here from 200 s). */
	@Test
	public void noCameraOpensSetup4() throws Exception {
		Intent intent = new Intent(BriviVanApplication.getInstance(), Setup3Activity.class)
				.putExtra("wifi_ssid", "Home").putExtra("wifi_pwd", "home-pass").putExtra("wifi_ip", 0x0100007f);
		ActivityController<Setup3Activity> controller = Robolectric.buildActivity(Setup3Activity.class, intent).create();
		// TIME_OUT is set by reflection between create and start, so the shortened 2 s wait is in
		// place before the later lifecycle steps run.
		Field timeout = Setup3Activity.class.getDeclaredField("TIME_OUT");
		timeout.setAccessible(true);
		timeout.setInt(controller.get(), 2);
		Setup3Activity setup3 = controller.start().resume().visible().get();
		settle();
		next(setup3, Setup4Activity.class);
		assertEquals(str(R.string.setup3_notice2), toast());
		// the listener lets UDP 3759 go within its 2 s receive timeout
		waitFor(() -> {
			// Binding the port succeeds only after the app's listener has released it;
			// try-with-resources closes the test's own socket at once.
			try (DatagramSocket socket = new DatagramSocket(SimSetup.BROADCAST_PORT)) {
				return true;
			} catch (SocketException e) {
				return false;
			}
		});
	}

	@Test
	public void cameraAlreadyAddedIsRefused() throws Exception {
		mCloud.addUser(EMAIL, PWD);
		SimCamera.add("SIMTUTK0000000000009", "BV2024000003", "cam-pass");
		// The camera is already on the account, and the test waits until the core holds it, so the
		// search finds a camera that was added before.
		mCloud.addCamera(EMAIL, "BV2024000003", "SIMTUTK0000000000009", "cam-pass", "0", "Hall");
		mCamera = SimSetup.powerOn("BV2024000003", 0, HERE);
		MainActivity main = signIn(EMAIL, PWD);
		waitFor(() -> coreCamera("BV2024000003") != null);
		click(main, R.id.btn_add_device);
		AddDeviceMainActivity add = next(main, AddDeviceMainActivity.class);
		click(add, R.id.imageButtonRefresh);
		final ListView list = (ListView) add.findViewById(R.id.lstCameraSearch);
		final TextView found = (TextView) add.findViewById(R.id.textViewSearchResult);
		waitFor(() -> found.getText().toString().equals(String.format(str(R.string.search_result), 1)));
		Dialog before = ShadowDialog.getLatestDialog();
		list.performItemClick(null, 0, 0);
		assertEquals(str(R.string.tips_add_camera_name_exists), toast());
		// The refusal opens no new dialog: the latest dialog is the same object as before the
		// click, and the core keeps the camera.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertNotNull(coreCamera("BV2024000003"));
	}
}
