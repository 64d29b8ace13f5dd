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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelDeviceThread;
import com.brivivan.m3c.Thread.DevicesThread;
import com.brivivan.m3c.Thread.LogoutThread;
import com.brivivan.m3c.Ui.Login.ChangePwdActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.Login.UserInfoActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

/**
 * The screen a user lands on after sign-in: the account's name and head photo, the grid of its
 * cameras with their online state, the entries to the other screens, and sign out. A "log in
 * again" broadcast sends the user back to sign in.
 */
public class MainActivity extends MyActivity implements IRegisterIOTCListener, DeviceListAdapter.OnCameraClickListener {
	public static String Tag = "MainActivity";
	public static MainActivity instance = null;
	/** Set when the net key handshake has succeeded; login and register wait for it. */
	public static boolean isGetUUID = false;

	private static final int REQUEST_USER_INFO = 1;
	private static final int REQUEST_CHANGE_PWD = 2;

	private TextView mTVUserName;
	private ImageView mIVHead;
	private GridView mGridView;
	private DeviceListAdapter mAdapter;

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

		mGridView = (GridView) findViewById(R.id.gv_devices);
		mAdapter = new DeviceListAdapter(this);
		mAdapter.setOnCameraClickListener(this);
		mGridView.setAdapter(mAdapter);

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
		// entries to the other screens
		registerReceiver(mLoginAgainReceiver, new IntentFilter(FmBroadcastSender.ACTION_LOGIN_AGAIN));
	}

	@Override
	protected void Init() {
		showUser();
		updateCameraList();
	}

	/** Fetches the account's cameras again; the reply rebuilds the camera core. */
	public void updateCameraList() {
		new DevicesThread(deviceshandler).SafeStart();
	}

	/** A tile is half the grid wide, and three quarters of that high. */
	public int getGridViewItemHight() {
		return getResources().getDisplayMetrics().widthPixels / 2 * 3 / 4;
	}

	@SuppressLint("HandlerLeak")
	private Handler deviceshandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mAdapter.notifyDataSetChanged();
				BriviVanApplication.getInstance().getBriviVanCameraCore().connectToAllCamera(MainActivity.this, -1);
			}
		}
	};

	@Override
	public void onImgClick(String camId, String uid) {
	}

	/** The tile's delete button: the camera leaves this account. */
	@Override
	public void onLongClick(String camId) {
		String uid = BriviVanApplication.getInstance().getBriviVanUserCore().getUseID();
		new DelDeviceThread(new DelHandler(camId), camId, uid).SafeStart();
	}

	@SuppressLint("HandlerLeak")
	private class DelHandler extends Handler {
		private String mCamId;

		DelHandler(String camId) {
			mCamId = camId;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				BriviVanApplication.getInstance().getBriviVanCameraCore().deleteCamera(mCamId);
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == -2) {
				Toast.makeText(MainActivity.this, R.string.error_connect_failed, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Session and channel states of the cameras update their tiles. */
	@SuppressLint("HandlerLeak")
	private Handler statehandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Camera camera = (Camera) msg.obj;
			List<MyCamera> cameras = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
			List<DeviceInfo> devices = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList();
			int index = cameras.indexOf(camera);
			if (index >= 0 && index < devices.size() && msg.what > 0) {
				DeviceInfo device = devices.get(index);
				device.ConStatus = msg.what;
				device.Online = camera.isSessionConnected() && camera.isChannelConnected(0);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		statehandler.obtainMessage(resultCode, camera).sendToTarget();
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		if (avChannel == 0) {
			statehandler.obtainMessage(resultCode, camera).sendToTarget();
		}
	}

	/** An event report (8191) is counted by the camera; its tile shows it. */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == 8191) {
			statehandler.obtainMessage(0, camera).sendToTarget();
		}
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

	/** Forgets the saved session and the cameras, and goes back to the entry screen. */
	private void gotoLogin() {
		BriviVanApplication.getInstance().getBriviVanUserCore().resetParam();
		BriviVanApplication.getInstance().getBriviVanCameraCore().deleteAllCamera();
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
