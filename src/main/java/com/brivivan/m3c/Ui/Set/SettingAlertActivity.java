/*
 * Shows and edits a camera's alarm settings: audio and motion detection with sensitivity, push
 * notification, alarm recording mode and a local alarm tone. Init asks the camera for the current
 * values through IOCTRL requests and starts a thread that fetches the push state. Camera replies
 * arrive in receiveIOCtrlData, are posted to handler and shown in the controls, and push state
 * comes back through pushstatehandler. Each user edit sets a bChanged flag and enables the save
 * button, and saving, or confirming on exit, calls changed, which sends only the flagged settings.
 * The alarm tone switch instead writes its preference at once and never enables saving.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetAlarmRecStateReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetAudioAlarmReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetMDReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetAlarmRecStateReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetAudioAlarmReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetMDReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.PushDevicesPushThread;
import com.brivivan.m3c.Thread.PushDevicesStatusThread;
import com.brivivan.m3c.Tk.Packet;
import com.brivivan.m3c.Ui.Control.SegmentView;
import com.brivivan.m3c.Ui.Control.SlipButton;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Set.Tone.SettingToneActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

/**
 * Registers itself as the camera's IOTC listener so device replies reach receiveIOCtrlData, and
 * onDestroy removes that registration.
 */
public class SettingAlertActivity extends MyActivity implements
										IRegisterIOTCListener {
	public static String Tag = "SettingAlertActivity";
	/*
	 * ========================TopBar==============================
	 */
	private Button btnExit, btnOpt;
	
	private TextView mTitle;
	/*
	 * ========================设备信息==============================
	 */
	private String mDevUID, mCamID;
	/*
	 * ========================是否设备已改变==============================
	 */
	private boolean bChangedAudioDetection = false;
	/**
	 * These flags, one per setting saved to the device, are set by user edits, read by changed and
	 * checkExit, and cleared by reset.
	 */
	private boolean bChangedMotionDetection = false;
	private boolean bChangedAlarmNotification = false;
	private boolean bChangedAlarmRecState = false;
	
	/*
	 * ========================开关、进度条等控件===============================
	 */
	private SlipButton mSlipBarAudioDetection;
	private SlipButton mSlipBarMotionDetection;
	private SlipButton mSlipBarAlarmNotification;
	private SlipButton mSlipBarAlarmTone;
	private SeekBar mSeekBarAudioDetection;
	private SeekBar mSeekBarMotionDetection;
	private TextView mTVProgressAudio;
	private TextView mTVProgressMotion;
	/*
	 * ========================录像设置===============================
	 */
	private SegmentView mAlarmRecState;
	/**
	 * Indexed by segment position, so its order must match the alarm_rec_state segment texts.
	 */
	private String[] mAlarmRecStateDescriptionArray;
	private TextView mAlarmRecStateDescription;
	/*
	 * ========================选择铃声===============================
	 */
	private LinearLayout mLLSelectTone;

	/*
	 * ========================控制视频===============================
	 */
	private MyCamera mCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		// The extras must hold dev_uid and cam_id, which together select the camera from the
		// application's camera core; if none is found, mCamera stays null, no requests are sent
		// and save does nothing.
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mCamID = bundle.getString("cam_id");
		mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
		}		
		setupView();
	}

	public void setupView() {
		// A custom title has to be requested before setContentView and its layout set after it,
		// which is why these calls come in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting_alert);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);
		(mTitle = (TextView) findViewById(R.id.TVTitle)).setText(R.string.setting_alert_settings);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkExit();
			}
		});
		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a camera, the flagged settings are sent, the flags cleared, the button
				// disabled and the screen closed; without one the tap has no effect.
				if (mCamera != null) {
					changed();
					reset();
					setOptState(false);
					animfinish();
				}
			}
		});
		mSlipBarAudioDetection = (SlipButton) findViewById(R.id.switch_audio_detection);
		mSlipBarAudioDetection.SetOnChangedListener(onAudioChangedListener);
		mSlipBarMotionDetection = (SlipButton) findViewById(R.id.switch_motion_detection);
		mSlipBarMotionDetection.SetOnChangedListener(onMotionChangedListener);
		mSlipBarAlarmNotification = (SlipButton) findViewById(R.id.switch_alarm_notify);
		mSlipBarAlarmNotification.SetOnChangedListener(onNotifyChangedListener);
		mSlipBarAlarmTone = (SlipButton) findViewById(R.id.switch_alarm_tone);
		mSlipBarAlarmTone.SetOnChangedListener(onToneChangedListener);
		mSeekBarAudioDetection = (SeekBar) findViewById(R.id.seekbar_audio_detection);
		mSeekBarMotionDetection = (SeekBar) findViewById(R.id.seekbar_motion_detection);
		// A range of 0..254 gives device sensitivity 1..255, because progress is shown and sent as
		// progress + 1: progress 0 is sensitivity 1 and progress 254 is 255.
		mSeekBarAudioDetection.setMax(0xFE);
		mSeekBarAudioDetection.setProgress(0x00);
		mSeekBarAudioDetection.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mSeekBarMotionDetection.setMax(0xFE);
		mSeekBarMotionDetection.setProgress(0x00);
		mSeekBarMotionDetection.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mTVProgressAudio = (TextView) findViewById(R.id.tv_progress_audio);
		mTVProgressMotion = (TextView) findViewById(R.id.tv_progress_motion);
		mAlarmRecState = (SegmentView) findViewById(R.id.sv_alarm_state);
		mAlarmRecState.setSegmentText(getResources().getStringArray(R.array.alarm_rec_state));
		// Choosing a segment marks the recording state as changed and shows the description at the
		// same position.
		mAlarmRecState.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
			
			@Override
			public void onSegmentViewClick(View v, int position) {
				bChangedAlarmRecState = true;
				setOptState(true);
				mAlarmRecStateDescription.setText(mAlarmRecStateDescriptionArray[position]);
			}
		});
		mAlarmRecStateDescriptionArray = getResources().getStringArray(R.array.alarm_rec_state_desc);
		mAlarmRecStateDescription = (TextView) findViewById(R.id.tv_alarm_state_description);
		// 0 = alarm tone on, 1 = off
		int alarmtone = BriviVanApplication.getInstance().getPreference().getPreferenceIntValue("alarmtone_key", 0);
		mSlipBarAlarmTone.setCheck((alarmtone == 0)?true:false);
		mLLSelectTone = (LinearLayout) findViewById(R.id.LLSelectTone);
		mLLSelectTone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingAlertActivity.this,SettingToneActivity.class);
				startActivity(intent);
				overridePendingTransitionEnter(SettingAlertActivity.this);
			}
		});
	    // Saving starts disabled; the first edit enables it.
	    setOptState(false);
	}

	SlipButton.OnChangedListener onAudioChangedListener = new SlipButton.OnChangedListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			
			bChangedAudioDetection = true;
			setOptState(true);
		}
	};
	SlipButton.OnChangedListener onMotionChangedListener = new SlipButton.OnChangedListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			bChangedMotionDetection = true;
			setOptState(true);
		}
	};
	SlipButton.OnChangedListener onNotifyChangedListener = new SlipButton.OnChangedListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			bChangedAlarmNotification = true;
			setOptState(true);
			Log.e(Tag, "CheckState = "+CheckState);
		}
	};
	SlipButton.OnChangedListener onToneChangedListener = new SlipButton.OnChangedListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			// Stored inverted from the switch, so checked writes 0 and unchecked writes 1,
			// matching the read in setupView; this applies at once and is not part of save.
			int checkalarm = (CheckState)?0:1;
			BriviVanApplication.getInstance().getPreference().setPreferenceIntValue("alarmtone_key", checkalarm);
		}
	};
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only the release of a drag counts as a choice; moving the thumb changes nothing
			// until then.
			onSensitivityChosen(seekBar);
		}

	};

	/**
	 * Moving a sensitivity bar also turns its detection switch on, so the saved request carries
	 * enable 1 with the new level; the label shows progress + 1, so progress 49 shows 50.
	 */
	private void onSensitivityChosen(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.seekbar_audio_detection:
			mSlipBarAudioDetection.setCheck(true);
			mTVProgressAudio.setText(""+(seekBar.getProgress()+1));
			setOptState(true);
			bChangedAudioDetection = true;
			break;
		case R.id.seekbar_motion_detection:
			mSlipBarMotionDetection.setCheck(true);
			mTVProgressMotion.setText(""+(seekBar.getProgress()+1));
			setOptState(true);
			bChangedMotionDetection = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		// mContext is set again each time the screen starts, as in onCreate.
		mContext = this;
		super.onStart();
	}

	/**
	 * Frame, session and channel callbacks have no work here; only IOCTRL replies are used.
	 */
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
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {

		// Replies from any other camera are ignored. The payload is posted to handler, whose
		// no-argument constructor binds it to the thread that built this activity, so the views
		// are updated on that thread.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
			case 275: // motion detection response
			{
				// Enable is a little-endian int at offset 0 and sensitivity one at offset 4; the
				// bar gets sensitivity - 1 to undo the +1 used when sending, so 128 sets progress
				// 127 and the label 128.
				int bEnable = Packet.byteArrayToInt_Little(data, 0);
				int nSensitivity = Packet.byteArrayToInt_Little(data, 4);
				if (bEnable == 0x01) {
					mSlipBarMotionDetection.setCheck(true);
				}else {
					mSlipBarMotionDetection.setCheck(false);
				}
				mSeekBarMotionDetection.setProgress(nSensitivity - 1);
				 mTVProgressMotion.setText(""+nSensitivity);
				break;
			}								
			case 8718: // audio alarm response
			{
				// Same layout and mapping as the motion reply above, applied to the audio
				// controls.
				int bEnable = Packet.byteArrayToInt_Little(data, 0);
				int nSensitivity = Packet.byteArrayToInt_Little(data, 4);
				if (bEnable == 0x01) {
					mSlipBarAudioDetection.setCheck(true);
				}else {
					mSlipBarAudioDetection.setCheck(false);
				}
				mSeekBarAudioDetection.setProgress(nSensitivity - 1);
				mTVProgressAudio.setText(""+nSensitivity);
				break;
			}
			case 8710: // motion detection response, enable flag at byte 24
			{
				// In this reply the enable flag is a single byte at offset 24, while sensitivity
				// is still the int at offset 4.
				int bEnable = data[24];
				int nSensitivity = Packet.byteArrayToInt_Little(data, 4);
				if (bEnable == 0x01) {
					mSlipBarMotionDetection.setCheck(true);  
				}else {
					mSlipBarMotionDetection.setCheck(false);
				}
				  mSeekBarMotionDetection.setProgress(nSensitivity - 1);
				 mTVProgressMotion.setText(""+nSensitivity);
				break;
			}
			case 8785: // alarm recording state response
			{
				// Device states 1..3 map to segments 0..2, so 3 selects segment 2; any other value
				// leaves the control and its description unchanged.
				int alarmrecstate = Packet.byteArrayToInt_Little(data, 0);
				alarmrecstate--;
				if (alarmrecstate == 0 || alarmrecstate == 1 || alarmrecstate == 2) {
					mAlarmRecState.setSelect(alarmrecstate);
					mAlarmRecStateDescription.setText(mAlarmRecStateDescriptionArray[alarmrecstate]);
				}
				break;
			}
			
			}
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler pushstatehandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
			{
				// Push state arrives as a string; 1 checks the notification switch and any other
				// number unchecks it.
				Bundle bundle = msg.getData();
				String response = bundle.getString("push_enable");			
				int enable = Integer.valueOf(response);
				if(enable==1){
					mSlipBarAlarmNotification.setCheck(true);
				}else{
					mSlipBarAlarmNotification.setCheck(false);
				}
				break;
			}
			// -2 reports a failed request and only shows a toast.
			case -2:
				Toast.makeText(SettingAlertActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
		
	}

	/**
	 * Sends the three read requests and starts the push status fetch; the sensitivity labels read
	 * 1 until the replies arrive.
	 */
	@Override
	protected void Init() {
		initAudioAlarm();	
		initAlarmRecState();
		initMotionDetection();
		new PushDevicesStatusThread(pushstatehandler,mCamID).SafeStart();
	}
	private void initAudioAlarm() {
		mTVProgressAudio.setText("1");
		if (mCamera != null) {
			mCamera.sendIOCtrl(0,
					8717,
					new SMsgAVIoctrlGetAudioAlarmReq().parseContent());
		}
	}
	private void initAlarmRecState() {
		if (mCamera != null) {
			mCamera.sendIOCtrl(0,
					8784,
					new SMsgAVIoctrlGetAlarmRecStateReq().parseContent());
		}		
	}
	private void initMotionDetection() {
		mTVProgressMotion.setText("1");
		if (mCamera != null) {
			mCamera.sendIOCtrl(0,
					8709,
					new SMsgAVIoctrlGetMDReq(0).parseContent());
		}
	}
	private void sendAudioAlarm() {
		// No null check is needed here because changed, the only caller, runs only after mCamera
		// has been checked.
		int sensitivity = mSeekBarAudioDetection.getProgress() + 1;
		byte enable = (byte) (mSlipBarAudioDetection.isChecked() ? 1 : 0);
		mCamera.sendIOCtrl(
				0,
				8719,
				new SMsgAVIoctrlSetAudioAlarmReq(enable, sensitivity)
						.parseContent());
	}
	private void sendMotionAlarm() {
		int sensitivity = mSeekBarMotionDetection.getProgress() + 1;
		byte enable = (byte) (mSlipBarMotionDetection.isChecked() ? 1 : 0);
		mCamera.sendIOCtrl(
				0,
				8711,
				new SMsgAVIoctrlSetMDReq(enable, sensitivity).parseContent());
	}
	
	private void sendAlarmState(int alarmrecstate) {
		
		// Adds 1 to the segment index, the inverse of the 8785 reply handling, so segment 0 is
		// sent as 1.
		mCamera.sendIOCtrl(
				0,
				8786,
				new SMsgAVIoctrlSetAlarmRecStateReq(alarmrecstate + 1)
						.parseContent());
	}

	/**
	 * Sends one request per flagged setting and nothing for unchanged ones; the notification state
	 * goes to PushDevicesPushThread as "1" or "0", and pushhandler reports its failure. The flags
	 * are left set here, so callers reset them or close the screen.
	 */
	private void changed() {
		if (bChangedAudioDetection) {
			sendAudioAlarm();
		}
		if (bChangedMotionDetection) {
			sendMotionAlarm();
		}		
		if (bChangedAlarmNotification) {
			boolean CheckState = mSlipBarAlarmNotification.isChecked();
			String push_enable = (CheckState)?"1":"0";
			new PushDevicesPushThread(pushhandler,push_enable,mCamID).SafeStart();
		}	
		if (bChangedAlarmRecState) {
			sendAlarmState(mAlarmRecState.getSelectIndex());
		}
	}
	 @SuppressLint("HandlerLeak")
	   Handler pushhandler = new Handler()
	   {

	      @Override
	      public void handleMessage(Message msg)
	      {
	         super.handleMessage(msg);
	         switch (msg.what)
	         {
	         // Only -2, a failed push request, is handled; other results are ignored.
	         case -2:
	            Toast.makeText(SettingAlertActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
	            break;

	         }
	      }
	   };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through the same unsaved-changes check as the exit button.
		case KeyEvent.KEYCODE_BACK:
			checkExit();
			break;
		}
		return false;
	}

	private void checkExit() {
		// With no flag set the screen closes at once; otherwise askIsChanged lets the user either
		// leave without sending or send and leave.
		if (!bChangedAudioDetection && !bChangedMotionDetection && !bChangedAlarmNotification && !bChangedAlarmRecState) {
			animfinish();
		}else {
			askIsChanged(new MyActivity.OnChangedCallBack() {
				
				@Override
				public void onExit() {
					animfinish();					
				}
				
				@Override
				public void onChange() {
					// as the save button: nothing is sent, and the screen stays, without the camera
					if (mCamera != null) {
						changed();
						animfinish();
					}
				}
			});
		}
	}
	   private void reset()
	   {
		  // Clearing every flag after a save means a later exit finds nothing pending.
		  bChangedAudioDetection = false;
		  bChangedMotionDetection = false;	
		  bChangedAlarmNotification = false;
		  bChangedAlarmRecState = false;
	   }
	   private void setOptState(boolean enable)
	   {
	      // Enabling also sets the text color; disabling leaves the color as it was and only
	      // disables the button.
	      if( enable)
	         btnOpt.setTextColor( getResources().getColor(R.color.brivivan_background));
	      btnOpt.setEnabled( enable);
	   }
}
