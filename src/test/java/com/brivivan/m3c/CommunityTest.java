/*
 * Drives the community screens with two accounts and checks the app's community and comment cores
 * against what the cloud stores, read back through GalleryApi. Most tests seed posts straight into
 * the cloud. publish instead goes through the album, the crop and the post screen, starting the S3
 * transfer service by hand whenever the app asks for one. openCommunityAs keeps one main screen in
 * mMain and switches accounts by signing out and in again. row, pull and layout give the list a
 * fixed size so rows exist and touch gestures reach it.
 */
package com.brivivan.m3c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Community.CommentActivity;
import com.brivivan.m3c.Ui.Community.CommunityActivity;
import com.brivivan.m3c.Ui.Community.PostFeedActivity;
import com.brivivan.m3c.Ui.Control.MyListView;
import com.brivivan.m3c.Ui.Login.LoginActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.MainActivity;
import com.tutk.P2PCam264.CommentInfo;
import com.tutk.P2PCam264.CommunityInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import cloud.GalleryApi;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The community jobs from the main screen, with two accounts on the cloud replacement. */
public class CommunityTest extends AppTestBase {
	private static final String ANN = "ann@example.com";
	private static final String BOB = "bob@example.com";
	private static final String PWD = "secret1";
	/**
	 * The main screen of the account signed in last. A fresh test instance starts with null, so
	 * the first openCommunityAs signs in directly.
	 */
	private MainActivity mMain;

	@Before
	public void accounts() throws Exception {
		mCloud.addUser(ANN, PWD);
		mCloud.addUser(BOB, PWD);
		BriviVanApplication.getInstance().getBriviVanCommunityCore().clearContent();
		// Cleared so the share test can only see the share its own click made.
		OnekeyShare.lastShown = null;
	}

	// ---- the jobs ----

	@Test
	public void photoPublishedThroughS3ShowsInOtherAccountsFeed() throws Exception {
		byte[] sent = publish(ANN, "sunset at the lake");
		// The stored image must be public-read for the other account to download it in fetch
		// below.
		assertEquals("public-read", GalleryApi.getAcl(mCloud, posts().get(0).getImages()[0]));
		CommunityActivity bob = openCommunityAs(BOB);
		CommunityInfo post = posts().get(0);
		assertEquals("sunset at the lake", ((TextView) row(bob, 0).findViewById(R.id.tv_caption)).getText().toString());
		assertEquals(mCloud.getUid(ANN), post.getUserid());
		assertArrayEquals(sent, fetch(post.getImages()[0]));
	}

	@Test
	public void photoPublishedThroughOssShowsInOtherAccountsFeed() throws Exception {
		// With the zh-rCN locale the upload goes to the OSS store instead of S3; the failure test
		// uses the same switch before breaking oss_endpoint.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		byte[] sent = publish(ANN, "from the east");
		CommunityActivity bob = openCommunityAs(BOB);
		assertEquals("from the east", ((TextView) row(bob, 0).findViewById(R.id.tv_caption)).getText().toString());
		assertArrayEquals(sent, fetch(posts().get(0).getImages()[0]));
	}

	@Test
	public void feedComesNewestFirstPullUpLoadsOlderPullDownReloads() throws Exception {
		// Posts are added oldest first, so the feed, newest first, starts at post 12, and its
		// first page holds ten of them.
		for (int i = 1; i <= 12; i++)
			GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "post " + i);
		CommunityActivity bob = openCommunityAs(BOB);
		assertEquals(10, posts().size());
		assertEquals("post 12", posts().get(0).getCaption());
		MyListView list = (MyListView) bob.findViewById(R.id.lstCommunityList);
		// the user scrolls to the end, then pulls up
		while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
			// Scrolls 400 pixels at a time, laying the list out again after each step, until the
			// last row is on screen, where the pull up starts.
			list.scrollListBy(400);
			layout(list);
		}
		pull(list, false);
		waitFor(() -> posts().size() == 12);
		// Ten from the first page plus the two left make twelve, with the oldest, post 1, last at
		// index 11.
		assertEquals("post 1", posts().get(11).getCaption());

		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "post 13");
		// The list is at its very top once the first visible position is 0 and the first row's top
		// is not above the list's.
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			list.scrollListBy(-400);
			layout(list);
		}
		pull(list, true);
		waitFor(() -> "post 13".equals(posts().get(0).getCaption()));
	}

	@Test
	public void likeAndUnlikeAreCounted() throws Exception {
		String id = GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "like me");
		CommunityActivity bob = openCommunityAs(BOB);
		View like = row(bob, 0).findViewById(R.id.iv_like);
		like.performClick();
		// The count is checked right after the click, before the server has answered; the server's
		// likes map, keyed by user id, is waited for after.
		assertEquals("1", ((TextView) row(bob, 0).findViewById(R.id.tv_like_count)).getText().toString());
		waitFor(() -> GalleryApi.getPost(mCloud, id).getJSONObject("likes").has(mCloud.getUid(BOB)));
		like.performClick();
		assertEquals("0", ((TextView) row(bob, 0).findViewById(R.id.tv_like_count)).getText().toString());
		waitFor(() -> GalleryApi.getPost(mCloud, id).getJSONObject("likes").length() == 0);
	}

	@Test
	public void commentsAreWrittenCountedListedAndOnlyOwnDeleted() throws Exception {
		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "talk");
		CommentActivity annComments = openComments(openCommunityAs(ANN));
		comment(annComments, "nice one");

		CommunityActivity bob = openCommunityAs(BOB);
		// The count already includes the other account's comment before this account opens the
		// comments.
		assertEquals("1", ((TextView) row(bob, 0).findViewById(R.id.tv_comment_count)).getText().toString());
		CommentActivity comments = openComments(bob);
		assertEquals("nice one", comments().get(0).getText());
		comment(comments, "thanks");
		// Newest first: this account's own comment is now at 0, and the other account's is at 1.
		assertEquals("thanks", comments().get(0).getText());
		assertEquals("2", posts().get(0).getCommentsCount());

		GridView grid = (GridView) comments.findViewById(R.id.lstCommentList);
		// Clicking the other account's comment at 1 opens no dialog. Clicking this account's own
		// at 0 asks first, and yes deletes it, leaving only the other one.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.findViewById(R.id.yes_button).performClick();
		waitFor(() -> comments().size() == 1);
		assertEquals("nice one", comments().get(0).getText());
		assertEquals("1", posts().get(0).getCommentsCount());

	}

	@Test
	public void videoPostOpensThePlayerWithTheStoredFile() throws Exception {
		byte[] video = "RIFF....AVI LIST a short clip".getBytes("US-ASCII");
		// Type 2 with the avi extension makes a video post; the photo posts use 1 and jpg.
		GalleryApi.addPost(mCloud, ANN, "2", "avi", video, "clip");
		CommunityActivity bob = openCommunityAs(BOB);
		View play = row(bob, 0).findViewById(R.id.iv_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// The player belongs to another app, so its intent has no component and next() would pass
		// over it; the started intent is read here instead.
		waitFor(() -> shadowOf(bob).peekNextStartedActivity() != null);
		Intent player = shadowOf(bob).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/avi", player.getType());
		// The file the player is pointed at must hold exactly the bytes the cloud stored.
		assertArrayEquals(video, Files.readAllBytes(new File(player.getData().getPath()).toPath()));
	}

	@Test
	public void shareHandsThePostsPictureToTheShareSheet() throws Exception {
		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "share me");
		CommunityActivity bob = openCommunityAs(BOB);
		row(bob, 0).findViewById(R.id.iv_share).performClick();
		assertNotNull(OnekeyShare.lastShown);
		assertEquals(posts().get(0).getImages()[0], OnekeyShare.lastShown.imageUrl);
		assertEquals(str(R.string.share_content), OnekeyShare.lastShown.text);
	}

	@Test
	public void reportTakesThePostAwayForTheReporter() throws Exception {
		String id = GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "rude");
		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "fine");
		CommunityActivity bob = openCommunityAs(BOB);
		// Row 1 is the post captioned rude: it was added first, and the feed puts the newer one
		// first.
		row(bob, 1).findViewById(R.id.iv_report).performClick();
		View menu = popup().getContentView();
		// A post of another account offers no delete in its menu.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_delete).getVisibility());
		menu.findViewById(R.id.btn_report).performClick();
		waitFor(() -> posts().size() == 1);
		assertTrue(GalleryApi.getPost(mCloud, id).getJSONObject("reports").has(mCloud.getUid(BOB)));
		// The reported post stays away after a reload from the server too.
		pull((MyListView) bob.findViewById(R.id.lstCommunityList), true);
		assertEquals(1, posts().size());
		assertEquals("fine", posts().get(0).getCaption());
	}

	@Test
	public void ownerDeletesHisPost() throws Exception {
		String id = GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "mine");
		CommunityActivity ann = openCommunityAs(ANN);
		row(ann, 0).findViewById(R.id.iv_report).performClick();
		popup().getContentView().findViewById(R.id.btn_delete).performClick();
		waitFor(() -> posts().isEmpty());
		assertNull(GalleryApi.getPost(mCloud, id));
	}

	// ---- the checks ----

	@Test
	public void publishingWithoutAFileSaysSo() throws Exception {
		openCommunityAs(ANN);
		// Empty extras give the screen no filepath, so saving must stop at the notice below and
		// keep the screen open.
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class).putExtras(new android.os.Bundle())).setup().get();
		click(post, R.id.btnOpt);
		waitFor(() -> "Could not find the filepath of the selected file".equals(toast()));
		assertFalse(post.isFinishing());
	}

	@Test
	public void noReplyFromTheServerSaysConnectFailed() throws Exception {
		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "kept");
		CommunityActivity bob = openCommunityAs(BOB);
		mCloud.stop();
		// The cloud is stopped after the feed has loaded, so the pull gets no reply, and the posts
		// already shown must stay.
		pull((MyListView) bob.findViewById(R.id.lstCommunityList), true);
		waitFor(() -> str(R.string.error_connect_failed).equals(toast()));
		assertEquals("kept", posts().get(0).getCaption());
	}

	@Test
	public void aRecycledRowShowsNoPictureOfThePostBefore() throws Exception {
		GalleryApi.addPost(mCloud, ANN, "2", "avi", "RIFF clip".getBytes("US-ASCII"), "clip");
		// The video is added first, so the photo is row 0 and the video is row 1.
		GalleryApi.addPost(mCloud, ANN, "1", "jpg", jpeg(8), "photo");
		CommunityActivity bob = openCommunityAs(BOB);
		View photoRow = row(bob, 0);
		ImageView img = (ImageView) photoRow.findViewById(R.id.img);
		waitFor(() -> img.getDrawable() != null);
		// the list scrolls and hands the photo's row to the video post
		MyListView list = (MyListView) bob.findViewById(R.id.lstCommunityList);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, photoRow, list);
		// The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is asked directly
		// with the video's position 1 and the photo's row to reuse. Settling then runs what that
		// rebind posted before the row is checked.
		settle();
		assertNull(img.getDrawable());
		assertEquals(View.VISIBLE, photoRow.findViewById(R.id.iv_play).getVisibility());
	}

	@Test
	public void aFailedUploadStepEndsTheWaitAndSaysConnectFailed() throws Exception {
		openCommunityAs(ANN);
		File picture = new File(mTmp.getRoot(), "post.jpg");
		Files.write(picture.toPath(), jpeg(64));
		// Port 1 on this host serves as an endpoint the upload cannot connect to.
		String nowhere = "http://127.0.0.1:1";
		// the S3 store cannot be reached for the upload, then only for the ACL after it
		setting("s3_endpoint", nowhere);
		postFails(picture, null);
		setting("s3_endpoint", mCloud.getUrl());
		// Here the upload itself goes to the cloud, and the endpoint breaks only once the transfer
		// service is asked for, so the step after the upload fails.
		postFails(picture, () -> setting("s3_endpoint", nowhere));
		// the OSS store cannot be reached
		RuntimeEnvironment.setQualifiers("zh-rCN");
		setting("oss_endpoint", nowhere);
		postFails(picture, null);
		// get-upload-info has no reply
		mCloud.stop();
		// With the cloud stopped, the first request of a post already fails.
		postFails(picture, null);
	}

	// ---- helpers ----

	private void setting(String name, String value) {
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue(name, value);
	}

	/** Saves a post of the picture: the connect-failed notice comes with the wait ended, the screen still open. */
	private void postFails(File picture, Runnable whenTransferStarts) throws Exception {
		// Unlike the empty-extras check, this screen gets a real picture's path, so saving reaches
		// the upload.
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class).putExtra("filepath", picture.getPath()))
				.setup().get();
		settle();
		// Toasts are reset so the wait below ends on this attempt's notice, not on an earlier one.
		ShadowToast.reset();
		click(post, R.id.btnOpt);
		waitFor(() -> {
			// Robolectric only records started services. Each recorded start is consumed here and
			// run by hand, after the hook that can break the endpoint.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				if (whenTransferStarts != null)
					whenTransferStarts.run();
				Robolectric.buildService(TransferService.class, service).create().startCommand(0, 1);
			}
			return toast() != null;
		});
		assertEquals(str(R.string.error_connect_failed), toast());
		// The wait dialog must be closed again after the failure.
		assertFalse(post.myDialog.IsShowing());
		assertFalse(post.isFinishing());
	}

	/** Signs in (after signing out whoever is in) and opens the community from the main screen. */
	private CommunityActivity openCommunityAs(String email) throws Exception {
		if (mMain == null) {
			mMain = signIn(email, PWD);
		} else {
			// signs out, and in again from the entry screen signing out leads to
			MainActivity.isNetKeyReady = false;
			// Signing out starts a new handshake. The flag cleared above lets the wait below see
			// that handshake rather than the flag the last one left set.
			click(mMain, R.id.btn_logout);
			LoginMainActivity start = next(mMain, LoginMainActivity.class);
			waitFor(() -> MainActivity.isNetKeyReady);
			segment(start, 0);
			LoginActivity login = next(start, LoginActivity.class);
			type(login, R.id.email, email);
			type(login, R.id.password, PWD);
			click(login, R.id.login_in_button);
			mMain = next(login, MainActivity.class);
		}
		click(mMain, R.id.btn_community);
		CommunityActivity community = next(mMain, CommunityActivity.class);
		// The feed loads by itself only while its cursor is "0"; a feed left from the account
		// before is reloaded the way a user does, by pulling it down.
		if (!BriviVanApplication.getInstance().getBriviVanCommunityCore().getPostId().equals("0"))
			pull((MyListView) community.findViewById(R.id.lstCommunityList), true);
		// The feed has loaded once the screen's wait dialog is closed.
		waitFor(() -> !community.myDialog.IsShowing());
		return community;
	}

	/** Publishes a picture picked from the album as the account; returns the bytes the server got. */
	private byte[] publish(String email, String caption) throws Exception {
		CommunityActivity community = openCommunityAs(email);
		click(community, R.id.btnOpt);
		// The post button opens a menu whose pick-photo item starts the album for a result.
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		File picture = new File(mTmp.getRoot(), "album.jpg");
		Files.write(picture.toPath(), jpeg(900));
		ShadowActivity shadow = shadowOf(community);
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		// Request code 2 is the album and 3 is the crop; each answer is delivered back to the
		// community screen.
		assertEquals(2, album.requestCode);
		// The album returns a file Uri of a 900 by 900 picture.
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// the crop app writes the square it was asked for where it was told
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), jpeg(900));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult feed = shadow.getNextStartedActivityForResult();
		assertEquals(PostFeedActivity.class.getName(), feed.intent.getComponent().getClassName());
		// Empties the screen's queue of plain started activities, so a later next() on this screen
		// sees only what it starts afterwards.
		while (shadow.getNextStartedActivity() != null)
			;
		String path = feed.intent.getStringExtra("filepath");
		Bitmap scaled = android.graphics.BitmapFactory.decodeFile(path);
		// The 900 by 900 crop arrives scaled so that its longer side is 640.
		assertEquals(640, Math.max(scaled.getWidth(), scaled.getHeight()));
		// Read before saving, as these are the bytes the server must hand back.
		byte[] sent = Files.readAllBytes(new File(path).toPath());
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, feed.intent).setup().get();
		settle();
		type(post, R.id.et_title, caption);
		click(post, R.id.btnOpt);
		waitFor(() -> {
			// the phone starts the S3 transfer service when the SDK asks for it
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null)
				Robolectric.buildService(TransferService.class, service).create().startCommand(0, 1);
			return post.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// The post screen's result is handed back to the community screen, after which the feed
		// must hold the new post.
		shadow.receiveResult(feed.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		waitFor(() -> posts().size() == 1);
		assertEquals(caption, posts().get(0).getCaption());
		return sent;
	}

	private CommentActivity openComments(CommunityActivity community) throws Exception {
		row(community, 0).findViewById(R.id.iv_comment).performClick();
		CommentActivity comments = next(community, CommentActivity.class);
		waitFor(() -> {
			// Loading has ended once the refresh layout's ProgressBar is gone; if no ProgressBar
			// is found, the wait goes on.
			ViewGroup swipe = (ViewGroup) comments.findViewById(R.id.swipyrefreshlayout);
			for (int i = 0; i < swipe.getChildCount(); i++)
				if (swipe.getChildAt(i) instanceof ProgressBar)
					return swipe.getChildAt(i).getVisibility() == View.GONE;
			return false;
		});
		return comments;
	}

	private void comment(CommentActivity comments, String text) throws Exception {
		int before = comments().size();
		EditText edit = (EditText) comments.findViewById(R.id.et_sendmessage);
		edit.setText(text);
		// Sends the text the way the keyboard's send key does.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Counted before sending, so the wait ends on exactly one new comment.
		waitFor(() -> comments().size() == before + 1);
	}

	private List<CommunityInfo> posts() {
		return BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
	}

	private List<CommentInfo> comments() {
		return BriviVanApplication.getInstance().getBriviVanCommentCore().getCommentList();
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The list's row of a post, laid out as on the screen. */
	private View row(CommunityActivity community, int position) {
		MyListView list = (MyListView) community.findViewById(R.id.lstCommunityList);
		layout(list);
		// The child index is the position plus the header rows minus the first visible position:
		// post 0, with one header and the list at its top, is child 1.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private void layout(View view) {
		// A fixed 480 by 1600 size: without measuring and laying out, the list creates no rows.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	/** A finger pulling the list down at its top, or up at its end; returns when the list has refreshed. */
	private void pull(MyListView list, boolean down) throws Exception {
		layout(list);
		// For a HeaderViewListAdapter, position 0 and the last position are the header and footer
		// views themselves, so edge is the list's own edge row, not a copy.
		ViewGroup edge = (ViewGroup) list.getAdapter().getView(down ? 0 : list.getAdapter().getCount() - 1, null, list);
		// A pull down drags the finger from 200 to 1200 by way of 700; a pull up goes the other
		// way.
		float from = down ? 200 : 1200, to = down ? 1200 : 200;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, to, 0));
		// until the list hides its "loading" notice again
		waitFor(() -> edge.getChildAt(0).getVisibility() == View.GONE);
	}

	private static byte[] jpeg(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A square of one colour, compressed at quality 90, so size only sets the picture's sides.
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		return os.toByteArray();
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the URL directly, outside the app.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
