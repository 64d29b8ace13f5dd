/*
 * Drives the app's media screens end to end against the simulated camera and the cloud:
 * phone-stored snapshots and recordings, the cloud alert gallery, alert media, the activity log,
 * connection failures, paging and picture loading. Each test signs in through signInWithCamera,
 * which registers one camera named "Porch" in both the simulator and the cloud before signing in.
 * Files from media() are placed under the same e-mail and uid folders, so the media screen lists
 * them. Rows are built by the lists' own adapters and laid out on a phone-sized window. Results
 * that arrive asynchronously are polled with waitFor.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.LiveViewActivity;
import com.brivivan.m3c.Ui.Loader.FileCache;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.Media.MediaMainActivity;
import com.brivivan.m3c.Ui.Media.OneStatusEntity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertActivity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertInfo;
import com.brivivan.m3c.Ui.Photo.GalleryRecyclerActivity;
import com.brivivan.m3c.Ui.Photo.GalleryViewerActivity;
import com.brivivan.m3c.Ui.Photo.ZoomImageView;
import com.brivivan.m3c.Ui.ViewLog.LogViewInfo;
import com.brivivan.m3c.Ui.ViewLog.ViewLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import camsim.SimCamera;
import camsim.SimReport;
import cloud.AlertApi;

/**
 * Media on the phone, the cloud alert gallery, alert media in the media
 * screen and the activity log, from MainActivity, with the simulated camera reporting
 * its events and viewing sessions to the cloud replacement. Snapshots and recordings are made here
 * as files named and placed the way FnBmpSave and FnVideoSave name them.
 */
public class MediaTest extends AppTestBase {
	/**
	 * The same account and camera identifiers build both the cloud account and the media file
	 * paths, so the media screen finds the files under this user and camera.
	 */
	private static final String EMAIL = "ann@example.com";
	private static final String UID = "SIMSYUN-000001-ABCDE";
	private static final String CAM_ID = "201";
	private static final String CAM_PWD = "cam-pass-1";

	/**
	 * Routes camera reports into mCloud, so that pushEvent and SimReport events become cloud
	 * alerts and viewing records.
	 */
	@Before
	public void cameraReports() {
		SimReport.setReporter(AlertApi.reporter(mCloud));
		// the alarm pop-up without a ringtone: the phone here has none
		BriviVanApplication.getInstance().getPreference().setPreferenceIntValue("alarmtone_key", 1);
	}

	/**
	 * Clears the reporter so that no later test reports into this test's cloud.
	 */
	@After
	public void noReports() {
		SimReport.setReporter(null);
	}

	/** Signs in to an account with one SYun camera, "Porch", and waits until the app is connected to it. */
	private MainActivity signInWithCamera() throws Exception {
		// The user and camera must exist in both the simulator and the cloud before sign-in, so
		// that the device list loaded at sign-in contains the camera.
		mCloud.addUser(EMAIL, "secret1");
		SimCamera.add(UID, CAM_ID, CAM_PWD);
		mCloud.addCamera(EMAIL, CAM_ID, UID, CAM_PWD, "1", "Porch");
		MainActivity main = signIn(EMAIL, "secret1");
		// Polls until exactly one device is listed and it is online, so callers can open camera
		// screens at once.
		waitFor(() -> BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList().size() == 1
				&& BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList().get(0).Online);
		return main;
	}

	/** A file under <ext>/<folder>/<e-mail>/<uid>/, a 100 x 80 picture for a .jpg. */
	private File media(String folder, String name) throws Exception {
		// Builds the path as external storage, then folder, e-mail, uid and name.
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + EMAIL + "/" + UID + "/" + name);
		// Creates any missing folders so the stream can open.
		file.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(file)) {
			if (name.endsWith(".jpg")) {
				// Writes a black 100 x 80 JPEG, the size isSnapshot checks for.
				ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "jpg", os);
			} else {
				// Other names get 64 zero bytes, enough for the file to exist and be listed.
				os.write(new byte[64]);
			}
		}
		return file;
	}

	/**
	 * Returns the index of the first group in the static oneList with that alert type, or -1 if
	 * there is none; callers must wait for oneList to be loaded first.
	 */
	private static int group(int alertType) {
		for (int i = 0; i < MediaMainActivity.oneList.size(); i++) {
			if (MediaMainActivity.oneList.get(i).getAlertType() == alertType) {
				return i;
			}
		}
		return -1;
	}

	/** A row of the media list, made as the list makes it; its cells answer clicks. */
	private static View row(MediaMainActivity media, int group, int child) {
		// A null convertView makes the adapter build a fresh row, whose click listeners act on the
		// activity as they would on a row on screen.
		ExpandableListView list = (ExpandableListView) media.findViewById(R.id.expandlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		return adapter.getChildView(group, child, false, null, list);
	}

	/** Waits until the image view shows a loaded picture that passes the test. */
	private void waitForPicture(Activity activity, int id, Predicate<Bitmap> picture) throws Exception {
		// Lays the screen out on each poll because loaders set the drawable later; a missing view
		// or a non-bitmap drawable counts as not ready yet.
		waitFor(() -> {
			layout(activity);
			ImageView view = (ImageView) activity.findViewById(id);
			Drawable d = view == null ? null : view.getDrawable();
			return d instanceof BitmapDrawable && picture.test(((BitmapDrawable) d).getBitmap());
		});
	}

	/** The snapshots made here (the placeholder is square). */
	private static boolean isSnapshot(Bitmap b) {
		// Matches the 100 x 80 JPEG written by media(); a square placeholder never passes.
		return b.getWidth() == 100 && b.getHeight() == 80;
	}

	/** The camera's pictures, 4:3, whole or scaled (the placeholder is square). */
	private static boolean isCameraPicture(Bitmap b) {
		// Allows 8 units of slack in width*3 against height*4. For example, 640 x 480 gives 1920 -
		// 1920 = 0 and passes, 100 x 80 gives |300 - 320| = 20 and fails, and 50 x 50 gives 50 and
		// fails.
		return Math.abs(b.getWidth() * 3 - b.getHeight() * 4) <= 8;
	}

	/** Lays the screen out on a phone-sized window, so that its lists make their rows. */
	private static void layout(Activity activity) {
		// An exact 480 x 800 measure and layout make the lists create and place their row views.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Every row of the list is on its first screen, at its own height. */
	private static void assertRowsOnFirstScreen(Activity activity, RecyclerView list) {
		layout(activity);
		// A child count equal to the item count means every row was bound; each row must also lie
		// inside the list's height.
		assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(list.getChildAt(i).getTop() >= 0 && list.getChildAt(i).getBottom() <= list.getHeight());
		}
	}

	/** The item view of the first alert in the alert gallery's list, scrolled to. */
	private View alertItem(NetAlertActivity gallery) throws Exception {
		// Shares the core's alert list, which the gallery's adapter shows, so list positions match
		// adapter positions.
		RecyclerView list = gallery.recyclerView;
		List<NetAlertInfo> items = BriviVanApplication.getInstance().getBriviVanNetAlertCore().getNetAlertList();
		// A one-element array lets the polling lambda hand back the found view.
		View[] item = new View[1];
		waitFor(() -> {
			for (int p = 0; p < items.size(); p++) {
				// Looks for the first ITEM_LEFT entry; if its holder is not bound yet, the poll
				// returns false and scrolls again on the next try.
				if (items.get(p).getType() == NetAlertInfo.ITEM_LEFT) {
					list.scrollToPosition(p);
					layout(gallery);
					RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
					item[0] = holder == null ? null : holder.itemView;
					return item[0] != null;
				}
			}
			return false;
		});
		return item[0];
	}

	/**
	 * Counts only ITEM_LEFT and ITEM_RIGHT entries and skips every other entry type in the list.
	 */
	private static int alertCount() {
		int n = 0;
		for (NetAlertInfo info : BriviVanApplication.getInstance().getBriviVanNetAlertCore().getNetAlertList()) {
			if (info.getType() == NetAlertInfo.ITEM_LEFT || info.getType() == NetAlertInfo.ITEM_RIGHT) {
				n++;
			}
		}
		return n;
	}

	private static void confirmDelete() {
		// Confirms the most recent dialog with its yes button.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_button).performClick();
	}

	@Test
	public void snapshotsAndRecordingsAreListedByDateAndCameraAndOpen() throws Exception {
		// Three snapshots on two days and one recording make three groups: two of type 3 for
		// snapshots and one of type 4 for the recording.
		File shot1 = media("Snapshot", "IMG_20240105_101500123.jpg");
		media("Snapshot", "IMG_20240105_101600456.jpg");
		media("Snapshot", "IMG_20231224_080000000.jpg");
		File video = media("Snapvideo", "VIDEO_20240105_102000.mp4");
		MainActivity main = signInWithCamera();

		click(main, R.id.btn_media_local);
		MediaMainActivity media = next(main, MediaMainActivity.class);
		List<OneStatusEntity> groups = MediaMainActivity.oneList;
		assertEquals(3, groups.size());
		for (OneStatusEntity g : groups) {
			assertEquals("Porch", g.getCameraName());
		}
		assertEquals("20240105", groups.get(group(3)).getAlertDate());
		// The first type-3 group is shot1's day, with shot1 first among that day's two snapshots.
		assertEquals(shot1.getAbsolutePath(), groups.get(group(3)).getTwoList().get(0).getImg1());
		assertEquals(video.getAbsolutePath(), groups.get(group(4)).getTwoList().get(0).getImg1());
		// The myText view stays invisible while files are listed; it turns visible at the end of
		// the delete test, once the last file is gone.
		assertEquals(View.INVISIBLE, media.findViewById(R.id.myText).getVisibility());

		// a recording plays in the phone's player
		row(media, group(4), 0).findViewById(R.id.iv_imgplay).performClick();
		// Clicking the play icon starts an intent whose data is the file's path and whose type is
		// video/mp4.
		Intent play = shadowOf(media).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());
		assertEquals(video.getAbsolutePath(), play.getData().getPath());

		// a snapshot opens in the viewer
		row(media, group(3), 0).findViewById(R.id.rlImg1).performClick();
		GalleryViewerActivity viewer = next(media, GalleryViewerActivity.class);
		waitForPicture(viewer, R.id.iv_zoom, MediaTest::isSnapshot);
	}

	@Test
	public void deletedSnapshotsAndRecordingsAreGoneFromDisk() throws Exception {
		File shot1 = media("Snapshot", "IMG_20240105_101500123.jpg");
		File shot2 = media("Snapshot", "IMG_20240105_101600456.jpg");
		File video = media("Snapvideo", "VIDEO_20240105_102000.mp4");
		MainActivity main = signInWithCamera();
		click(main, R.id.btn_media_local);
		MediaMainActivity media = next(main, MediaMainActivity.class);

		// In edit mode, clicks on cells select them instead of opening them, and the delete button
		// becomes enabled once something is selected.
		click(media, R.id.btnOpt);
		row(media, group(3), 0).findViewById(R.id.rlImg1).performClick();
		row(media, group(4), 0).findViewById(R.id.iv_imgplay).performClick();
		assertTrue(media.findViewById(R.id.btnExit).isEnabled());
		click(media, R.id.btnExit);
		// Both selected files are removed from disk; the unselected snapshot and its group stay.
		confirmDelete();
		assertFalse(shot1.exists());
		assertFalse(video.exists());
		assertTrue(shot2.exists());
		assertEquals(1, MediaMainActivity.oneList.size());
		assertEquals(shot2.getAbsolutePath(), MediaMainActivity.oneList.get(0).getTwoList().get(0).getImg1());

		// the viewer deletes the photo it shows
		click(media, R.id.btnOpt);
		row(media, 0, 0).findViewById(R.id.rlImg1).performClick();
		GalleryViewerActivity viewer = next(media, GalleryViewerActivity.class);
		// In the viewer, btnOpt deletes the shown file and closes the viewer.
		click(viewer, R.id.btnOpt);
		assertFalse(shot2.exists());
		assertTrue(viewer.isFinishing());
		assertEquals(View.VISIBLE, media.findViewById(R.id.myText).getVisibility());
	}

	@Test
	public void cameraEventAppearsInAlertGalleryWithItsPicture() throws Exception {
		MainActivity main = signInWithCamera();
		SimCamera.get(UID).pushEvent(1);
		// One pushed event results in exactly one cloud alert for this camera.
		assertEquals(1, AlertApi.getAlerts(mCloud, CAM_ID).size());

		click(main, R.id.btn_net_alert);
		NetAlertActivity gallery = next(main, NetAlertActivity.class);
		View item = alertItem(gallery);
		// All alert rows must fit on the first screen at their own height.
		assertRowsOnFirstScreen(gallery, gallery.recyclerView);
		assertEquals("Porch", ((TextView) item.findViewById(R.id.tv_left_camname)).getText().toString());
		// Event 1 is shown with the motion-detection label.
		assertEquals(str(R.string.setting_MotionDetection),
				((TextView) item.findViewById(R.id.tv_left_alerttype)).getText().toString());
		// The thumbnail loads asynchronously, so this polls until a 4:3 picture is shown.
		waitFor(() -> {
			Drawable d = ((ImageView) item.findViewById(R.id.iv_left_img1)).getDrawable();
			return d instanceof BitmapDrawable && isCameraPicture(((BitmapDrawable) d).getBitmap());
		});

		// The thumbnail opens the picture screen, which must show a 4:3 camera picture.
		item.findViewById(R.id.iv_left_img1).performClick();
		GalleryRecyclerActivity pictures = next(gallery, GalleryRecyclerActivity.class);
		waitForPicture(pictures, R.id.iv_zoom, MediaTest::isCameraPicture);
	}

	@Test
	public void deletedAlertsAreGoneFromTheCloud() throws Exception {
		MainActivity main = signInWithCamera();
		SimCamera.get(UID).pushEvent(1);
		SimCamera.get(UID).pushEvent(18);
		click(main, R.id.btn_net_alert);
		NetAlertActivity gallery = next(main, NetAlertActivity.class);
		// Waits until both pushed events are listed in the gallery.
		waitFor(() -> alertCount() == 2);

		// edit mode: select one alert, delete it
		click(gallery, R.id.btnOpt);
		// The selection mark of the first alert is clicked while edit mode is on.
		alertItem(gallery).findViewById(R.id.iv_left_selected).performClick();
		click(gallery, R.id.btnExit);
		confirmDelete();
		// The success toast arrives after the cloud call, so the cloud and list counts are checked
		// only after it.
		waitFor(() -> str(R.string.alert_del_success).equals(toast()));
		assertEquals(1, AlertApi.getAlerts(mCloud, CAM_ID).size());
		assertEquals(1, alertCount());
		click(gallery, R.id.btnOpt);

		// the other one from its pictures
		gallery.recyclerView.getAdapter().notifyDataSetChanged();
		alertItem(gallery).findViewById(R.id.iv_left_img1).performClick();
		GalleryRecyclerActivity pictures = next(gallery, GalleryRecyclerActivity.class);
		// In the picture screen, btnOpt deletes the shown alert from the cloud; this polls until
		// the cloud has none left.
		click(pictures, R.id.btnOpt);
		waitFor(() -> AlertApi.getAlerts(mCloud, CAM_ID).isEmpty());
		assertEquals(0, alertCount());
	}

	@Test
	public void alertMediaShowsCameraEventsFromTheLocalTable() throws Exception {
		MainActivity main = signInWithCamera();
		SimCamera.get(UID).pushEvent(18);
		click(main, R.id.btn_media_alert);
		MediaMainActivity media = next(main, MediaMainActivity.class);
		// oneList is static and filled later, so the wait checks it for null before searching it
		// for the type-2 alert group.
		waitFor(() -> MediaMainActivity.oneList != null && group(2) >= 0);
		OneStatusEntity alert = MediaMainActivity.oneList.get(group(2));
		assertEquals("Porch", alert.getCameraName());
		// The group's date must equal the first eight characters of the cloud's alert_id.
		assertEquals(AlertApi.getAlerts(mCloud, CAM_ID).get(0).getString("alert_id").substring(0, 8), alert.getAlertDate());

		// the alert is in the local table: a fresh load from it shows it again
		BriviVanApplication.getInstance().getBriviVanMediaCore().clearAlert();
		BriviVanApplication.getInstance().getBriviVanMediaCore().InitAlertList(media, EMAIL);
		assertEquals(1, BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList().size());

		row(media, group(2), 0).findViewById(R.id.rlImg1).performClick();
		GalleryViewerActivity viewer = next(media, GalleryViewerActivity.class);
		waitForPicture(viewer, R.id.iv_zoom, MediaTest::isCameraPicture);
	}

	@Test
	public void viewOfCameraAppearsInActivityLog() throws Exception {
		MainActivity main = signInWithCamera();
		// watching the camera: its tile opens the live view
		waitFor(() -> BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(UID, CAM_ID) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_devices);
		// Builds the first camera tile through the grid's adapter and clicks its image to open the
		// live view.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
		LiveViewActivity live = next(main, LiveViewActivity.class);
		// Waits until the cloud has recorded at least one viewing session before leaving the live
		// view.
		waitFor(() -> AlertApi.countViews(mCloud, CAM_ID) > 0);
		live.finish();

		click(main, R.id.btn_view_log);
		ViewLogActivity log = next(main, ViewLogActivity.class);
		// Waits until an ITEM_LEFT entry is listed and the v_line view is visible.
		waitFor(() -> {
			for (LogViewInfo info : BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList()) {
				if (info.getType() == LogViewInfo.ITEM_LEFT) {
					return log.findViewById(R.id.v_line).getVisibility() == View.VISIBLE;
				}
			}
			return false;
		});
		assertRowsOnFirstScreen(log, (RecyclerView) log.findViewById(R.id.recyclerView));
		// The test expects the viewing record at list position 2, carrying this user's e-mail and
		// the camera's name.
		LogViewInfo view = BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList().get(2);
		assertEquals(EMAIL, view.getEmail());
		assertEquals("Porch", view.getCamName());

		// the row handed on from a viewer with a head photo shows the default head for this one, who has none
		RecyclerView list = (RecyclerView) log.findViewById(R.id.recyclerView);
		// The holder at position 2 is given a foreign 4 x 4 bitmap and then rebound; the bind must
		// replace it, because this viewer has no head photo.
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
		ImageView head = (ImageView) row.itemView.findViewById(R.id.iv_left_img);
		Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		head.setImageBitmap(other);
		list.getAdapter().onBindViewHolder(row, 2);
		assertFalse(head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == other);
	}

	@Test
	public void deleteWithNothingSelectedIsRefused() throws Exception {
		File shot = media("Snapshot", "IMG_20240105_101500123.jpg");
		MainActivity main = signInWithCamera();
		click(main, R.id.btn_media_local);
		MediaMainActivity media = next(main, MediaMainActivity.class);
		click(media, R.id.btnOpt);
		// With nothing selected, the delete button starts disabled; a second click on the same
		// cell clears the selection, so it stays disabled.
		assertFalse(media.findViewById(R.id.btnExit).isEnabled());
		// selected, then unselected again
		row(media, 0, 0).findViewById(R.id.rlImg1).performClick();
		row(media, 0, 0).findViewById(R.id.rlImg1).performClick();
		assertFalse(media.findViewById(R.id.btnExit).isEnabled());
		// No confirmation dialog was ever opened, and the file is still on disk.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shot.exists());
	}

	@Test
	public void noReplyFromServerSaysConnectionFailed() throws Exception {
		MainActivity main = signInWithCamera();
		// Stopping the cloud leaves both the alert gallery and the log screen without a reply.
		mCloud.stop();
		click(main, R.id.btn_net_alert);
		next(main, NetAlertActivity.class);
		waitFor(() -> str(R.string.error_connect_failed).equals(toast()));
		// Resets the toasts so that the second wait cannot match the first screen's toast.
		ShadowToast.reset();
		click(main, R.id.btn_view_log);
		next(main, ViewLogActivity.class);
		waitFor(() -> str(R.string.error_connect_failed).equals(toast()));
	}

	@Test
	public void olderAlertsLoadWhenPulledUp() throws Exception {
		MainActivity main = signInWithCamera();
		// events the camera reported over the last hours
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 12; i++) {
			SimReport.getReporter().event(UID, 1, now - i * 60, new byte[] { 1 }, new byte[] { 1 });
		}
		click(main, R.id.btn_net_alert);
		NetAlertActivity gallery = next(main, NetAlertActivity.class);
		// the first page shown, the pull up asks for the next
		waitFor(() -> alertCount() == 10 && gallery.findViewById(R.id.v_line).getVisibility() == View.VISIBLE);
		gallery.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		waitFor(() -> alertCount() == 12);

		// reopened, the screen pulls on from where the list it shows ends
		SimReport.getReporter().event(UID, 1, now - 13 * 60, new byte[] { 1 }, new byte[] { 1 });
		gallery.finish();
		click(main, R.id.btn_net_alert);
		next(main, NetAlertActivity.class).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		waitFor(() -> alertCount() > 12);
		// After reopening, a single pull-up must bring the total to exactly 13: only the new event
		// is added and nothing is duplicated.
		assertEquals(13, alertCount());
	}

	@Test
	public void recordingIsSelectedByItsThumbnail() throws Exception {
		media("Snapvideo", "VIDEO_20240105_102000.mp4");
		MainActivity main = signInWithCamera();
		click(main, R.id.btn_media_local);
		MediaMainActivity media = next(main, MediaMainActivity.class);
		click(media, R.id.btnOpt);
		// In edit mode, clicking a recording's thumbnail cell selects it, which enables delete.
		row(media, 0, 0).findViewById(R.id.rlImg1).performClick();
		assertTrue(media.findViewById(R.id.btnExit).isEnabled());
	}

	@Test
	public void picturesLoadAndCacheWithoutHdModeOrStorageCard() throws Exception {
		// a photo loader without HD mode shows a snapshot in a zoom view
		String shot = media("Snapshot", "IMG_20240105_101500123.jpg").getAbsolutePath();
		ZoomImageView zoom = new ZoomImageView(BriviVanApplication.getInstance(), null);
		zoom.setTag(shot);
		// Loads the snapshot as a photo with HD mode off, then polls until the zoom view holds a
		// bitmap.
		new MyPhotoVideoThumbLoader(MyPhotoVideoThumbLoader.TYPE_PHOTO, false).loadBitmap(shot, zoom);
		waitFor(() -> zoom.getDrawable() instanceof BitmapDrawable);

		// without a storage card, pictures are cached inside the cache folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		File cached = new FileCache().getFile("http://127.0.0.1/alertmedia/1.jpg");
		assertEquals(new File(FileCache.getSaveFilePath()), cached.getParentFile());
	}
}
