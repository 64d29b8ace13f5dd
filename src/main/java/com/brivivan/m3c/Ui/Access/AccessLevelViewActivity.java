/*
 * Read-only list of access levels for a camera, fetched for the logged-in user instead of a
 * passed-in one. onCreate builds the view and at once starts a fetch thread with cam_id and the
 * user core's ID. authlisthandler attaches the adapter only on reply code 0 and ignores other
 * codes, so a failed fetch leaves the list without an adapter. Init does nothing, and this screen
 * has no refresh.
 */
package com.brivivan.m3c.Ui.Access;

import android.annotation.SuppressLint;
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
import com.brivivan.m3c.Ui.MyActivity;

@SuppressLint("NewApi")
public class AccessLevelViewActivity extends MyActivity {

	public static String Tag = "AccessLevelViewActivity";
	private TextView mTVTitle;
	private MyAccessListView mLVAccessLevel;
	
	private Button btnExit;

	private OtherAuthInfoAdapter adapter;
	
	private String mCamID;

	@SuppressLint("HandlerLeak")
	private Handler authlisthandler = new Handler() {
	
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Attaching the adapter here rather than in setupView keeps the list empty until
				// data has arrived.
				mLVAccessLevel.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCamID = this.getIntent().getExtras().getString("cam_id");
		
		setupView();
		
		// The fetch starts after setupView so that mLVAccessLevel and adapter exist before the
		// handler can use them.
		AuthListThread thread = new AuthListThread(authlisthandler,  mCamID, BriviVanApplication.getInstance().getBriviVanUserCore().getUserID());
		thread.SafeStart();
	}
	
	private void setupView() {
	
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_access_level_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		mLVAccessLevel = (MyAccessListView) findViewById(R.id.lvAccessLevel);
		adapter = new OtherAuthInfoAdapter(this);
	}

	@Override
	protected void Init() {
	}
}
