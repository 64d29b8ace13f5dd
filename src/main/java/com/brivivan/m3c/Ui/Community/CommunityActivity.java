/*
 * Shows a community feed in a pull-to-refresh list and lets the user start a post, like, comment
 * on, play, share, report or delete posts. Feed pages come from GetPublicGalleryThread, which
 * reports to getpublicgalleryhandler. Like, unlike, report and delete requests report to handler.
 * Both handlers redraw the adapter on what 0 and show a connection error on -2. Posting runs
 * through onActivityResult: request 1 or 2 crops an image, request 3 shrinks and saves it and
 * opens PostFeedActivity, and that activity's OK result reloads the feed from "0". Videos are
 * downloaded to a temp file in the background and then handed to an external viewer.
 */
package com.brivivan.m3c.Ui.Community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Fn.FnMedia;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelMediaLikeThread;
import com.brivivan.m3c.Thread.DelMediaThread;
import com.brivivan.m3c.Thread.GetPublicGalleryThread;
import com.brivivan.m3c.Thread.PostLikesThread;
import com.brivivan.m3c.Thread.ReportMediaThread;
import com.brivivan.m3c.Tk.GetPathFromUri4kitkat;
import com.brivivan.m3c.Ui.Control.MyListView;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.SelectPicPopupWindow;
import com.brivivan.m3c.Ui.Control.SelectReportWindow;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.MySelPictureActivity;
import com.tutk.P2PCam264.CommunityInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Uses PullType, the crop, share and finish helpers, the popup windows, imageUri,
 * IMAGE_FILE_LOCATION and mContext, all of which come from the base class.
 */
public class CommunityActivity extends MySelPictureActivity{
	public final static String TAG = "CommunityActivity";
	/**
	 * Set at the end of onCreate. The adapter's getView and NetVideoWorkerTask reach the activity
	 * and its dialog through it.
	 */
	public static CommunityActivity instance = null;
	public static List<CommunityInfo> oneList;
	private MyListView mediaListLV;
	private Button btnOpt;
	private Button btnExit;
	private TextView mTVTitle;
	private Display display;
	private List<CommunityInfo> list = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();//得到医健圈列表
	private CommunityListAdapter adapter;//自定义适配器
	protected static final int ADD_COMMUNITY = 100;//Activity回调标示
	private String mReport_postid;//报告的ID
	public MyProcessDialog myDialog = null;//进度弹框
	private boolean bGetList = false;//刷新标示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		instance = this;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void setupView(){
		// requestWindowFeature must come before setContentView or Android throws, and the custom
		// title layout can only be set after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_community_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		mTVTitle = (TextView)findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.community_title);//标题显示文本
		btnOpt = (Button)findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.post);
		btnOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap builds a fresh popup, and its item clicks go to the inherited
				// itemsOnClick.
				menuWindow = new SelectPicPopupWindow(CommunityActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.rl_community),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				animfinish();
			}
		});
		mediaListLV = (MyListView)findViewById(R.id.lstCommunityList);
		setAdapter();
		// Given handler; onImgPlayClick and Init show it, while the feed handler and
		// NetVideoWorkerTask hide it.
		myDialog = new MyProcessDialog(this,handler);
	}

	public void setAdapter(){
		// Runs only while the list has no adapter, so the adapter and its listeners are installed
		// once.
		if(mediaListLV.getAdapter() == null){
			adapter = new CommunityListAdapter(this);
			adapter.setOnImgClickListener(new CommunityListAdapter.OnImgClickListener(){

				@Override
				public void onImgClick(int pos) {
					
				}

				@Override
				public void onImgLikeClick(int pos) {
					// Each callback checks the position against this activity's list first and
					// ignores out-of-range positions.
					if (pos < 0 || pos >= list.size()){
						return;
					}
					CommunityInfo info = list.get(pos);
					// The adapter calls this before it flips the local like flag, so the flag
					// still holds the old state: a liked post sends an unlike request and an
					// unliked post sends a like request.
					if(info.getUserHasLiked()){
						new DelMediaLikeThread(handler,info.getId()).SafeStart();
					}else{
						new PostLikesThread(handler,info.getId()).SafeStart();
					}
				}

				@Override
				public void onImgCommentClick(int pos) {
					if (pos < 0 || pos >= list.size()){
						return;
					}
					CommunityInfo info = list.get(pos);
					gotoCommentActivity(info.getId(),info.getUserid());
				}

				@Override
				public void onImgDeleteClick(int pos) {
					if (pos < 0 || pos >= list.size()){
						return;
					}

				}
				@Override
				public void onImgPlayClick(int pos) {
					if (pos < 0 || pos >= list.size()){
						return;
					}
					CommunityInfo info = list.get(pos);
					String[] videoArray = info.getVideos();
					if(videoArray != null && videoArray.length > 0){
						// The dialog doubles as a go signal: NetVideoWorkerTask opens the file
						// only if the dialog is still showing when the download ends.
						instance.myDialog.show(20000);
						new NetVideoWorkerTask().executeOnExecutor(Executors.newCachedThreadPool(), videoArray[0]);
					}
				}
				@Override
				public void onImgShareClick(int pos) {
					if (pos < 0 || pos >= list.size()){
						return;
					}
					CommunityInfo info = list.get(pos);
					String[] videoArray = info.getVideos();
					// A video is shared in preference to an image; a post with neither shares
					// nothing.
					if(videoArray != null && videoArray.length > 0){
						showShare(1,videoArray[0]);
					}else{
						String[] imageArray = info.getImages();
						if(imageArray != null && imageArray.length > 0){
							showShare(1,imageArray[0]);
						}
					}
				}
				@Override
				public void onImgReportClick(int pos) {
					if (pos < 0 || pos >= list.size()){
						return;
					}
					CommunityInfo info = list.get(pos);
					// The delete option is offered only when the post's author id equals the
					// signed-in user's id.
					showReportUi(info.getId(),info.getUserid().equals(BriviVanApplication.getInstance().getBriviVanUserCore().getUserID()));
				}
			});
			mediaListLV.setonRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					// A pull up continues from the stored post id and keeps the scroll position.
					PullType = PULL_TYPE_UP;
					String maxId = BriviVanApplication.getInstance().getBriviVanCommunityCore().getPostId();
					updateList(maxId);
				}
				@Override
				public void onDownRefresh() {
					// A pull down restarts from "0" and later scrolls back to the top.
					PullType = PULL_TYPE_DOWN;
					updateList("0");
				}
			});
			mediaListLV.setAdapter(adapter);
		}
	}

	/**
	 * Returns the screen width, not a height, and the adapter sizes each image area from it. The
	 * display is looked up once and cached.
	 */
	public int getGridViewItemHeight(){
		if(display == null){
			display = getWindowManager().getDefaultDisplay();
		}
		return display.getWidth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void Init() {
		// Loads the first page only while the stored post id is still "0"; otherwise Init starts
		// no fetch.
		if(BriviVanApplication.getInstance().getBriviVanCommunityCore().getPostId().equals("0")){
			PullType = PULL_TYPE_DOWN;
			myDialog.show(10000);
			updateList("0");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception thrown in a branch is printed and swallowed, so a failing step ends that
		// chain without a crash.
		try{
			if(resultCode != RESULT_OK ){//条件不成立表示取消了当前的操作requestCode：请求标示   resultCode:返回标示
				return;
			}
			if(requestCode == 0x1)
			{//拍照回调
				cropImageUri(imageUri, 640,640,3);
			}
			else	if(requestCode == 0x2)
			{//从相册中获取的回调
				Uri photoUri = data.getData();//得到相册的URL
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {//安卓版本
					String path = GetPathFromUri4kitkat.getPath(this, photoUri);
					photoUri = Uri.parse("file://" + path);
				}
				cropImageUri(photoUri, 640,640,3);
			}
			else	if(requestCode == 0x3)
			{//裁剪后的回调
				Bitmap bitmap = FnMedia.decodeThumbFromPhoto(IMAGE_FILE_LOCATION, 640);//尺寸压缩到640
				FnMedia.saveMyBitmap(bitmap, IMAGE_FILE_LOCATION); //保存图片到本地

				// This ends the pick-and-crop chain: the file saved at IMAGE_FILE_LOCATION is what
				// PostFeedActivity receives.
				gotoPostFeedActivity(IMAGE_FILE_LOCATION);
			}else	if(requestCode == ADD_COMMUNITY)
			{
				PullType = PULL_TYPE_DOWN;
				updateList("0");
			}else if(requestCode == 0x4){
				report();
			}else if(requestCode == 0x5){
				delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void gotoCommentActivity(String postid,String userid){
		Intent intent = new Intent(this, CommentActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("postid", postid);
		mBundle.putString("userid", userid);
		intent.putExtras(mBundle);
		startActivity(intent);
		MyActivity.overridePendingTransitionEnter(MainActivity.instance);
	}
	
	private void gotoPostFeedActivity(String filepath){
		Intent intent = new Intent(this, PostFeedActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("filepath", filepath);
		intent.putExtras(mBundle);
		// Started for a result, so a successful post comes back here as ADD_COMMUNITY and reloads
		// the feed.
		startActivityForResult(intent, ADD_COMMUNITY);
		MyActivity.overridePendingTransitionEnter(MainActivity.instance);
	}
	@SuppressLint("HandlerLeak")
	Handler getpublicgalleryhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bGetList = false;
			mediaListLV.onRefreshComplete();
			if(myDialog.IsShowing()){
				myDialog.hide();
			}
			switch (msg.what) {
			case 0:
				// A what of 0 means success: the list redraws and then jumps to the top unless
				// this was a pull up.
				updateData();
				setPosition();
				break;
			case -2:
				Toast.makeText(CommunityActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	public void updateData(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				updateData();

				break;

			case -2:
				Toast.makeText(CommunityActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Only one fetch runs at a time: a pull made while bGetList is set is dropped, and
	 * getpublicgalleryhandler clears the flag. The id is stored in the community core before the
	 * thread starts, so a later pull up reads it back through getPostId.
	 */
	private void updateList(String maxid){
		if(!bGetList){
			bGetList = true;
			BriviVanApplication.getInstance().getBriviVanCommunityCore().setPostId(maxid);
			new GetPublicGalleryThread(getpublicgalleryhandler,maxid).SafeStart();
		}
	}
	private void setPosition(){
		if(PullType != PULL_TYPE_UP){
			mediaListLV.smoothScrollToPosition(0);
		}
	}
	@Override
	protected void onStart() {
		// mContext is set here, and NetVideoWorkerTask starts the viewer through it.
		mContext = this;
		super.onStart();
	}

	private void showReportUi(String postid,boolean show_delete){
		// The chosen post is remembered for report and delete, which run later from
		// onActivityResult.
		mReport_postid = postid;
		reportWindow = new SelectReportWindow(this, itemsOnClick,show_delete);
		reportWindow.showAtLocation((View) findViewById(R.id.rl_community),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void report(){
		new ReportMediaThread(handler,mReport_postid).SafeStart();
	}

	private void delete(){
		new DelMediaThread(handler,mReport_postid).SafeStart();
	}

	/**
	 * Downloads a post's first video into a local temp file off the UI thread and then opens it.
	 */
	private class NetVideoWorkerTask extends AsyncTask<String, Void, String> {

		public NetVideoWorkerTask(){

		}

		@Override
		protected String doInBackground(String... params) {
			// A file already at the temp path is reused, so replaying a video downloads it only
			// once.
			String LocFilePath = FnMedia.getVideoTempPath(params[0]);
			File videoFile = new File(LocFilePath);
			if(!videoFile.exists()){
				FnMedia.getFileByUrl(videoFile,params[0]);
			}
			return LocFilePath;
		}

		@Override
		protected void onPostExecute(String fileName) {
			// If the dialog has already been hidden, no viewer is started.
			if(instance.myDialog.IsShowing()){
				instance.myDialog.hide();
				// The file is offered as video/avi to whatever app handles ACTION_VIEW for that
				// type.
				Intent it = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("file://" + fileName);
				it.setDataAndType(uri, "video/avi");
				mContext.startActivity(it);
			}
		}
	}
}
