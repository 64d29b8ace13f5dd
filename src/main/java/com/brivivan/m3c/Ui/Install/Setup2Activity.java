/*
 * Second install step: shows an animated guide and a two-way segment control. Index 0 finishes the
 * screen, and index 1 checks the segment and opens a dialog that shows the current SSID and asks
 * for the Wi-Fi password. Confirming trims the password, starts Setup3Activity through
 * MainActivity with the SSID, password and IP gathered in Init, and finishes this screen.
 * Cancelling unchecks the segment.
 */
package com.brivivan.m3c.Ui.Install;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Gif.GifView;
import com.brivivan.m3c.R;
import com.brivivan.m3c.Tk.WiFiControl;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.sevenheaven.segmentcontrol.SegmentControl;

@SuppressLint("UseValueOf")
public class Setup2Activity extends MyActivity {

	public String Tag = "Setup2Activity"; 
	private Button btnExit;
	private SegmentControl segmentcontrol;
	private WiFiControl mControl;
	private String mWiFiSSID;
	private String mWiFiPwd;
	private int mLocalIp;
	private ImageView mIVSwitchPwd;
	private ImageView mIVSwitchRouter;
	private Dialog mydialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	private void setupView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setup2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});
		GifView gif = (GifView)findViewById(R.id.gif);
		gif.setGifImage(R.drawable.install);
		segmentcontrol = (SegmentControl) findViewById(R.id.segment_control);
		// Starts unchecked; Distrust returns it to this state after index 1 has checked it.
		segmentcontrol.setCheck(false);
		segmentcontrol.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						switch (index) {
						case 0:
							animfinish();
							break;
						case 1:
							segmentcontrol.setCheck(true);
							inputWiFiPwdSet();
							break;
						default:
							break;
						}
					}
				});

	}

	@Override
	protected void Init() {
		// When Wi-Fi is not enabled, only a toast is shown. The SSID stays null and the IP 0, and
		// both are still passed on if the user continues.
		mControl = new WiFiControl(this);
		if (mControl.checkNetCardState() != WifiManager.WIFI_STATE_ENABLED) {

			Toast.makeText(Setup2Activity.this, R.string.wifi_no_connected,
					Toast.LENGTH_LONG).show();
		} else {
			mWiFiSSID = mControl.getSSID();
			// strip the surrounding quotes from the SSID
			if (mWiFiSSID != null) {
				// A lone quote stays, since only strings longer than 1 are cut; otherwise the
				// first and last characters are dropped, so a quoted Home becomes Home.
				if ((mWiFiSSID.length() != 0) && (mWiFiSSID.charAt(0) == '\"')) {
					if (mWiFiSSID.length() > 1) {
						mWiFiSSID = mWiFiSSID
								.substring(1, mWiFiSSID.length() - 1);
					}
				}
			}
			// Kept as the int that WiFiControl returns and sent on as wifi_ip.
			mLocalIp = mControl.getIPAddress();
		}

	}

	@Override
	protected void onStart() {
		mContext = this;
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void showPwdIsNotNull() {
		showNotify(R.string.wifi_isnull_title, getResources().getString(
				R.string.wifi_isnull_content));
	}

	/**
	 * The values go under the keys wifi_ssid, wifi_pwd and wifi_ip.
	 */
	private void gotoStep3Activity() {
		Intent mainIntent = new Intent(this, Setup3Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("wifi_ssid", mWiFiSSID);
		mBundle.putString("wifi_pwd", mWiFiPwd);
		mBundle.putInt("wifi_ip", mLocalIp);
		mainIntent.putExtras(mBundle);
		// Started from MainActivity.instance so the result goes there, since this screen finishes
		// at once.
		MainActivity.instance.startActivityForResult(mainIntent, 0);
		animfinish();
		overridePendingTransitionEnter(Setup2Activity.this);
	}

	public void inputWiFiPwdSet() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
				Setup2Activity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_wifi_view, null);
		dialog.setView(layout);
		TextView inputSSID = (TextView) layout.findViewById(R.id.tvSSID);
		final EditText inputPwd = (EditText) layout.findViewById(R.id.password);
		Button btnDistrust = (Button) layout.findViewById(R.id.distrust_button);
		Button btnTrust = (Button) layout.findViewById(R.id.trust_button);
		mIVSwitchPwd = (ImageView) layout.findViewById(R.id.ivSwitchPwd);
		// Shows the password only while pressed: DOWN shows plain text, and UP or CANCEL masks it
		// again.
		mIVSwitchPwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					inputPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					inputPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					break;
				}
				// Returning true claims the touch, so the later UP or CANCEL still arrives here
				// and masks the text.
				return true;
			}
		});

		inputSSID.setText(mWiFiSSID);
		btnDistrust.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				segmentcontrol.setCheck(false);
				// Redraws the segment control so the unchecked state shows at once.
				segmentcontrol.invalidate();
				mydialog.dismiss();
			}

		});
		btnTrust.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimmed, so " pass1 " becomes "pass1"; an empty result is passed on as is.
				mWiFiPwd = inputPwd.getText().toString().trim();
				mydialog.dismiss();
				gotoStep3Activity();
			}

		});
		// Stored in mydialog so both buttons can dismiss it.
		mydialog = dialog.show();
	}
}
