/*
 * Signs in to the cloud replacement with cameras registered both on the simulator and on the
 * account, then checks what the camera grid and the camera core's device list show. The first test
 * mixes a reachable camera of each provider, one whose simulator password differs from the
 * account's, and one set offline. The second deletes a camera from its tile and checks that its
 * session closes and its cloud record is gone. Lookups go by CamId through the core's list, and
 * tile lays the grid out at a fixed size so its rows exist.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.MainActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Test;

import java.util.List;

import camsim.SimCamera;

/** The camera grid after sign-in and removing a camera from the account. */
public class CameraListTest extends AppTestBase {
	private static final String EMAIL = "ann@example.com";

	private List<DeviceInfo> devices() {
		return BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList();
	}

	/**
	 * Returns null while no listed device has the id, so callers wait for the list to fill first:
	 * reading Online off null would throw straight out of waitFor.
	 */
	private DeviceInfo device(String camId) {
		for (DeviceInfo d : devices()) {
			if (d.CamId.equals(camId)) {
				return d;
			}
		}
		return null;
	}

	/** The grid's tile of a camera as the grid shows it. */
	private View tile(GridView grid, String camId) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		// Maps a list position to a child index: the third device, with the first visible position
		// 0, is child 2. Without the layout above, the grid has no children.
		return grid.getChildAt(devices().indexOf(device(camId)) - grid.getFirstVisiblePosition());
	}

	@Test
	public void gridListsCamerasWithTheirOnlineState() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		SimCamera.add("SIMTUTK0000000000001", "101", "pass-1");
		SimCamera.add("SIMSYUN-000002-ABCDE", "102", "pass-2");
		// The simulator holds a password other than the account's pass-3, so the app's login to
		// this camera fails.
		SimCamera.add("SIMTUTK0000000000003", "103", "other-pass");
		SimCamera.add("SIMTUTK0000000000004", "104", "pass-4");
		SimCamera.setOnline("SIMTUTK0000000000004", false);
		mCloud.addCamera(EMAIL, "101", "SIMTUTK0000000000001", "pass-1", "0", "Hall");
		mCloud.addCamera(EMAIL, "102", "SIMSYUN-000002-ABCDE", "pass-2", "1", "Garden");
		mCloud.addCamera(EMAIL, "103", "SIMTUTK0000000000003", "pass-3", "0", "Attic");
		mCloud.addCamera(EMAIL, "104", "SIMTUTK0000000000004", "pass-4", "0", "Garage");

		MainActivity main = signIn(EMAIL, "secret1");
		GridView grid = (GridView) main.findViewById(R.id.gv_devices);
		// the wrong password shows the tile's notice
		waitFor(() -> devices().size() == 4
				&& tile(grid, "103").findViewById(R.id.notice).getVisibility() == View.VISIBLE);
		waitFor(() -> device("101").Online && device("102").Online);
		assertFalse(device("104").Online);
		assertTrue(SimCamera.get("SIMSYUN-000002-ABCDE").isOnline());

		assertFalse(device("103").Online);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Hall", ((TextView) tile(grid, "101").findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void removingCameraTakesItOffTheAccount() throws Exception {
		mCloud.addUser(EMAIL, "secret1");
		SimCamera.add("SIMTUTK0000000000001", "101", "pass-1");
		mCloud.addCamera(EMAIL, "101", "SIMTUTK0000000000001", "pass-1", "0", "Hall");
		MainActivity main = signIn(EMAIL, "secret1");
		waitFor(() -> devices().size() == 1 && devices().get(0).Online);
		// Kept before the delete so its session can still be checked once the list is empty.
		MyCamera camera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().get(0);

		GridView grid = (GridView) main.findViewById(R.id.gv_devices);
		View tile = grid.getAdapter().getView(0, null, grid);
		tile.findViewById(R.id.img).performLongClick();
		// Passing the long-clicked tile back as the view to reuse makes the adapter rebind it with
		// the delete state.
		tile = grid.getAdapter().getView(0, tile, grid);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.img_delete).getVisibility());
		tile.findViewById(R.id.img_delete).performClick();
		waitFor(() -> devices().isEmpty());
		assertFalse(camera.isSessionConnected());
		assertNull(mCloud.getCamera("101"));
	}
}
