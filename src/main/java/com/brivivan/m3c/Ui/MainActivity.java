package com.brivivan.m3c.Ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.LogoutThread;
import com.brivivan.m3c.Ui.Login.ChangePwdActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.Login.UserInfoActivity;

/**
 * The screen a user lands on after sign-in: the account's name and head photo, the entries to the
 * profile and password screens, and sign out. A "log in again" broadcast sends the user back to
 * sign in.
 */
public class MainActivity extends MyActivity {
	public static String Tag = "MainActivity";
	public static MainActivity instance = null;
	/** Set when the net key handshake has succeeded; login and register wait for it. */
	public static boolean isGetUUID = false;

	private static final int REQUEST_USER_INFO = 1;
	private static final int REQUEST_CHANGE_PWD = 2;

	private TextView mTVUserName;
	private ImageView mIVHead;

	private BroadcastReceiver mLoginAgainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gotoLogin();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		instance = this;

		((TextView) findViewById(R.id.TVTitle)).setText(R.string.app_name);
		findViewById(R.id.btnExit).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnOpt).setVisibility(View.INVISIBLE);

		mTVUserName = (TextView) findViewById(R.id.tv_user_name);
		mIVHead = (ImageView) findViewById(R.id.iv_user_head);
		((Button) findViewById(R.id.btn_user_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, UserInfoActivity.class), REQUEST_USER_INFO);
				overridePendingTransitionEnter(MainActivity.this);
			}
		});
		((Button) findViewById(R.id.btn_change_pwd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, ChangePwdActivity.class), REQUEST_CHANGE_PWD);
				overridePendingTransitionEnter(MainActivity.this);
			}
		});
		((Button) findViewById(R.id.btn_logout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LogoutThread(logouthandler).SafeStart();
			}
		});
		registerReceiver(mLoginAgainReceiver, new IntentFilter(FmBroadcastSender.ACTION_LOGIN_AGAIN));
	}

	@Override
	protected void Init() {
		showUser();
	}

	private void showUser() {
		mTVUserName.setText(getDisplayUserName());
		Bitmap head = BriviVanApplication.getInstance().getBriviVanUserCore().getHeadBitmap();
		if (head != null) {
			mIVHead.setImageBitmap(head);
		} else {
			mIVHead.setImageResource(R.drawable.head_default);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("change", false)) {
			showUser();
		}
	}

	/** Forgets the saved session and goes back to the entry screen. */
	private void gotoLogin() {
		BriviVanApplication.getInstance().getBriviVanUserCore().resetParam();
		Intent intent = new Intent(this, LoginMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		animfinish();
	}

	@SuppressLint("HandlerLeak")
	private Handler logouthandler = new Handler() {
		// Whatever the server answers, the user is signed out here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gotoLogin();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mLoginAgainReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
