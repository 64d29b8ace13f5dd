/*
 * Screen for editing a shared user's access levels, opened with cam_id, user_id and email extras.
 * Init attaches the adapter to whatever the application-wide other-auth list already holds, and
 * row taps flip entries in that shared list in place. The save button starts an upgrade thread
 * that answers through authupgradehandler. On success the screen closes with RESULT_OK, letting
 * the caller redraw from the same shared list; leaving without a successful save sets no OK
 * result.
 */
package com.brivivan.m3c.Ui.Access;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.AuthUpgradeThread;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Control.MyAccessListView;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.OtherAuthInfo;

import java.util.List;

@SuppressLint("NewApi")
public class AccessLevelEditActivity extends MyActivity {

	public static String Tag = "AccessLevelEditActivity";
	private TextView mTVTitle;
	private MyAccessListView mLVAccessLevel;
	private TextView mTVEmail;
	
	private Button btnExit;
	private Button btnSave;
	public static int currentPosition = 0;
	/**
	 * Set only by a successful save reply; animfinish reports RESULT_OK only when it is true.
	 */
	public boolean mChange = false;

	private OtherAuthEditAdapter adapter;
	
	private String mCamID;
	private String mUserID;
	private String mEmail;
	
	private int mListViewMinHeight;
	
	@SuppressLint("HandlerLeak")
	private Handler authupgradehandler = new Handler() {
	
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// mChange must be set before animfinish runs, because animfinish decides the
				// result code from it.
				mChange =true;
				Toast.makeText(AccessLevelEditActivity.this, R.string.access_level_edit_save_success, Toast.LENGTH_LONG).show();
				animfinish();
				break;
			// Codes -1 and -2 have their own messages; any other nonzero code shows the generic
			// failure. In every failure case the screen stays open for another try.
			case -1:
				Toast.makeText(AccessLevelEditActivity.this, R.string.access_level_edit_save_timeout, Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(AccessLevelEditActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(AccessLevelEditActivity.this, R.string.access_level_edit_save_failed, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read before setupView because setupView formats mEmail into the email line.
		Bundle bundle = this.getIntent().getExtras();
		mCamID = bundle.getString("cam_id");
		mUserID = bundle.getString("user_id");
		mEmail = bundle.getString("email");
		
		
	
		setupView();
		
	}
	
	private void setupView() {
	
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_access_level_edit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		btnSave = (Button) findViewById(R.id.save_button);
		btnSave.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a new thread, including taps made while an earlier save is still
				// running.
				AuthUpgradeThread thread = new AuthUpgradeThread(authupgradehandler,  mCamID, mUserID);
				thread.start();
			}
		});

		mLVAccessLevel = (MyAccessListView) findViewById(R.id.lvAccessLevel);
		adapter = new OtherAuthEditAdapter(this);
		mLVAccessLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes the shared list directly: "1" becomes "0" and any other value
				// becomes "1". The list is changed in place, so other screens reading the same
				// list see these edits.
				List<OtherAuthInfo> mOtherAuthList = BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();
				if(mOtherAuthList.get(arg2).mAuthvalue.equals("1"))
					mOtherAuthList.get(arg2).mAuthvalue = "0";
				else
					mOtherAuthList.get(arg2).mAuthvalue = "1";
				
				adapter.notifyDataSetChanged();
			}
		});
		
		mTVEmail = (TextView) findViewById(R.id.tv_email);
		mTVEmail.setText(getResources().getString(R.string.access_level_info_email, mEmail));
	}
	
	/**
	 * Works like the confirm screen's version but reserves a fixed 130dp instead of 80dp plus a
	 * measured header. Example: a 2000px screen with status and title bars totalling 200px gives
	 * freeHeight 1800; if 130dp is 390px, mListViewMinHeight is 1410, and a 606px list gives the
	 * save button a top margin of 20dp plus 804px.
	 */
	private void placeButtonBelowList() {
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 手机屏幕尺寸  
		int screenHeight = dm.heightPixels;
		int freeHeight = screenHeight - (titleBarHeight + statusBarHeight); 
		
		mListViewMinHeight = freeHeight - DensityUtil.dip2px(mContext, 130);
		
		int listHeight = getListViewHeightBasedOnChildren(mLVAccessLevel);
		 if(mListViewMinHeight > listHeight)
		 {
			 int extraMargin = mListViewMinHeight - listHeight;
			 int buttonHeight = DensityUtil.dip2px(mContext, 40);
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
			 
			 int margin = DensityUtil.dip2px(mContext, 20);
			 lp.setMargins(margin, margin + extraMargin , margin, margin);
			 btnSave.setLayoutParams(lp);
		 }
	}
	
    /**
     * Every row counts as 50dp, with one divider between rows; no adapter gives 0.
     */
    public int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
         
        int totalHeight = 0;
        int height = DensityUtil.dip2px(mContext, 50);
        totalHeight = listAdapter.getCount() * height;
         
        totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);  
        return totalHeight;
    }
	
	private void setResultCode() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}
	
	@Override
	public void animfinish() {
		// Without a successful save no result is set here, so the caller receives RESULT_CANCELED
		// unless a result was set earlier.
		if (mChange) {
			setResultCode();
		}
		super.animfinish();
	}

	@Override
	protected void Init() {
		// The adapter must be attached before placeButtonBelowList, which reads it. No fetch starts
		// here; the screen shows the list the auth core holds at this point.
		mLVAccessLevel.setAdapter(adapter);
		placeButtonBelowList();
		adapter.notifyDataSetChanged();
	}
}
