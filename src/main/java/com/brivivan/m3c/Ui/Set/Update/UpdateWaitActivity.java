/*
 * Shows a percentage while a firmware upgrade runs, then returns to the screen that opened it.
 * WaitThread posts a count to waithandler once a second, and waithandler prints it as progress and
 * closes the screen at 100. A type 2 camera reply that arrives through receiveIOCtrlData and
 * handler also closes the screen. onDestroy stops the thread and removes the listener.
 */
package com.brivivan.m3c.Ui.Set.Update;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.SafeThread;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

/**
 * 固件升级类
 */
public class UpdateWaitActivity extends MyActivity implements
		ViewSwitcher.ViewFactory, IRegisterIOTCListener {
	private Button btnExit;
	private TextView mTVProgress;
	private WaitThread waitThread;
	private String mCamID;
	private String mDevUID;

	private MyCamera mCamera = null;
	/**
	 * Default limit for WaitThread, replaced by the "count" extra when the caller supplies one.
	 */
	private int MaxCount = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_firmware_update_wait);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animfinish();
			}
		});
		mTVProgress = (TextView) findViewById(R.id.TVProgress);

		waitThread = new WaitThread();
		waitThread.SafeStart();

		connectToCamera();
	}

	/**
	 * 使用初始化时传入的相机ID连接相机
	 */
	private void connectToCamera() {
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mCamID = bundle.getString("cam_id");
		MaxCount = bundle.getInt("count", MaxCount);

		mCamera = BriviVanApplication.getInstance()
				.getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
		if (mCamera != null)
			mCamera.registerIOTCListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			// Replies are ignored when no camera was found or when the sender's UUID differs from
			// this camera's.
			if (mCamera != null && mCamera.getUUID().equals(requestDevice)) {
				switch (msg.what) {
				case 2:
					gotoUpdateMainActivity();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler waithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message number is shown as it is; for example, 42 becomes "42%".
			mTVProgress.setText("" + msg.what + "%");
			switch (msg.what) {
			case 100:
				gotoUpdateMainActivity();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void Init() {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public View makeView() {
		return new TextView(this);
	}

	public class WaitThread extends SafeThread {
		private int count = 0;

		@Override
		public void run() {
			// Traced with MaxCount 100, counts 0 through 100 are posted one second apart. After
			// 100 is posted and the sleep ends, 100 > 100 fails and the loop stops. The loop also
			// ends once isRunFlg is false.
			while (isRunFlg) {
				try {
					waithandler.sendEmptyMessage(count);
					sleep(1000);
					if (MaxCount > count) {
						count++;
					} else {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width ,int height) {

	}

	private void gotoUpdateMainActivity() {
		overridePendingTransitionEnter(this);
		this.animfinish();
	}

	@Override
	protected void onDestroy() {
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		// Stopping the thread here keeps it from posting progress to a destroyed activity.
		if (waitThread != null) {
			waitThread.SafeStop();
			waitThread = null;
		}

		super.onDestroy();
	}
}
