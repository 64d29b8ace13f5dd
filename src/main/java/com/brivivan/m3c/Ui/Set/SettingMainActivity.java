/*
 * Settings hub for one camera. It reads the camera details and four feature flags it was started
 * with, then wires six rows that each open a sub-screen with only the extras that screen reads.
 * Each flag shows or hides its row together with the matching icon. The access level row appears
 * only when bing_type is present and not "0". At the end of onCreate the activity stores itself in
 * the static instance field. On exit it returns RESULT_OK or RESULT_CANCELED according to mChange.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.Access.AccessLevelViewActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Set.Update.UpdateMainActivity;

public class SettingMainActivity extends MyActivity {
	
	/**
	 * Refers to the most recent SettingMainActivity whose onCreate has finished; it stays null
	 * until then.
	 */
	public static SettingMainActivity instance = null;

	private Button btnExit;
	private TextView mTVTitle;
	private String mCamID;
	public String mCamName;
	private String mDevUID;
	private String mBindType;
	/**
	 * Selects the result code in animfinish and starts out false.
	 */
	private boolean mChange = false;

    /**
     * Feature flags from the launching intent. Bundle.getBoolean reads a missing key as false, so
     * that row stays hidden.
     */
    private boolean mUserlist_is_enable,mDisplay_is_enable,mAlert_is_enable,mStorage_is_enable;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView; setFeatureInt then applies the
        // title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_main);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        mTVTitle = (TextView) findViewById(R.id.TVTitle);
        mTVTitle.setText(R.string.setting_title);
        
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View view) {
				animfinish();
			}
		});
        
        Bundle bundle = getIntent().getExtras();
        mDevUID = bundle.getString("dev_uid");
        mCamID = bundle.getString("cam_id");
        mCamName = bundle.getString("cam_name");
        mUserlist_is_enable = bundle.getBoolean("userlist_is_enable");
        mDisplay_is_enable = bundle.getBoolean("display_is_enable");
        mAlert_is_enable = bundle.getBoolean("alert_is_enable");
        mStorage_is_enable = bundle.getBoolean("storage_is_enable");
        // The extra key is spelled "bing_type". It is kept in mBindType and passed on under the
        // same key to the user list and storage screens.
        mBindType = bundle.getString("bing_type");
		
        RelativeLayout rlUserList = (RelativeLayout) findViewById(R.id.LLUserList);
		rlUserList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user list screen receives only cam_id and bing_type.
				Intent intent = new Intent(SettingMainActivity.this, SettingUserListActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("cam_id", mCamID);
		        mBundle.putString("bing_type", mBindType);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this);
			}
		});
		
		RelativeLayout rlCameraSetting = (RelativeLayout) findViewById(R.id.LLCameraSetting);
		rlCameraSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the camera settings screen also receives the camera name.
				Intent intent = new Intent(SettingMainActivity.this, SettingCameraActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("cam_id", mCamID);
		        mBundle.putString("cam_name", mCamName);
		        mBundle.putString("dev_uid", mDevUID);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this);
			}
		});
		
		RelativeLayout rlAlertSetting = (RelativeLayout) findViewById(R.id.LLAlertSetting);
		rlAlertSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alert screen gets dev_uid and cam_id only.
				Intent intent = new Intent(SettingMainActivity.this, SettingAlertActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("dev_uid", mDevUID);
		        mBundle.putString("cam_id", mCamID);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this);
			}
		});
		
		RelativeLayout rlStorage = (RelativeLayout) findViewById(R.id.LLStorage);
		rlStorage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The storage row opens SettingSDCardExActivity with cam_id, dev_uid and
				// bing_type.
				Intent intent = new Intent(SettingMainActivity.this, SettingSDCardExActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("cam_id", mCamID);
		        mBundle.putString("dev_uid", mDevUID);
		        mBundle.putString("bing_type", mBindType);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this);
			}
		});
		
		RelativeLayout rlAccessLevel = (RelativeLayout) findViewById(R.id.LLAccessLevel);
		rlAccessLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The access level screen receives cam_id and dev_uid.
				Intent intent = new Intent(SettingMainActivity.this, AccessLevelViewActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("cam_id", mCamID);
		        mBundle.putString("dev_uid", mDevUID);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this); 
			}
		});
        
        // Unlike the other rows, the version row has no visibility rule here, so whether it shows
        // comes from the layout alone.
        RelativeLayout rlVersion = (RelativeLayout) findViewById(R.id.LLVersion);
		rlVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingMainActivity.this, UpdateMainActivity.class);
				Bundle mBundle = new Bundle();
		        mBundle.putString("dev_uid", mDevUID);
		        mBundle.putString("cam_id", mCamID);
		        intent.putExtras(mBundle);
				SettingMainActivity.this.startActivity(intent);
				overridePendingTransitionEnter(SettingMainActivity.this);
			}
		});
		
		// A missing bing_type or the value "0" hides the access level row and its icon. Any other
		// value, such as "1", shows both.
		if(mBindType == null || (mBindType != null && mBindType.equals("0"))) {
			findViewById(R.id.IVAccessLevel).setVisibility(View.GONE);
			findViewById(R.id.LLAccessLevel).setVisibility(View.GONE);
		}else {
			findViewById(R.id.IVAccessLevel).setVisibility(View.VISIBLE);
			findViewById(R.id.LLAccessLevel).setVisibility(View.VISIBLE);
		}
        
		// Each flag switches a row and its IV icon as a pair. GONE removes both from the layout,
		// so the rows below move up.
		if(mUserlist_is_enable) {
			findViewById(R.id.IVUserList).setVisibility(View.VISIBLE);
        	findViewById(R.id.LLUserList).setVisibility(View.VISIBLE);
        }else {
			findViewById(R.id.IVUserList).setVisibility(View.GONE);
        	findViewById(R.id.LLUserList).setVisibility(View.GONE);
        }
        
        if(mDisplay_is_enable) {
			findViewById(R.id.IVCameraSetting).setVisibility(View.VISIBLE);
        	findViewById(R.id.LLCameraSetting).setVisibility(View.VISIBLE);
        }else {
			findViewById(R.id.IVCameraSetting).setVisibility(View.GONE);
        	findViewById(R.id.LLCameraSetting).setVisibility(View.GONE);
        }
        
        if(mAlert_is_enable) {
			findViewById(R.id.IVAlertSetting).setVisibility(View.VISIBLE);
        	findViewById(R.id.LLAlertSetting).setVisibility(View.VISIBLE);
        }else {
			findViewById(R.id.IVAlertSetting).setVisibility(View.GONE);
        	findViewById(R.id.LLAlertSetting).setVisibility(View.GONE);
        }
        
        if(mStorage_is_enable) {
			findViewById(R.id.IVStorage).setVisibility(View.VISIBLE);
        	findViewById(R.id.LLStorage).setVisibility(View.VISIBLE);
        }else {
			findViewById(R.id.IVStorage).setVisibility(View.GONE);
        	findViewById(R.id.LLStorage).setVisibility(View.GONE);
        }
        // Set only after every row is wired, so the stored activity is fully built.
        instance = this;
    }

	@Override
	protected void onStart() {
	    // mContext, inherited from MyActivity, is pointed at this activity before the base onStart
	    // runs.
	    mContext = this;
	    super.onStart();
	}
	
	/**
	 * Passed straight to the base class, because every row here is opened with startActivity, not
	 * for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void animfinish() {
		// The result is set before super.animfinish so the caller receives it when the activity
		// closes. The empty intent carries no data.
		Intent intent = new Intent();
        if (mChange){
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED, intent);
		}
		super.animfinish();
	}

	@Override
	protected void Init() {
		
	}
}
