/*
 * Shows the first install screen with a custom title and keeps the screen on; Exit finishes it,
 * and Next hands over to Setup2Activity.
 */
package com.brivivan.m3c.Ui.Install;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Tk.WiFiControl;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;

/**
 * First install step. Next is allowed only when Wi-Fi is enabled; any other Wi-Fi state shows
 * the no-Wi-Fi toast.
 */
@SuppressLint("UseValueOf")
public class Setup1Activity extends MyActivity {

	private TextView mTitle;
	private Button btnExit;
	private WiFiControl mControl;
	private Button btnNext;
	public String Tag = "Setup1Activity";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setupView();
    } 
	
	private void setupView(){
		// A custom title must be requested before setContentView, and its layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_setup1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		mTitle = (TextView)findViewById(R.id.TVTitle);

		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});
		
		// Kept for the Next check, which reads the Wi-Fi state at each tap rather than once.
		mControl = new WiFiControl(this);
		
		btnNext = (Button)findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mControl.checkNetCardState() != WifiManager.WIFI_STATE_ENABLED){
					Toast.makeText(Setup1Activity.this, R.string.wifi_no_connected, Toast.LENGTH_LONG).show();
				}else{
					gotoStep2Activity();
				}
			}
		});
		
	}

	@Override
	protected void Init() {
		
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
	
	/**
	 * No extras are passed on; Setup2Activity gets the SSID and IP itself.
	 */
	private void gotoStep2Activity(){
		Intent mainIntent = new Intent(this, Setup2Activity.class);    
		// Started from MainActivity.instance so the result goes to MainActivity, since this screen
		// finishes right after.
		MainActivity.instance.startActivityForResult(mainIntent,0);
		animfinish();
		overridePendingTransitionEnter(Setup1Activity.this);
	}

}
