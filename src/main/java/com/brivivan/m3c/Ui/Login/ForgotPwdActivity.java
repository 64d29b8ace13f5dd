/*
 * Asks for a password reset by email. attemptForgotPwd checks the address format with
 * TkBriviVanUtil.isEmailValid and, if it passes, shows the progress dialog and starts
 * ForgotPwdThread with the address. The thread reports through handler, which hides the dialog,
 * shows a toast for each result code and closes the screen only on code 0.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Thread.ForgotPwdThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MyActivity;

public class ForgotPwdActivity extends MyActivity {
	private MyProcessDialog myDialog = null;
	private Button btnForgot;
	private EditText mETEmail;
	private Button btnExit;
	private TextView mTVTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_forgot_password);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		// The title text is set here because the custom title layout is shared with the other
		// login screens.
		mTVTitle = (TextView)findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.frogot_pwd_title);
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animfinish();
			}
		});

		btnForgot = (Button)findViewById(R.id.forgot_in_button);
		btnForgot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptForgotPwd();
			}
		});
		// handler is a field initializer, so it is non-null by the time it is passed here.
		myDialog = new MyProcessDialog(this, handler);

		mETEmail = (EditText)findViewById(R.id.email);
	}

	@Override
	protected void Init() {
	}

	private void attemptForgotPwd() {
		String email = mETEmail.getText().toString();
		boolean cancel = false;
		View focusView = null;
		int errorId = 0;
		// Check for a valid email address.
		if (!TkBriviVanUtil.isEmailValid(email)) {
			errorId = R.string.error_invalid_email;
			focusView = mETEmail;
			cancel = true;
		}
		if (cancel) {
			// There was an error; don't send the request and focus the first
			// form field with an error.
			focusView.requestFocus();
			Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the password reset request.
			myDialog.show(10000);
			
			// The dialog is shown with 10000, twice the value the change-password screen passes.
			new ForgotPwdThread(email, handler).SafeStart();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog != null) {
				myDialog.hide();
			}
			// default covers every code other than 0, -1 and -2, even though it is written first.
			switch (msg.what) {
			default:
				Toast.makeText(ForgotPwdActivity.this, R.string.forgot_pwd_failed, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(ForgotPwdActivity.this, R.string.forgot_pwd_success, Toast.LENGTH_SHORT).show();
				// Only success closes the screen; every other code leaves the form open for
				// another try.
				animfinish();
				break;
			case -1:
				Toast.makeText(ForgotPwdActivity.this, R.string.forgot_pwd_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(ForgotPwdActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
