/*
 * Lets a logged-in user change their password. onCreate builds the form with the stored user name
 * filled in. attemptChangePwd checks the three fields locally and against the stored password,
 * then hands the old and new values to ChangePasswordThread. The thread's result code reaches
 * handler, which hides the progress dialog and shows a toast for each code; on code 0 it stores
 * and saves the new password kept in mChangePwd. animfinish always returns RESULT_OK with a
 * "change" flag that tells the caller whether a change succeeded.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.ChangePasswordThread;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MyActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangePwdActivity extends MyActivity {
	/**
	 * Built in onCreate around handler, so both the dialog and the thread's result land in the
	 * same handler.
	 */
	private MyProcessDialog myDialog = null;
	private EditText mETCurrentPwd;
	private EditText mETChangePwd;
	private EditText mETConfirmPwdChange;
	private EditText mETEmail;

	/**
	 * New password from the latest attempt; handler reads it only on code 0, to update the stored
	 * credentials.
	 */
	private String mChangePwd;
	/**
	 * Set to true only after a successful change, just before the screen closes, so the result
	 * bundle carries it.
	 */
	private boolean mChange = false;
	private Button btnOpt;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires the custom-title request before setContentView and setFeatureInt after
		// it, so these three calls must keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_user_change_pwd);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		findViewById(R.id.btnExit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animfinish();
			}
		});
		btnOpt = (Button)findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptChangePwd();
			}
		});

		// handler is a field initializer, so it already exists when onCreate passes it here.
		myDialog = new MyProcessDialog(this, handler);

		setupView();
		
		// The email field is filled from the user core's user name rather than typed by the user.
		mETEmail.setText(BriviVanApplication.getInstance().getBriviVanUserCore().getUserName());
	}

	private void setupView(){
		mETCurrentPwd = (EditText)findViewById(R.id.current_pwd);
		mETChangePwd = (EditText)findViewById(R.id.change_pwd);
		mETConfirmPwdChange = (EditText)findViewById(R.id.confirm_pwd_change);
		mETEmail = (EditText)findViewById(R.id.email);
	}

	@Override
	protected void Init() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void attemptChangePwd() {
		String current_pwd = mETCurrentPwd.getText().toString();
		String change_pwd = mETChangePwd.getText().toString();
		String confirm_pwd_change = mETConfirmPwdChange.getText().toString();

		// Each check is guarded by !cancel, so only the first failure is reported; e.g. current
		// "abc" (3 chars) plus a mismatched confirmation shows only error_invalid_password, with
		// focus on the current-password field.
		boolean cancel = false;
		View focusView = null;
		int errorId = 0;
		// Check for a valid current password.
		if (!cancel && current_pwd.length() < 6) {
			errorId = R.string.error_invalid_password;
			focusView = mETCurrentPwd;
			cancel = true;
		}
	
		// Check for a valid new password.
		if (!cancel && change_pwd.length() < 6) {
			errorId = R.string.error_invalid_password;
			focusView = mETChangePwd;
			cancel = true;
		}
		if (!cancel && !change_pwd.equals(confirm_pwd_change)) {
			errorId = R.string.error_notsame_password;
			focusView = mETConfirmPwdChange;
			cancel = true;
		}
		// Compared with the locally stored password before any network request is made.
		if (!cancel && !current_pwd.equals(BriviVanApplication.getInstance().getBriviVanUserCore().getPassword())) {
			errorId = R.string.error_current_password_incorrect;
			focusView = mETCurrentPwd;
			cancel = true;
		}
		// Assigned whether or not validation passed; handler only uses it after a success.
		mChangePwd = change_pwd;
		
		if (cancel) {
			// There was an error; don't attempt the change and focus the first
			// form field with an error.
			focusView.requestFocus();
			Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the password change.
			myDialog.show(5000);
			
			// The thread gets handler, and its result codes are handled there.
			new ChangePasswordThread(current_pwd, change_pwd, handler).SafeStart();
		}

	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(myDialog != null)
				myDialog.hide();
			// Java matches cases regardless of where default is written, so default handles only
			// codes other than 0, -1 and -2.
			switch (msg.what) {
			default:
				Toast.makeText(ChangePwdActivity.this, R.string.user_update_failed, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(ChangePwdActivity.this, R.string.user_update_success, Toast.LENGTH_SHORT).show();
				// Guards against an empty or null value overwriting the stored password.
				if(mChangePwd != null && !mChangePwd.equals(""))
				{
					BriviVanApplication.getInstance().getBriviVanUserCore().setPassword(mChangePwd);
					// setPassword changes the value in memory, and saveParam then persists it.
					BriviVanApplication.getInstance().getBriviVanUserCore().saveParam();
				}
				
				mChange = true;
				// mChange is set before animfinish so the result bundle reports true.
				animfinish();
				break;
			case -1:
				Toast.makeText(ChangePwdActivity.this, R.string.user_update_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(ChangePwdActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	@Override
	public void animfinish() {
		// "change" is the key the calling activity reads from the result.
		Bundle bundle = new Bundle();
		bundle.putBoolean("change", mChange);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		
		super.animfinish();
	}
}
