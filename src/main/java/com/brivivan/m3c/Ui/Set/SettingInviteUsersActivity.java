/*
 * Lets the user invite someone by email to the camera whose id arrives in the cam_id extra. The
 * share button checks the address, shows the progress dialog and starts an InviteUsersThread,
 * which replies through handler. On code 0 a toast is chosen by the is_new flag, and
 * AccessLevelConfirmActivity is opened for the returned uid. When that screen comes back, this one
 * sets RESULT_OK and closes. The latest thread is kept in mInviteUsersThrd so onDestroy can stop
 * it.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Thread.InviteUsersThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Access.AccessLevelConfirmActivity;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MyActivity;

public class SettingInviteUsersActivity extends MyActivity {

	public static String Tag = SettingInviteUsersActivity.class.getSimpleName();

	private MyProcessDialog myDialog = null;
	public static Dialog mydialog = null;
	
	private Button btnOptShare,btnExit;
	private TextView mTVTitle;
	private TextView mTVEmail;
	private String mCamID;
	private InviteUsersThread mInviteUsersThrd = null;
	
	/**
	 * Request code used when opening the confirm screen, and matched again in onActivityResult.
	 */
	public static final int REQUEST_ACCESS_LEVEL_CONFIRM = 0;
	
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and custom title are built before the base onCreate runs, so the views
        // already exist when MyActivity's onCreate executes.
        setupView();
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){  
		 @Override
		 public void handleMessage(Message msg) {
			 // The dialog is hidden before the code is checked, so every reply closes it.
			 if(myDialog!=null){
				 myDialog.hide();
			 }
             super.handleMessage(msg);
             
             // Code 0 means the invite was sent. Code -2 is a connection failure, and 20002 and
             // 20003 each have their own failure text. Any other code shows the general failure
             // text.
             switch (msg.what) {
             case 0: {
            	// Only the exact string "true" picks share_send_success2; any other value shows
            	// share_send_success.
            	if(msg.getData().getString("is_new").equals("true")) {
            		Toast.makeText(SettingInviteUsersActivity.this, R.string.share_send_success2, Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(SettingInviteUsersActivity.this, R.string.share_send_success, Toast.LENGTH_LONG).show();
					}
            	 // The uid from the reply, with mCamID, tells the confirm screen which user and
            	 // camera to set access for.
            	 gotoAccessLevelConfirm(msg.getData().getString("uid"));
                 break;
             }
             case -2: {
            	 Toast.makeText(SettingInviteUsersActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
                 break;
             }
             case 20002: {
            	 Toast.makeText(SettingInviteUsersActivity.this, R.string.share_send_failed3, Toast.LENGTH_LONG).show();
                 break;
             }
             case 20003: {
            	 Toast.makeText(SettingInviteUsersActivity.this, R.string.share_send_failed, Toast.LENGTH_LONG).show();
                 break;
             }
             default: {
            	 Toast.makeText(SettingInviteUsersActivity.this, R.string.share_send_failed2, Toast.LENGTH_LONG).show();
                 break;
             }
             }
		 }
	}; 

	@SuppressLint("NewApi")
	private void setupView() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_inviteusers);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        btnOptShare = (Button) findViewById(R.id.btnOptShare);
        btnOptShare.setText(R.string.inviteusers_share);
        mTVTitle = (TextView) findViewById(R.id.TVTitle);
        mTVTitle.setText(R.string.setting_invite_user_title);
        mTVEmail = (TextView) findViewById(R.id.email);
        
        Bundle bundle = getIntent().getExtras();
        // Read once here, then passed both to the invite thread and to the confirm screen.
        mCamID = bundle.getString("cam_id");
        
        btnOptShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String email = mTVEmail.getText().toString();
				// An invalid address only shows a toast; no dialog is shown and no thread is
				// started.
				if (!TkBriviVanUtil.isEmailValid(email)){
                    Toast.makeText(SettingInviteUsersActivity.this, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();

                }else{
            		myDialog.show(10000);
            		// A new thread is made on each valid press, and the field keeps only the
            		// latest one.
            		mInviteUsersThrd = new InviteUsersThread(handler, mCamID, email);
            		mInviteUsersThrd.SafeStart();
				}
			}
		});
        
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				animfinish();
			}
		});
        
        // Created at the end of setupView. The share listener uses it only on a click, which comes
        // after setupView has finished.
        myDialog = new MyProcessDialog(this, handler);
    }

	@Override
	protected void Init() {
		
	}

	@Override
	protected void onDestroy() {
		// The latest invite thread, if any, is stopped and released before the base teardown.
		if(mInviteUsersThrd != null) 
        {
            mInviteUsersThrd.SafeStop();
            mInviteUsersThrd = null;
        }
		super.onDestroy();
	}
	
	@Override
	public void animfinish() {
		super.animfinish();
	}

	/**
	 * Returns the given result code with an empty intent, then closes with the activity's finish
	 * animation.
	 */
	private void gotoUserListActivity(int resultCode) {
		Intent intent = new Intent();
		SettingInviteUsersActivity.this.setResult(resultCode, intent);
        animfinish();
	}
	private void gotoAccessLevelConfirm(String uid) {
		Intent intent = new Intent(SettingInviteUsersActivity.this, AccessLevelConfirmActivity.class);
		Bundle mBundle = new Bundle();
        mBundle.putString("cam_id", mCamID);
        mBundle.putString("user_id",uid);
        intent.putExtras(mBundle);
		// The result comes back through onActivityResult under REQUEST_ACCESS_LEVEL_CONFIRM.
		startActivityForResult(intent, REQUEST_ACCESS_LEVEL_CONFIRM);
		overridePendingTransitionEnter(SettingInviteUsersActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The confirm screen's resultCode is ignored. For example, RESULT_CANCELED from that
		// screen still closes this one with RESULT_OK.
		switch(requestCode) {
		case REQUEST_ACCESS_LEVEL_CONFIRM:
			gotoUserListActivity(RESULT_OK);
			break;
		}
	}
}
