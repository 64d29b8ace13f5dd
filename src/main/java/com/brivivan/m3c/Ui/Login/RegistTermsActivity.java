/*
 * Shows the registration terms from a bundled HTML asset in a WebView under the shared custom
 * title bar, titled with register_terms_tile_ex, with an exit button that closes the screen
 * through animfinish.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.MyActivity;

public class RegistTermsActivity extends MyActivity {
	private TextView mTVTitle;
	private WebView myWebView = null;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_regist_terms);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		mTVTitle = (TextView)findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.register_terms_tile_ex);

		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				animfinish();
			}
		});

		myWebView = (WebView)findViewById(R.id.TVNoticeContent);
		myWebView.loadUrl("file:///android_asset/register_terms.html");
	}

	/**
	 * Empty, since all setup happens in onCreate.
	 */
	protected void Init() {
	}
}
