/*
 * Entry screen shown before login. check() runs first: when the remember flag is set it restores
 * saved user data and, if the auth key is usable, starts the avatar download and goes straight to
 * MainActivity. Otherwise it shows an auto-scrolling ViewFlow of images with a circle indicator
 * and a segment control; index 0 opens LoginActivity and index 1 opens RegistActivity. Init resets
 * cached state and starts GetnetkeyThread. On code 0, getnetkeyhandler sets the static
 * MainActivity.isNetKeyReady, which LoginActivity polls. The static instance lets LoginActivity
 * close this screen after a successful login.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.GetnetkeyThread;
import com.brivivan.m3c.Thread.NetBmpDownOneThread;
import com.brivivan.m3c.Ui.Control.ViewFlow.CircleFlowIndicator;
import com.brivivan.m3c.Ui.Control.ViewFlow.ViewFlow;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Toolkit.BriviVanPreference;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.sevenheaven.segmentcontrol.SegmentControl.OnSegmentControlClickListener;

public class LoginMainActivity extends MyActivity{
	/**
	 * Assigned in onCreate and nowhere else in this class; LoginActivity uses it to finish this
	 * screen.
	 */
	public static LoginMainActivity instance = null;
	private ViewFlow viewFlow;
	private SegmentControl segmentcontrol;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Runs before the window setup; if it navigates away, onCreate does not return early, so
		// the layout below is still built.
		check();
		
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		this.setContentView(R.layout.activity_login_main);
		
		instance = this;
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ImageAdapter(this),0);

        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        // ViewFlow is given 4500 as its time span before the auto-flow timer starts.
        viewFlow.setTimeSpan(4500);
        viewFlow.setSelection(3000);
        viewFlow.startAutoFlowTimer(); // start auto scroll
        
        segmentcontrol = (SegmentControl)findViewById(R.id.segment_control);
        segmentcontrol.setCheck(false);
        segmentcontrol.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {
			
			@Override
			public void onSegmentControlClick(int index) {
				switch (index) {
				case 0:
					gotoLogin();
					break;
				case 1:
					gotoRegist();
					break;
				default:
					break;
				}
			}
		});
        
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		
	  super.onConfigurationChanged(newConfig); 
	  
	  // Passed on to ViewFlow so it can react to the configuration change too.
	  viewFlow.onConfigurationChanged(newConfig); 
	}
	
	
	public void gotoRegist()
	{
		Intent mainIntent = new Intent(this, RegistActivity.class);
		startActivity(mainIntent);
		overridePendingTransitionEnter(this);
	}
	
	public void gotoLogin()
	{
		Intent mainIntent = new Intent(this, LoginActivity.class);
		startActivity(mainIntent);
		overridePendingTransitionEnter(this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler getnetkeyhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				Toast.makeText(LoginMainActivity.this, "getnetkeyhandler failed", Toast.LENGTH_SHORT).show();

				break;
			case 0:
				// The only place in this code that sets the flag to true; LoginActivity's waiting
				// thread picks it up.
				MainActivity.isNetKeyReady = true;
				break;
			case -1:
				Toast.makeText(LoginMainActivity.this, "getnetkeyhandler time out", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(LoginMainActivity.this, "getnetkeyhandler failed", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	private void gotoMainActivity(){
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		animfinish();
		overridePendingTransitionEnter(this);
	}
	
	private void check(){
		// 用于判断是否开启自动登录
		boolean remember = BriviVanApplication.getInstance().getPreference()
				.getPreferenceBoolValue(BriviVanPreference.REMEMBERPWD_KEY, false);

		if (remember) {
			BriviVanApplication.getInstance().getBriviVanUserCore().reStoreParam();
			String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
			// Treats null, the literal "null" and "" as no key; e.g. a stored "null" string stays
			// on this screen.
			if (auth_key != null && !auth_key.equals("null")
					&& !auth_key.equals("")) {
				String avatar = BriviVanApplication.getInstance().getBriviVanUserCore().getAvatar();
				if(avatar != null && !avatar.equals("null") && !avatar.equals(""))
					new NetBmpDownOneThread(avatar).start();
				else
					BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(null);
				// This also finishes the entry screen, so Back does not return to it.
				gotoMainActivity();
			}
		}
	}
	
	/**
	 * Resets isNetKeyReady to false before a new fetch, so a login waits for this fetch's result. Both
	 * last create times are reset to "0" and community content is cleared.
	 */
	@Override
	protected void Init() {
		MainActivity.isNetKeyReady = false;
		BriviVanApplication.getInstance().getBriviVanNetAlertCore().setLastCreateTime("0");
		BriviVanApplication.getInstance().getBriviVanLogViewCore().setLastCreateTime("0");
		BriviVanApplication.getInstance().getBriviVanCommunityCore().clearContent();
		// The thread reports to getnetkeyhandler, which holds the only code that sets
		// isNetKeyReady to true.
		new GetnetkeyThread(getnetkeyhandler).SafeStart();
	}
}
