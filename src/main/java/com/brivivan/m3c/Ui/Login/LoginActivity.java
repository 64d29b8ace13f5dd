/*
 * Signs a user in. onCreate fills in the last email that logged in successfully and focuses
 * whichever field still needs input. attemptLogin checks the email format and a six-character
 * minimum password. trytoLogin then shows the dialog and waits on a background thread for
 * MainActivity.isNetKeyReady before it starts LoginThread. handler receives the result code; on 0
 * it stores the email, opens MainActivity and closes both this screen and LoginMainActivity.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.LoginThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Toolkit.BriviVanPreference;

public class LoginActivity extends MyActivity {
	MyProcessDialog myDialog = null;
	EditText mETEmail;
	EditText mETPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_login);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		findViewById(R.id.btnExit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animfinish();
			}
		});
		
		findViewById(R.id.login_in_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
		
		findViewById(R.id.login_forgot_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoForgotPwdViewActivity();
			}
		});
		
		findViewById(R.id.regist_in_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		myDialog = new MyProcessDialog(this, handler);
		
		mETEmail = (EditText)findViewById(R.id.email);
		mETPassword = (EditText)findViewById(R.id.password);
		
		// The default "" means no saved email, so focus goes to the email field; otherwise only
		// the password is left to type.
		String email = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue(BriviVanPreference.LAST_LOGINEMAIL_KEY, "");
		if(email.equals(""))
		{
			mETEmail.requestFocus();
		}
		else
		{
			mETEmail.setText(email);
			mETPassword.requestFocus();
		}
	}


	@Override
	protected void Init() {
	}

	private void attemptLogin() {
		// Store values at the time of the login attempt.
		String email = mETEmail.getText().toString();
		String password = mETPassword.getText().toString();

		boolean cancel = false;
		View focusView = null;
		int errorId = 0;

		// Check for a valid email address.
		if (!TkBriviVanUtil.isEmailValid(email)) {
			errorId = R.string.error_invalid_email;
			focusView = mETEmail;
			cancel = true;
		}
		
		// Check for a valid password.
		if (!cancel && password.length() < 6) {
			errorId = R.string.login_invalid_password;
			focusView = mETPassword;
			cancel = true;
		}


		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			trytoLogin(email, password);
		}
	}
	
	/**
	 * The login request needs MainActivity.isNetKeyReady. That flag is set only when
	 * LoginMainActivity's net key fetch returns 0. The wait runs on its own thread so the UI is
	 * not blocked.
	 */
	private void trytoLogin(final String email, final String password){
		// The dialog is shown with 15000 before the wait thread starts, so it is visible during
		// the net-key wait as well as the login.
		myDialog.show(15000);
		new Thread(){
			@Override
			public void run() {
				// Wait for the net key to arrive before logging in.
				int count = 0;
				// count runs 0 to 10, so the flag is checked up to 11 times with a one-second
				// sleep after each, about 11 seconds at most.
				while((!MainActivity.isNetKeyReady) && count <= 10)
				{
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; count still increments, so the loop still
						// ends.
						e.printStackTrace();
					}
					count++;
				}
				// Checked again because the loop may have ended by count; if the key is still not
				// ready, no login request is sent.
				if(MainActivity.isNetKeyReady){
					// Started from the background thread, but handler was created on the UI
					// thread, so its handleMessage runs there.
					new LoginThread(email, password, handler).SafeStart();
				}
			}
		}.start();
	}
	
	
	private void gotoForgotPwdViewActivity()
	{
		Intent mainIntent = new Intent(this, ForgotPwdActivity.class);
		startActivity(mainIntent);
		overridePendingTransitionEnter(this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog != null) {
				myDialog.hide();
			}
			switch (msg.what) {
			default:
				Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				// Saves the email field's current text, which onCreate reads back next time to
				// fill in the field.
				BriviVanApplication.getInstance().getPreference().setPreferenceStringValue(BriviVanPreference.LAST_LOGINEMAIL_KEY, mETEmail.getText().toString());
				gotoMainActivity();
				break;
			case -1:
				Toast.makeText(LoginActivity.this, R.string.login_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(LoginActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	private void gotoMainActivity(){
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		animfinish();
		// Relies on the static instance that LoginMainActivity.onCreate sets, so the entry screen
		// is also closed after login.
		LoginMainActivity.instance.animfinish();
		overridePendingTransitionEnter(this);
	}

}
