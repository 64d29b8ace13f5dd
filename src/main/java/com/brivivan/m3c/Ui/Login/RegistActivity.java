/*
 * Runs the account sign-up screen: it checks the email and password fields, then a background
 * thread waits for MainActivity.isNetKeyReady before starting a RegisterThread that reports back
 * through handler. On success the email is saved as the last login. If a name or a cropped head
 * picture was given, a UserInfoUpdateThread sends them and answers through infohandler; otherwise
 * the app goes straight to MainActivity. The head picture comes from the inherited picker popup,
 * and onActivityResult crops and decodes the camera or gallery result. myDialog, jpegfile,
 * newBitmap and mBirthdaySelCalendar are shared across these steps.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.RegisterThread;
import com.brivivan.m3c.Thread.UserInfoUpdateThread;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Tk.GetPathFromUri4kitkat;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.RoundImageView;
import com.brivivan.m3c.Ui.Control.SelectPicPopupWindow;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MySelPictureActivity;
import com.brivivan.m3c.Ui.Toolkit.BriviVanPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class RegistActivity extends MySelPictureActivity {
	private MyProcessDialog myDialog = null;
	private RoundImageView mIVhead;
	private EditText mETEmail;
	private EditText mETPassword;
	private EditText mETConfirmpassword;
	private EditText mETFamilyName;
	private EditText mETGiveName;
	/**
	 * Set in handler case 0 just before UserInfoUpdateThread starts and read back in infohandler's
	 * success branch, so that branch relies on this order.
	 */
	private Calendar mBirthdaySelCalendar;

	/**
	 * Stays null until a crop result arrives; null together with two empty name fields lets a
	 * successful registration skip the profile update.
	 */
	private String jpegfile = null;
	/**
	 * Held until infohandler reports success, and only then stored in the user core.
	 */
	private Bitmap newBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and setFeatureInt is
		// called after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_regist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		findViewById(R.id.regist_in_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				attemptRegist();
			}
		});

		findViewById(R.id.regist_tv_terms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent mainIntent = new Intent(RegistActivity.this,
						RegistTermsActivity.class);
				RegistActivity.this.startActivity(mainIntent);

				RegistActivity.this.overridePendingTransitionEnter(RegistActivity.this);
			}
		});

		findViewById(R.id.regist_tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent mainIntent = new Intent(RegistActivity.this,
						RegistPrivacyPolicyActivity.class);
				RegistActivity.this.startActivity(mainIntent);

				RegistActivity.this.overridePendingTransitionEnter(RegistActivity.this);
			}
		});

		// Built with handler, the same handler that receives the registration result.
		myDialog = new MyProcessDialog(this, handler);

		mIVhead = (RoundImageView) findViewById(R.id.img_head);
		mETEmail = (EditText) findViewById(R.id.email);
		mETPassword = (EditText) findViewById(R.id.password);
		mETConfirmpassword = (EditText) findViewById(R.id.confirmpassword);
		mETFamilyName = (EditText) findViewById(R.id.family_name);
		mETGiveName = (EditText) findViewById(R.id.give_name);

		mIVhead.setRectRadius(DensityUtil.dip2px(this, 100));		//设置圆角弧度

		mIVhead.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// menuWindow and itemsOnClick come from MySelPictureActivity; the popup is
				// anchored at the bottom centre of the user_info view.
				menuWindow = new SelectPicPopupWindow(RegistActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

	}

	/**
	 * Checks run in order (email, password length, confirmation), and each later check is guarded
	 * by !cancel, so only the first error is shown and focused; a bad email with a 3-character
	 * password only toasts the email error.
	 */
	private void attemptRegist() {

		// Store values at the time of the login attempt.
		String email = mETEmail.getText().toString();
		String password = mETPassword.getText().toString();
		String confirmpassword = mETConfirmpassword.getText().toString();

		boolean cancel = false;
		View focusView = null;

		int errorId = 0;

		// Check for a valid email address.
		if (!TkBriviVanUtil.isEmailValid(email)) {
			errorId = R.string.error_invalid_email;
			focusView = mETEmail;
			cancel = true;
		}

		// "12345" (5 characters) fails and "123456" passes; content is not checked.
		if(!cancel && (password.length() < 6)){
			errorId = R.string.error_invalid_password;
			focusView = mETPassword;
			cancel = true;
		};

		if(!cancel && (!confirmpassword.equals(password))){
			errorId = R.string.error_notsame_password;
			focusView = mETConfirmpassword;
			cancel = true;
		};

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			Toast.makeText(RegistActivity.this, errorId, Toast.LENGTH_SHORT).show();
		} else {
			// Reached only when all three checks pass.
			trytoRegist(email, password);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

	protected void Init() {
	}

	/**
	 * Finishes this screen and LoginMainActivity.instance so back from MainActivity does not
	 * return to login; it would throw NullPointerException if that instance were null.
	 */
	private void gotoMainActivity(){
		Intent mainIntent = new Intent(RegistActivity.this,
				MainActivity.class);
		RegistActivity.this.startActivity(mainIntent);
		RegistActivity.this.animfinish();
        LoginMainActivity.instance.animfinish();
		RegistActivity.this.overridePendingTransitionEnter(RegistActivity.this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@SuppressLint("NewApi") public void handleMessage(Message msg){
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					// Saved before any profile step, so the email is remembered even if the
					// profile update later fails.
					BriviVanApplication.getInstance().getPreference().setPreferenceStringValue(BriviVanPreference.LAST_LOGINEMAIL_KEY, mETEmail.getText().toString());

					String family_name = mETFamilyName.getText().toString();
					String give_name = mETGiveName.getText().toString();

					// isEmpty does not trim, so a name made only of spaces counts as given and
					// triggers the update.
					if (family_name.isEmpty() && give_name.isEmpty() && jpegfile == null) {
						// 直接进入主画面
						if(myDialog != null) myDialog.hide();
						BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName("");
						BriviVanApplication.getInstance().getBriviVanUserCore().setLastName("");
						gotoMainActivity();
					} else {
						// 先修改用户信息
						mBirthdaySelCalendar = Calendar.getInstance();
						mBirthdaySelCalendar.set(Calendar.SECOND, 0);
						String timestamp = String.valueOf((mBirthdaySelCalendar.getTimeInMillis() / 1000));
						new UserInfoUpdateThread(jpegfile, family_name, give_name, timestamp, infohandler).SafeStart();
					}

					break;
				// Every non-success branch hides the dialog and toasts: -1 a timeout, 10104 its
				// own registered-email prompt, and any other code the errorMsg string from the
				// message bundle.
				case -1:
					{
					if(myDialog != null) myDialog.hide();

					Toast.makeText(RegistActivity.this, R.string.register_timeout, Toast.LENGTH_SHORT).show();
					}
					break;
				case 10104:
					{
					if(myDialog != null) myDialog.hide();

					Toast.makeText(RegistActivity.this, R.string.prompt_email_registered, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					{
					if(myDialog != null) myDialog.hide();

					Toast.makeText(RegistActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler infohandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(myDialog != null) myDialog.hide();

			switch (msg.what) {
				case 0:
					Toast.makeText(RegistActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
					// newBitmap is null when no picture was cropped, leaving the stored head
					// picture untouched.
					if (newBitmap != null) {
						BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(newBitmap);
					}
					BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName(mETFamilyName.getText().toString());
					BriviVanApplication.getInstance().getBriviVanUserCore().setLastName(mETGiveName.getText().toString());
					// Stored in milliseconds, while the timestamp sent to UserInfoUpdateThread was
					// in seconds.
					BriviVanApplication.getInstance().getBriviVanUserCore().setBirthdate(String.valueOf(mBirthdaySelCalendar.getTimeInMillis()));
					gotoMainActivity();
					break;
				case -1:
					Toast.makeText(RegistActivity.this, R.string.register_timeout, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(RegistActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
			}

		}
	};

	@SuppressLint("HandlerLeak")
	Handler getnetkeyhandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(myDialog != null) myDialog.hide();
			switch(msg.what){
				case 0:
					break;
				case -1:
					Toast.makeText(RegistActivity.this, "getnetkeyhandler time out", Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(RegistActivity.this, "getnetkeyhandler failed", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(RegistActivity.this, "getnetkeyhandler failed", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Any exception, such as a null result intent, is printed and the result is ignored.
		try {
			if (resultCode == Activity.RESULT_OK) {
				// Request 1 and 2 both lead to a 320 by 320 crop with request code 3; request 3
				// then loads the crop.
				if (requestCode == 1) {
					cropImageUri(imageUri, 320, 320, 3);
				} else if (requestCode == 2) {
					Uri uri = imageReturnIntent.getData();
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
						String path=GetPathFromUri4kitkat.getPath(this, uri);
						uri=Uri.parse("file://"+path);
					}
					cropImageUri(uri, 320, 320, 3);

				} else if (requestCode == 3) {
					// The crop is read back from imageUri, and jpegfile is set so handler case 0
					// passes IMAGE_FILE_LOCATION to UserInfoUpdateThread.
					if(imageUri != null){
						newBitmap = decodeUriAsBitmap(imageUri);
						mIVhead.setImageBitmap(newBitmap);
						jpegfile = IMAGE_FILE_LOCATION;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on an IOException, and also when BitmapFactory cannot decode the stream.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Waits up to about eleven seconds for the net key, then starts the
	 * registration in the background.
	 */
	private void trytoRegist(final String email, final String password) {
		// Shown before the wait thread starts, so the user sees progress while the net key is
		// awaited.
		myDialog.show(15000);


		Thread thread=new Thread(){
			public void run(){
				int count = 0;
				// count runs from 0 to 10, so the loop sleeps at most 11 times, and it stops early
				// once the flag turns true.
				while(!MainActivity.isNetKeyReady && count <= 10){
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;
				}

				// Checked again because the loop also ends on count; if the net key never arrives
				// nothing is registered and the handler gets no message.
				if(MainActivity.isNetKeyReady){
					new RegisterThread(email, password, handler).SafeStart();
				}
			}
		};

		thread.start();
	}
}
