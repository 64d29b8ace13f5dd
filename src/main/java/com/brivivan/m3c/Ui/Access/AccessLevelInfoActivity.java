/*
 * Read-only view of the access levels one shared user has on a camera, with a button that opens
 * AccessLevelEditActivity. onCreate empties the application-wide other-auth list, so the adapter
 * starts blank until Init's fetch thread fills it and authlisthandler redraws. Pull-to-refresh
 * fetches again only while that list is still empty, and mIsRefreshing blocks a second fetch while
 * one is pending. When the edit screen returns RESULT_OK, the list is redrawn from the shared
 * list, which the edit screen changed in place.
 */
package com.brivivan.m3c.Ui.Access;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.AuthListThread;
import com.brivivan.m3c.Ui.Control.MyAccessListView;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.MusicInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AccessLevelInfoActivity extends MyActivity  implements SwipyRefreshLayout.OnRefreshListener {

	public static String Tag = "AccessLevelInfoActivity";
	private TextView mTVTitle;
	private TextView mTVEmail;
	private MyAccessListView mLVAccessLevel;

	private Button btnExit;
	private Button btnOpt;
	
	/**
	 * Request code for the edit screen, matched in onActivityResult.
	 */
	private static final int STS_CHANGE_ACCESS_LEVEL_EDIT = 0; 

	public ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
	public static int currentPosition = 0;

	private OtherAuthInfoAdapter adapter;

	private String mCamID;
	private String mUserID;	//是共享账户的ID
	private String mEmail;	//是共享账户的email
	
	private SwipyRefreshLayout swipeRefreshLayout;
	
	/**
	 * True from the start of a fetch until authlisthandler receives any reply; onRefresh returns
	 * early while it is set.
	 */
	private boolean mIsRefreshing = false; 
	
	@SuppressLint("HandlerLeak")
	private Handler authlisthandler = new Handler() {
	
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the refresh, so a failed fetch stops the spinner and allows another
			// pull; only code 0 redraws the list.
			mIsRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		mCamID = bundle.getString("cam_id");
		mUserID = bundle.getString("user_id");
		mEmail = bundle.getString("email");
		
		// Clearing before the view is built means the first draw shows an empty list, and
		// onRefresh's empty-list test will refetch until data arrives.
		BriviVanApplication.getInstance().getBriviVanOtherAuthCore().clearOtherAuthList();
		setupView();
	}
	
	private void setupView() {
	
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_access_level_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.access_level_info_title);
		
		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.access_level_info_opt);
		btnOpt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// The same ids and email are passed on, so the edit screen works on the same
				// camera and shared user.
				Intent intent = new Intent(AccessLevelInfoActivity.this, AccessLevelEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("cam_id", mCamID);
				mBundle.putString("user_id", mUserID);
				mBundle.putString("email", mEmail);
				intent.putExtras(mBundle);
				startActivityForResult(intent,STS_CHANGE_ACCESS_LEVEL_EDIT);
				overridePendingTransitionEnter(AccessLevelInfoActivity.this);
			}
		});
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		mTVEmail = (TextView) findViewById(R.id.tv_email);
		mTVEmail.setText(getResources().getString(R.string.access_level_info_email, mEmail));
		
		mLVAccessLevel = (MyAccessListView) findViewById(R.id.lvAccessLevel);
		adapter = new OtherAuthInfoAdapter(this);
		
		// Unlike the confirm and view screens, the adapter is attached at once and shows the
		// cleared list until the fetch reply redraws it.
		mLVAccessLevel.setAdapter(adapter);
		
		swipeRefreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.swipyrefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode) {
		// This case falls through to default, which only breaks, so the fall-through changes
		// nothing.
		case STS_CHANGE_ACCESS_LEVEL_EDIT:
			if (resultCode == RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void Init() {
		swipeRefreshLayout.setRefreshing(true);
		mIsRefreshing = true;
		AuthListThread thread = new AuthListThread(authlisthandler,  mCamID, mUserID);
		thread.SafeStart();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		
		if(mIsRefreshing)
			return;
		
		// A top pull refetches only when the shared list is empty; otherwise it just redraws. Any
		// other direction simply stops the spinner.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			if(BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList().size() == 0)
			{
				mIsRefreshing = true;
				AuthListThread thread = new AuthListThread(authlisthandler,  mCamID, mUserID);
				thread.SafeStart();
				return;
			}
			else
				adapter.notifyDataSetChanged();
		}
		
		mIsRefreshing = false;
		swipeRefreshLayout.setRefreshing(false);

	}
}
