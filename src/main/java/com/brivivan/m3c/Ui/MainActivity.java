package com.brivivan.m3c.Ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.brivivan.m3c.Fn.FnEvent;
import com.brivivan.m3c.Fn.FnPush;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelDeviceThread;
import com.brivivan.m3c.Thread.DevicesThread;
import com.brivivan.m3c.Thread.GetUpgradeAppThread;
import com.brivivan.m3c.Thread.LogoutThread;
import com.brivivan.m3c.Ui.Community.CommunityActivity;
import com.brivivan.m3c.Ui.Install.AddDeviceMainActivity;
import com.brivivan.m3c.Ui.Install.Setup1Activity;
import com.brivivan.m3c.Ui.Login.ChangePwdActivity;
import com.brivivan.m3c.Ui.Login.LoginMainActivity;
import com.brivivan.m3c.Ui.Login.UserInfoActivity;
import com.brivivan.m3c.Ui.Media.MediaMainActivity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertActivity;
import com.brivivan.m3c.Ui.Set.SettingContactActivity;
import com.brivivan.m3c.Ui.ViewLog.ViewLogActivity;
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
	public static boolean isNetKeyReady = false;

	private static final int REQUEST_USER_INFO = 1;
	private static final int REQUEST_CHANGE_PWD = 2;
	private static final int REQUEST_LIVE_VIEW = 3;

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
		entry(R.id.btn_user_info, new Intent(this, UserInfoActivity.class), REQUEST_USER_INFO);
		entry(R.id.btn_change_pwd, new Intent(this, ChangePwdActivity.class), REQUEST_CHANGE_PWD);
		((Button) findViewById(R.id.btn_logout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FnPush.deInitPush(MainActivity.this, null);
				new LogoutThread(logouthandler).SafeStart();
			}
		});
		// entries to the other screens
		entry(R.id.btn_media_local, new Intent(this, MediaMainActivity.class).putExtra("img_from", 0), -1);
		entry(R.id.btn_media_alert, new Intent(this, MediaMainActivity.class).putExtra("img_from", 1), -1);
		entry(R.id.btn_net_alert, new Intent(this, NetAlertActivity.class), -1);
		entry(R.id.btn_view_log, new Intent(this, ViewLogActivity.class), -1);
		entry(R.id.btn_support, new Intent(this, SettingContactActivity.class), -1);
		entry(R.id.btn_setup_wifi, new Intent(this, Setup1Activity.class), -1);
		entry(R.id.btn_add_device, new Intent(this, AddDeviceMainActivity.class), 0);
		entry(R.id.btn_community, new Intent(this, CommunityActivity.class), -1);
		registerReceiver(mLoginAgainReceiver, new IntentFilter(FmBroadcastSender.ACTION_LOGIN_AGAIN));
	}

	/** A button that opens a screen; with a request code (>= 0) its result comes back here. */
	private void entry(int buttonId, final Intent intent, final int requestCode) {
		((Button) findViewById(buttonId)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (requestCode >= 0) {
					startActivityForResult(intent, requestCode);
				} else {
					startActivity(intent);
				}
				overridePendingTransitionEnter(MainActivity.this);
			}
		});
	}

	/**
	 * The cloud calls carry the session's net key, so they wait for the handshake (about 11 s, off
	 * the UI thread) as sign-in does; a remembered session on a fresh start gets here before it.
	 */
	@Override
	protected void Init() {
		showUser();
		new Thread() {
			@Override
			public void run() {
				for (int count = 0; !isNetKeyReady && count <= 10; count++) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (isNetKeyReady) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateCameraList();
							FnPush.checkPush(MainActivity.this);
							FnPush.initPush(MainActivity.this, null);
							new GetUpgradeAppThread(upgradehandler, BriviVanApplication.getInstance().getVersionName()).SafeStart();
						}
					});
				}
			}
		}.start();
	}

	/** The update check's answer: an offered version opens the update dialog. */
	@SuppressLint("HandlerLeak")
	private Handler upgradehandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				BriviVanApplication.getInstance().getBriviVanAppUpgradeCore().checkUpgrade();
			}
		}
	};

	/** A camera's event report: the alarm pop-up, with the ringtone chosen in the settings. */
	@SuppressLint("HandlerLeak")
	private Handler eventhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FnEvent.showNotification(MainActivity.this, ((MyCamera) msg.obj).getName(), msg.what);
		}
	};

	/** Fetches the account's cameras again; the reply rebuilds the camera core. */
	public void updateCameraList() {
		new DevicesThread(deviceshandler).SafeStart();
	}

	/** A tile is half the grid wide, and three quarters of that high. */
	public int getGridViewItemHeight() {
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

	/** A tile opens the camera's live view. */
	@Override
	public void onImgClick(String camId, String uid) {
		Intent intent = new Intent(this, LiveViewActivity.class);
		intent.putExtra("cam_id", camId);
		intent.putExtra("dev_uid", uid);
		startActivityForResult(intent, REQUEST_LIVE_VIEW);
		overridePendingTransitionEnter(this);
	}

	/** The tile's delete button: the camera leaves this account. */
	@Override
	public void onDeleteClick(String camId) {
		String uid = BriviVanApplication.getInstance().getBriviVanUserCore().getUserID();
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

	/**
	 * Session and channel states of the cameras update their tiles. As in the live view, "connected"
	 * (2) counts only once the session and channel 0 are both up and "connecting" (1) only while one
	 * is down, so a session state handled after its channel's wrong password (5) leaves the 5.
	 */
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
				device.Online = camera.isSessionConnected() && camera.isChannelConnected(0);
				if ((msg.what != 1 && msg.what != 2) || (msg.what == 2) == device.Online) {
					device.ConStatus = msg.what;
				}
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

	/** An event report (8191) is counted by the camera; its tile shows it, and the pop-up tells of it. */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == 8191) {
			statehandler.obtainMessage(0, camera).sendToTarget();
			// the event type, little-endian at byte 16, as MyCamera reads it
			if (data != null && data.length >= 20) {
				eventhandler.obtainMessage(com.tutk.IOTC.Packet.byteArrayToInt_Little(data, 16), camera).sendToTarget();
			}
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
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_LIVE_VIEW) {
			// the live view hands back its last picture and channel for the tile
			DeviceInfo device = BriviVanApplication.getInstance().getBriviVanCameraCore()
					.getDeviceInfo(data.getStringExtra("dev_uid"), data.getStringExtra("cam_id"));
			byte[] snapshot = data.getByteArrayExtra("snapshot");
			if (device != null) {
				if (snapshot != null) {
					device.Snapshot = BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length);
				}
				device.ChannelIndex = data.getIntExtra("camera_channel", device.ChannelIndex);
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 0) {
			// a camera added by the wizard or the local search: the core holds it, connect it
			mAdapter.notifyDataSetChanged();
			BriviVanApplication.getInstance().getBriviVanCameraCore().connectToCamera(data.getStringExtra("dev_uid"),
					data.getStringExtra("cam_id"), this);
		} else if (data.getBooleanExtra("change", false)) {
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
