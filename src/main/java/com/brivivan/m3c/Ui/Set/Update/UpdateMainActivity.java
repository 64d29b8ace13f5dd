/*
 * Shows the app, SDK and build versions and one camera's firmware version, and drives that
 * camera's firmware upgrade. On creation it finds the camera from the "dev_uid" and "cam_id"
 * extras, registers as its IOTC listener and sends request 8804 off the UI thread.
 * receiveIOCtrlData passes every reply to handler, where a type 8805 reply fills in the firmware
 * version and may enable the update button. The button asks for confirmation, then sends 8958
 * under a 20-second progress dialog. A 8959 reply opens UpdateWaitActivity, and when that returns
 * the status is requested again.
 */
package com.brivivan.m3c.Ui.Set.Update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlUpgradeStatusReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.GetupgradeFirmwareThread;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.MyCamera;

public class UpdateMainActivity extends MyActivity implements
		ViewSwitcher.ViewFactory, IRegisterIOTCListener {
	private Button btnExit;
	private Button mBtnUpdate;
	private MyProcessDialog myDialog = null;
	private TextView mTVTitle;
	private TextView mTVFirmwareVersion;
	private TextView mTVAppVersion;
	private TextView mTVBuildVersion;
	private TextView mTVP2PVersion;
	private TextView mTVIOTCVersion;
	private TextView mTVCamID;
	public static final int REQUEST_UPDATE_CAMERA = 101;
	private MyCamera mCamera = null;
	private String mDevUID;
	private String mCamID;
	private Dialog myAskdialog = null;
	/**
	 * Set when the wait screen opens and cleared in onActivityResult, so repeated 8959 replies
	 * open the wait screen only once per upgrade.
	 */
	private boolean bWaitflag = false;
	/**
	 * Both versions start empty, and gotoUpdateWaitActivity compares them only once both are
	 * non-empty.
	 */
	private String newVersion = "";
	private String oldVersion = "";
	/**
	 * Set when the upgrade crosses to 2.4.0. It makes onActivityResult close this screen and
	 * refresh the main camera list.
	 */
	private boolean bUpdatelist = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");

			// Only replies whose bundled UUID matches this camera are handled; the sender's UUID
			// is put there by receiveIOCtrlData.
			if (mCamera.getUUID().equals(requestDevice)) {
				switch (msg.what) {
				case 8805:
					// The payload is read as a little-endian int status at offset 0, then
					// oldVersion from bytes 4 to 15 and newVersion from bytes 16 to 27. Each
					// version is decoded with the platform default charset.
					int status = Packet.byteArrayToInt_Little(data, 0);
					byte[] version = new byte[12];
					System.arraycopy(data, 4, version, 0, 12);
					oldVersion = new String(version);
					version = new byte[12];
					System.arraycopy(data, 16, version, 0, 12);
					newVersion = new String(version);
					// Update is allowed only when the status is 1 and getBindType is "0". Any
					// other reply disables the button again.
					if (status==1 && mCamera.getBindType().equals("0"))
					{
						mBtnUpdate.setEnabled(true);
						mBtnUpdate
							.setBackgroundResource(R.drawable.background_button_enable_corner);
					}
					else
					{
						mBtnUpdate.setEnabled(false);
						mBtnUpdate
							.setBackgroundResource(R.drawable.background_button_disable_corner);
					}
					// Only oldVersion is shown here; newVersion is kept for the confirmation
					// dialog.
					mTVFirmwareVersion.setText(getResources().getString(
							R.string.firmware_version)
							+ oldVersion);
					break;
				case 8959:
					// Hides the progress dialog that askUpdate showed before moving on to the wait
					// screen.
					if (myDialog != null) {
						myDialog.hide();
					}
					if (bWaitflag == false) {
						gotoUpdateWaitActivity();
						bWaitflag = true;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler version_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result hides the progress dialog first.
			if (myDialog != null) {
				myDialog.hide();
			}

			switch (msg.what) {
			// On message 0 the "descrption" value, when present, replaces newVersion, so the
			// confirmation dialog shows it. On message -2 a connection error toast is shown.
			case 0:
				if (msg.getData().containsKey("descrption")) {
					newVersion = msg.getData().getString("descrption");
				}
				break;
			case -2:
				Toast.makeText(UpdateMainActivity.this,
						R.string.error_connect_failed, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_firmware_update);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);

		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animfinish();
			}
		});
		mBtnUpdate = (Button) findViewById(R.id.update_button);
		mBtnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askUpdate();
			}
		});

		mTVFirmwareVersion = (TextView) findViewById(R.id.TVFirmwareVersion);
		mTVAppVersion = (TextView) findViewById(R.id.TVAppVersion);
		mTVP2PVersion = (TextView) findViewById(R.id.TVP2PVersion);
		mTVIOTCVersion = (TextView) findViewById(R.id.TVIOTCVersion);
		mTVCamID = (TextView) findViewById(R.id.TVCamID);

		// IOTC_Get_Version writes its value through a one-element array, while the AV version is
		// returned directly. Both are packed ints that verN2Str formats.
		int[] iotc_ver = new int[1];
		IOTCAPIs.IOTC_Get_Version(iotc_ver);
		int av_Ver = AVAPIs.avGetAVApiVer();

		mTVAppVersion.setText(getResources().getString(
				R.string.firmware_app_version)
				+ BriviVanApplication.getInstance().getVersionName());
		mTVP2PVersion.setText(getResources().getString(
				R.string.firmware_p2p_version)
				+ verN2Str(av_Ver));
		mTVIOTCVersion.setText(getResources().getString(
				R.string.firmware_iotc_version)
				+ verN2Str(iotc_ver[0]));

		this.myDialog = new MyProcessDialog(this, handler);

		// connectToCamera must run first, because getUpgradeStatus does nothing while mCamera is
		// null.
		connectToCamera();
		getUpgradeStatus();

		// The button starts disabled until a qualifying 8805 reply enables it in handler.
		mBtnUpdate.setEnabled(false);
		mBtnUpdate
			.setBackgroundResource(R.drawable.background_button_disable_corner);

		mTVBuildVersion = (TextView) findViewById(R.id.TVBulidVersion);
		mTVBuildVersion.setText(getResources().getString(
				R.string.firmware_app_build_version)
				+ BriviVanApplication.BUILD_YEAR
				+ BriviVanApplication.BUILD_MONTH
				+ BriviVanApplication.BUILD_DAY
				+ BriviVanApplication.BUILD_DAY_INDEX);
	}

	/**
	 * Sends request 8804 with an SMsgAVIoctrlUpgradeStatusReq payload on channel 0 from a new
	 * thread, so sendIOCtrl does not run on the UI thread. The reply comes back through
	 * receiveIOCtrlData.
	 */
	private void getUpgradeStatus() {
		if (mCamera != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mCamera.sendIOCtrl(
							0,
							8804,
							new SMsgAVIoctrlUpgradeStatusReq().parseContent());
				}
			}).start();
		}
	}

	/**
	 * 使用初始化时传入的相机ID连接相机
	 */
	private void connectToCamera() {
		// Requires the launching intent to carry extras with "dev_uid" and "cam_id". The camera
		// can still be null if the core finds no match; then no listener is registered and none of
		// the null-checked requests are sent.
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mCamID = bundle.getString("cam_id");

		mCamera = BriviVanApplication.getInstance()
				.getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
		}

		mTVCamID.setText("S/N: " + mCamID);
	}

	@Override
	protected void onStart() {
		mContext = this;
		super.onStart();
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

	/**
	 * Repacks the reply with the sender's UUID and posts it to handler, keyed by message type.
	 * This way handleMessage does its view updates on the main looper the Handler was created on.
	 */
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

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width ,int height) {

	}

	/**
	 * Builds the confirmation dialog from dialog_upgrade_view and shows newVersion in it. OK
	 * dismisses the dialog, shows the progress dialog for 20 * 1000 ms and sends 8958 on channel
	 * 0. Cancel only dismisses. myAskdialog holds the shown dialog so both listeners can close it.
	 */
	private void askUpdate() {
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.dialog_upgrade_view,
				null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(layout);

		Button btnOK = (Button) layout.findViewById(R.id.btnOk);
		TextView tvversion = (TextView) layout.findViewById(R.id.tv_content);
		tvversion.setText(newVersion);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myAskdialog.dismiss();

				myDialog.show(20 * 1000);
				if (mCamera != null) {
					mCamera.sendIOCtrl(
							0,
							8958,
							AVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseContent());
				}

			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myAskdialog.dismiss();
			}
		});

		myAskdialog = dialog.show();
	}

	private void gotoUpdateWaitActivity() {
		// Example: oldVersion "2.3.9" and newVersion "2.4.1" give -1 and 1 against "2.4.0", so
		// count becomes 200 and bUpdatelist is set. Any other pair keeps count at 100, which is
		// passed to the wait screen as "count".
		int count = 100;
		if (!newVersion.equals("") && !oldVersion.equals("")) {
			try {
				if (compareVersion(newVersion, "2.4.0") >= 0 && compareVersion(oldVersion, "2.4.0") < 0) {
					count = 200;
					bUpdatelist = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(this, UpdateWaitActivity.class);
		Bundle mBundle = new Bundle();
		// The wait screen looks up the camera again from these extras. REQUEST_UPDATE_CAMERA
		// routes its return to onActivityResult.
		mBundle.putString("dev_uid", mCamera.getUID());
		mBundle.putString("cam_id", mCamera.getCamId());
		mBundle.putInt("count", count);
		intent.putExtras(mBundle);
		startActivityForResult(intent, REQUEST_UPDATE_CAMERA);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops IOTC callbacks from reaching this activity once it is destroyed.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	public String verN2Str(long nVer) {
		return String.format("%d.%d.%d.%d", (nVer >> 24) & 0xFF,
				(nVer >> 16) & 0xFF, (nVer >> 8) & 0xFF, (nVer >> 0) & 0xFF);
	}
	@Override
	protected void Init() {
		new GetupgradeFirmwareThread(version_handler,mCamID).SafeStart();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_UPDATE_CAMERA) {
			// Requests the status again so the button and version text reflect the firmware after
			// the wait. Clearing bWaitflag lets a later 8959 reply open the wait screen again.
			getUpgradeStatus();
			bWaitflag = false;
			if (bUpdatelist == true) {
				// When the upgrade crossed 2.4.0, this screen closes and MainActivity.instance,
				// which must be non-null here, reloads its camera list.
				this.finish();
				MainActivity.instance.updateCameraList();
			}
		}
	}

	/**
	 * 比较 版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 */
	public static int compareVersion(String version1, String version2)
			throws Exception {
		// Segments are compared by length first, so a longer segment counts as larger. Only
		// equal-length segments fall back to string comparison. If all shared segments match, the
		// version with more segments is larger. Example: "2.10.0" against "2.4.0" stops at "10"
		// against "4" with diff 1, while "2.4" against "2.4.0" ends with 2 - 3 = -1. A null
		// argument throws.
		if (version1 == null || version2 == null) {
			throw new Exception("compareVersion error:illegal params.");
		}
		String[] versionArray1 = version1.split("\\.");
		String[] versionArray2 = version2.split("\\.");
		int idx = 0;
		int minLength = Math.min(versionArray1.length, versionArray2.length);
		int diff = 0;
		while (idx < minLength
				&& (diff = versionArray1[idx].length()
						- versionArray2[idx].length()) == 0
				&& (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {
			++idx;
		}
		diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
		return diff;
	}
}
