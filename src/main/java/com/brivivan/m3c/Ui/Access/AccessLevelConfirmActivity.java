/*
 * Screen for confirming a shared user's access levels on a camera, identified by the cam_id and
 * user_id extras. A fetch thread fills the application-wide other-auth list and reports through
 * authlisthandler, which attaches the adapter and sizes the layout. Taps on rows flip entries in
 * that same shared list in place. The confirm button starts an upgrade thread whose result code
 * comes back through authupgradehandler, where success opens a dialog whose OK button closes the
 * screen. mIsRefreshing keeps pull-to-refresh from starting a second fetch while one is pending,
 * and flag stops the dialog from appearing once the screen has begun finishing.
 */
package com.brivivan.m3c.Ui.Access;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.brivivan.m3c.Thread.AuthListThread;
import com.brivivan.m3c.Thread.AuthUpgradeThread;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Control.MyAccessListView;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.OtherAuthInfo;

import java.util.List;

@SuppressLint("NewApi")
public class AccessLevelConfirmActivity extends MyActivity implements SwipyRefreshLayout.OnRefreshListener {

	public static String Tag = "AccessLevelConfirmActivity";
	private TextView mTVTitle;
	private MyAccessListView mLVAccessLevel;
	
	private Button btnExit;
	private Button btnConfirm;
	public static int currentPosition = 0;
	/**
	 * Set to true by each successful save reply; within this class it is only written, never read.
	 */
	public boolean mChange = false;

	private OtherAuthEditAdapter adapter;
	
	public Dialog mydialog = null;
	
	private String mCamID;
	private String mUserID;
	
	private SwipyRefreshLayout swipeRefreshLayout;
	
	/**
	 * Cleared by animfinish so that a save reply arriving after the user has left does not open
	 * the success dialog.
	 */
	private boolean flag = true;
	/**
	 * True from the start of a list fetch until authlisthandler receives any reply; onRefresh
	 * returns early while it is set.
	 */
	private boolean mIsRefreshing = false;
	
	/**
	 * Height in pixels the list area should fill, recomputed on each call to placeButtonBelowList.
	 */
	private int mListViewMinHeight = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler authlisthandler = new Handler() {
	
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			// The refresh state is reset for every reply code, so a failed fetch also stops the
			// spinner and allows a new pull; only code 0 touches the list.
			mIsRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				// The adapter is attached only after a successful fetch. placeButtonBelowList must
				// follow setAdapter, because with no adapter the list height is taken as 0.
				mLVAccessLevel.setAdapter(adapter);
				placeButtonBelowList();
				adapter.notifyDataSetChanged();
				break;
			default:
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler authupgradehandler = new Handler() {
	
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// mChange is recorded even when flag is false, so a save that completes after
				// leaving still counts, but the dialog appears only while the screen is active.
				mChange =true;
				if(flag)
					showSuccess();
				break;
			// Codes -1 and -2 get their own messages; any other nonzero code falls to the generic
			// save-failed message, and the screen stays open.
			case -1:
				Toast.makeText(AccessLevelConfirmActivity.this, R.string.access_level_edit_save_timeout, Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(AccessLevelConfirmActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(AccessLevelConfirmActivity.this, R.string.access_level_edit_save_failed, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupView();
		
		// Reading extras after setupView works because the ids are used only later, by the
		// listeners and Init; if the intent carries no extras, bundle is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		mCamID = bundle.getString("cam_id");
		mUserID = bundle.getString("user_id");
	}
	
	private void setupView() {
	
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_access_level_confirm);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		btnConfirm = (Button) findViewById(R.id.confirm_button);
		btnConfirm.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a separate thread, and every reply arrives through
				// authupgradehandler.
				AuthUpgradeThread thread = new AuthUpgradeThread(authupgradehandler,  mCamID, mUserID);
				thread.start();
			}
		});

		mLVAccessLevel = (MyAccessListView) findViewById(R.id.lvAccessLevel);
		adapter = new OtherAuthEditAdapter(this);
		mLVAccessLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position arg2 indexes straight into the shared list, so the adapter's rows must
				// keep that list's order. A value of "1" becomes "0"; any other value, including
				// "0", becomes "1". Nothing is sent from this listener; only the in-memory list
				// changes.
				List<OtherAuthInfo> mOtherAuthList = BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();
				if(mOtherAuthList.get(arg2).mAuthvalue.equals("1"))
					mOtherAuthList.get(arg2).mAuthvalue = "0";
				else
					mOtherAuthList.get(arg2).mAuthvalue = "1";
				
				adapter.notifyDataSetChanged();
			}
		});
		
		swipeRefreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.swipyrefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}
	
	/**
	 * Pushes the confirm button down so it sits at the bottom of the free area when the list is
	 * short. freeHeight is the screen height less the status and title bars; 80dp and the lltitle
	 * view's height are removed from it to give mListViewMinHeight. Example: with
	 * mListViewMinHeight 1200px, 20dp as 60px and a list height of 456px, extraMargin is 744 and
	 * the button's top margin becomes 804px. When the list is as tall or taller, the button's
	 * layout params are left unchanged.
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
		
		mListViewMinHeight = freeHeight - DensityUtil.dip2px(mContext, 80)
				 - findViewById(R.id.lltitle).getHeight();
		
		int listHeight = getListViewHeightBasedOnChildren(mLVAccessLevel);
		 if(mListViewMinHeight > listHeight)
		 {
			 int extraMargin = mListViewMinHeight - listHeight;
			 int buttonHeight = DensityUtil.dip2px(mContext, 40);
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
			 
			 int margin = DensityUtil.dip2px(mContext, 20);
			 lp.setMargins(margin, margin + extraMargin , margin, margin);
			 btnConfirm.setLayoutParams(lp);
		 }
	}
	
    /**
     * Estimates rather than measures: every row counts as 50dp, plus one divider between each pair
     * of rows. With 4 rows, 50dp as 150px and a 2px divider, the result is 600 + 6 = 606. With no
     * adapter it returns 0; with an empty adapter the divider term makes it minus one divider
     * height.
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
	
	
	/**
	 * mydialog must hold the shown dialog before any click or key arrives, because both listeners
	 * dismiss it through the field. A dialog still showing from an earlier save is closed first.
	 */
	private  void showSuccess() {
		if ((mydialog != null) && mydialog.isShowing())
			mydialog.dismiss();
		View layout = getLayoutInflater().inflate(R.layout.dialog_notify_access, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(layout);
		Button btnOK = (Button) layout.findViewById(R.id.ok_button);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mydialog.dismiss();
				animfinish();
			}
		});
		dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			// Any key event dismisses the dialog, but unlike the OK button it does not finish the
			// screen.
			mydialog.dismiss();
			// Returning false marks the key as unhandled, so the dialog's normal key handling
			// still runs.
			return false;
		}
	});
	mydialog =dialogBuilder.show();
	}

	@Override
	protected void Init() {
		// The fetch is marked as in progress before the thread starts, so an early pull in
		// onRefresh is ignored until authlisthandler replies.
		swipeRefreshLayout.setRefreshing(true);
		mIsRefreshing = true;
		AuthListThread thread = new AuthListThread(authlisthandler,  mCamID, mUserID);
		thread.SafeStart();
	}

	@Override
	public void animfinish() {
		// flag is cleared first so a pending save reply cannot reopen the dialog after it is
		// dismissed here. RESULT_OK is set on every exit, whether or not anything was saved.
		flag = false;
        if ((mydialog != null) && mydialog.isShowing())
        	{
        	mydialog.dismiss();
        	mydialog = null;
        	}
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.animfinish();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		
		if(mIsRefreshing)
			return;
		
		// A pull from the top fetches again only when the shared list is empty; otherwise the held
		// list is just redrawn. Other directions, and the redraw case, stop the spinner straight
		// away.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			if(BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList().size() == 0)
			{
				// The spinner is left running on this path; authlisthandler stops it when the
				// reply comes.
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
