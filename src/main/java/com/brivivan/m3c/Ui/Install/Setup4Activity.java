package com.brivivan.m3c.Ui.Install;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.MyActivity;

/**
 * The last install step when the camera was not set up: no camera answered, or it was not
 * registered. It says so; Back leaves.
 */
public class Setup4Activity extends MyActivity {

	public String Tag = "Setup4Activity";
	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setup4);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				animfinish();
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
}
