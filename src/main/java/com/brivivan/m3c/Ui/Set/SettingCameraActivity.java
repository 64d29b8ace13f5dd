/*
 * Shows and edits the settings of one camera, picked by the dev_uid and cam_id passed in the
 * intent. Init looks up that camera, registers this screen as its listener and sends four get
 * requests. The replies pass through receiveIOCtrlData to a handler that sets the segments,
 * switches and seek bars. Each edit sets its own bChanged flag and enables Save. Save, or saving
 * when asked on exit, calls changed(), which sends a set request for each flagged setting and
 * starts a thread to rename the camera. onDestroy removes the listener again.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetNightVisionReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetOSDReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetStreamDisplayReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetVideoModeReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetNightVisionReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetOSDReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetStreamQualityReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetVideoModeReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.ChangeCameraNameThread;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Control.SegmentView;
import com.brivivan.m3c.Ui.Control.SlipButton;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

/**
 * Acts as the camera's IOTC listener; only the IOCtrl callback does work, and the frame, session
 * and channel callbacks are left empty.
 */
public class SettingCameraActivity extends MyActivity implements IRegisterIOTCListener {
	/**
	 * Both stay null until Init finds the camera; the segment listeners, Save and the exit dialog
	 * check mCamera before anything is sent.
	 */
	public MyCamera mCamera = null;
	public DeviceInfo mDevice = null;
	
	private Button btnOpt;
	private Button btnExit;
	private SeekBar mSBBrightness;
	private SeekBar mSBContrast;	
	private SegmentView mSVVideoResolution;
	private SegmentView mSVVideoModel;
	private SegmentView mSVNightVision;
	private SlipButton mSBShowTime;
	private SlipButton mSBShowLogon;
	
	private RelativeLayout mRLVideoModelLeft; 
	private RelativeLayout mRLVideoModelRight; 
	
	private ImageView mIVFlip;
	private ImageView mIVMirror;
	
	private String mCamId;
	private String mDevUID;
	private String mCamName;
	private EditText mETCamName;
	
	/**
	 * One flag per setting group: set by that control's listener, cleared together by reset, read
	 * by changed to pick which requests to send and by checkExit to decide whether to ask before
	 * leaving.
	 */
	private boolean bChangedVideoResolution = false;
	private boolean bChangedVideoModel = false;
	private boolean bChangedNightVision = false;	
	private boolean bChangedOSD = false;
	private boolean bChangedCameraName = false;
	
	private TextView mTVTitle;
	
	/**
	 * Receives the result of ChangeCameraNameThread: 0 copies the new name into the camera core
	 * and into SettingMainActivity, -2 shows a connection error, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler changecameranamehandler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {
			case 0:
				BriviVanApplication.getInstance().getBriviVanCameraCore().changeCameraName(mDevUID, mCamId, mCamName);
				SettingMainActivity.instance.mCamName = mCamName;
				break;
			case -2:
				Toast.makeText(SettingCameraActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};	
	
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity and the
	 * views are changed here rather than in the listener callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			
			// Replies from any camera other than mCamera are dropped.
			if (mCamera.getUUID().equals(requestDevice)) {
				
				switch (msg.what) {
					case 258:
					{
						// The mode is a little-endian int at offset 0; it selects the segment and
						// the flip/mirror icons.
						int mode = Packet.byteArrayToInt_Little(data, 0);
						mSVVideoModel.setSelect(mode);
						updateVideoModelSegmentImg(mode);
						break;
					}
					case 883:
					{
						// This reply holds the mode in a single byte at index 4, not an int; e.g.
						// a byte of 2 selects the third segment and highlights the mirror icon.
						int mode = data[4];
						mSVVideoModel.setSelect(mode);
						updateVideoModelSegmentImg(mode);
						break;
					}
					case 8706: {
						// Two little-endian ints, time display at offset 0 and logon at offset 4;
						// any nonzero value turns its switch on.
						int showtime = Packet.byteArrayToInt_Little(data, 0);
						if (showtime == 0) {
							mSBShowTime.setCheck(false);
						} else {
							mSBShowTime.setCheck(true);
						}
						
						int logon = Packet.byteArrayToInt_Little(data, 4);
						if (logon == 0) {
							mSBShowLogon.setCheck(false);
						} else {
							mSBShowLogon.setCheck(true);
						}
						break;
					}
					case 8823: {
						// The resolution at offset 4 maps to a segment index: 1080 to 0, 720 to 1,
						// 640 to 2. Any other value leaves the selection Init set from the
						// camera's stored resolution.
						int resolution = Packet.byteArrayToInt_Little(data, 4);						
						switch(resolution) {
							case 1080:
								mSVVideoResolution.setSelect(0);
								break;	
							case 720:
								mSVVideoResolution.setSelect(1);
								break;
							case 640:
								mSVVideoResolution.setSelect(2);
								break;	
						}
						break;
					}
					case 8827: {
						// Brightness comes from offset 4 and contrast from offset 8; the first
						// four bytes are not read.
						int brightness = Packet.byteArrayToInt_Little(data, 4);
						int contrast = Packet.byteArrayToInt_Little(data, 8);
						
						mSBBrightness.setProgress(brightness);
						mSBContrast.setProgress(contrast);
						
						break;
					}
					case 8801:
					{
						int nightvision = Packet.byteArrayToInt_Little(data, 0);
						// Only 0 to 2 match the three night vision segments; other values are
						// ignored.
						if (nightvision >= 0 && nightvision <= 2) {
							mSVNightVision.setSelect(nightvision);
						}
						break;
					}
				}
				
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Shared by both switches, so toggling either marks the OSD group; changed then sends both
	 * switch states in one request.
	 */
	SlipButton.OnChangedListener onOSDChangedListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(boolean CheckState)
		{
			bChangedOSD = true;
			setOptState(true);
		}
	};	
	
	private TextWatcher watcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit marks the name, even one that restores the original text.
			bChangedCameraName = true;
			setOptState(true);
		}
		
	};	
	
	@Override	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView, and its layout is set after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 保持应用不锁屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting_camera);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.setting_camera_settings);		
			
		Bundle mBundle = getIntent().getExtras();
		mCamId = mBundle.getString("cam_id");
		mDevUID = mBundle.getString("dev_uid");
		mCamName = mBundle.getString("cam_name");
	
		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Save does nothing until a camera has been found in Init, nor while the name is
				// too short.
				if (mCamera != null && changed()) {
					// Flags are cleared only after changed succeeds, so a rejected name keeps
					// every pending change for the next try.
					reset();
					setOptState(false);
					animfinish();
				}
			}
		});		
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				checkExit();
			}
		});
		
		mSBBrightness = (SeekBar) findViewById(R.id.sbBrightness);
		
		mSBContrast = (SeekBar) findViewById(R.id.sbContrast);
		
		mSVVideoResolution = (SegmentView) findViewById(R.id.svVideoResolution);
		mSVVideoResolution.setSegmentText(getResources().getStringArray(R.array.resolution));
		mSVVideoResolution.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
			@Override
			public void onSegmentViewClick(View v, int position) {
				// Without a camera, taps still move the selection but mark nothing, so Save stays
				// disabled.
				if (mCamera != null) {
					bChangedVideoResolution = true;
					setOptState(true);
				}
			}
		});
		
		mSVVideoModel = (SegmentView) findViewById(R.id.svVideoModel);
		mSVVideoModel.setSegmentText(getResources().getStringArray(R.array.video_model));
		mSVVideoModel.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
			@Override
			public void onSegmentViewClick(View v, int position) {
				if (mCamera != null) {
					bChangedVideoModel = true;
					setOptState(true);
					// The icons follow the tap at once, before anything is sent.
					updateVideoModelSegmentImg(position);
				}
			}
		});
		
		mSVNightVision = (SegmentView) findViewById(R.id.svNightVision);
		mSVNightVision.setSegmentText(getResources().getStringArray(R.array.night_vision));
		mSVNightVision.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
			@Override
			public void onSegmentViewClick(View v, int position) {
				if (mCamera != null) {
					bChangedNightVision = true;
					setOptState(true);
				}
			}
		});		
		
		mSBShowTime = (SlipButton) findViewById(R.id.switch_show_time);	
		mSBShowLogon = (SlipButton) findViewById(R.id.switch_show_logon);
		
		mSBShowTime.SetOnChangedListener(onOSDChangedListener);
		mSBShowLogon.SetOnChangedListener(onOSDChangedListener);
		
		mRLVideoModelLeft = (RelativeLayout) findViewById(R.id.rl_video_model_left);
		mRLVideoModelRight = (RelativeLayout) findViewById(R.id.rl_video_model_right);
		
		mIVFlip = (ImageView) findViewById(R.id.iv_display_flip);
		mIVMirror = (ImageView) findViewById(R.id.iv_display_mirror);
		
		mETCamName = (EditText) findViewById(R.id.name);
		mETCamName.addTextChangedListener(watcher);
		
		// setText fires the watcher, which flags the name as changed, so the next two lines undo
		// that.
		mETCamName.setText(mCamName);

		bChangedCameraName = false;
		setOptState(false);
	}	
	
	protected void onStart() {
		// Set before super.onStart; Init reads mContext to turn 32 dp into pixels.
		mContext = this;
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Init registered the listener with the camera, which outlives this screen
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}
	
	/**
	 * When the camera is found, registers for its replies and sends the four get requests whose
	 * answers the handler applies. The resolution segment starts from the value kept on the camera
	 * object, which changed() updates on save.
	 */
	protected void Init() {
		mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(mDevUID, mCamId);
		mDevice = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo(mDevUID, mCamId);
		if (mCamera != null) {	
			mCamera.registerIOTCListener(this);
			mCamera.sendIOCtrl(0, 8826, new SMsgAVIoctrlGetStreamDisplayReq(mDevice.ChannelIndex).parseContent());
			mCamera.sendIOCtrl(0, 8800, new SMsgAVIoctrlGetNightVisionReq().parseContent());
			mCamera.sendIOCtrl(0, 8705, new SMsgAVIoctrlGetOSDReq().parseContent());
			mCamera.sendIOCtrl(0, 882, new SMsgAVIoctrlGetVideoModeReq(mDevice.ChannelIndex).parseContent());
			int videoQuality = mCamera.getResolution();
			mSVVideoResolution.setSelect(videoQuality);
		}
		

		// Each overlay is a quarter of the segment's current width and 32 dp high, e.g. a 480 px
		// segment gives 120 px boxes.
		int width = mSVVideoModel.getWidth() / 4;
		int height = (int) DensityUtil.dip2px(mContext, 32);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, height);		   
        // Both overlays span the segment's top and bottom. The left one's right edge lines up with
        // iv_middle's right edge, and the right one's left edge lines up with iv_middle's left
        // edge.
        lp1.addRule(RelativeLayout.ALIGN_TOP, R.id.svVideoModel);       
		lp1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.svVideoModel); 
		lp1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_middle);
		mRLVideoModelLeft.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);		   
        lp2.addRule(RelativeLayout.ALIGN_TOP, R.id.svVideoModel);       
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.svVideoModel); 
		lp2.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_middle);
		mRLVideoModelRight.setLayoutParams(lp2);
		
	}
	
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width, int height) {
		
	}	
	
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Packs the reply with the camera UUID so the handler can filter by device; msg.what
		// carries the IOCtrl type the handler switches on.
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera)camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Position 1 highlights flip and 2 highlights mirror; any other value, such as 0, shows both
	 * unselected.
	 */
	private void updateVideoModelSegmentImg(int position) {
		if (position == 1) {
			mIVFlip.setImageResource(R.drawable.display_settings_flip_sel);
			mIVMirror.setImageResource(R.drawable.display_settings_mirror);	
		} else if (position == 2) {		
			mIVFlip.setImageResource(R.drawable.display_settings_flip);
			mIVMirror.setImageResource(R.drawable.display_settings_mirror_sel);			
		} else {		
			mIVMirror.setImageResource(R.drawable.display_settings_mirror);	
			mIVFlip.setImageResource(R.drawable.display_settings_flip);
		}
	}
	
	/** Sends what changed; false, with nothing sent, when the new name is too short. */
	private boolean changed() {
		// The name is checked first, so a name that is too short stops the method before any
		// request goes out; e.g. "  ab  " trims to "ab", length 2, and is rejected.
		if (bChangedCameraName) {
			String name = mETCamName.getText().toString().trim();
			// 摄像机名长度判断
	        if (null==name || name.length() < 4) {
	            Toast toast = Toast.makeText(this, getText(R.string.setting_camera_name_length_error), Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            return false;
	        }
	        
        	mCamName = name;
			// The rename runs on its own thread, and its outcome arrives later in
			// changecameranamehandler, possibly after animfinish.
			new ChangeCameraNameThread(changecameranamehandler, mCamId, name).SafeStart();
		}
		
		if (bChangedOSD) {
			mCamera.sendIOCtrl(0, 8707, new SMsgAVIoctrlSetOSDReq((mSBShowTime.isChecked() ? 1 : 0), (mSBShowLogon.isChecked() ? 1 : 0)).parseContent());
		}
		
		// The segment index is sent, stored on the camera and saved in the core by cam id, so Init
		// shows it the next time.
		if (bChangedVideoResolution) {
			int position = mSVVideoResolution.getSelectIndex();
			mCamera.sendIOCtrl(0, 8824, new SMsgAVIoctrlSetStreamQualityReq(mDevice.ChannelIndex, position).parseContent());
			mCamera.setResolution(position);
			BriviVanApplication.getInstance().getBriviVanCameraCore().updateDeviceResolutionByCamID(mCamId, position);
		}
		
		if (bChangedVideoModel) {
			int position = mSVVideoModel.getSelectIndex();
			mCamera.sendIOCtrl(0, 880, new SMsgAVIoctrlSetVideoModeReq(mDevice.ChannelIndex, position).parseContent());
			updateVideoModelSegmentImg(position);
		}
		
		if (bChangedNightVision) {
			int position = mSVNightVision.getSelectIndex();
			// The night vision index is sent as a single byte.
			mCamera.sendIOCtrl(0, 8802, new SMsgAVIoctrlSetNightVisionReq((byte)position).parseContent());
		}
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode){
        	// Back goes through the same unsaved-changes check as the exit button.
        	case KeyEvent.KEYCODE_BACK:
            	checkExit();
            	break;
        }
    	
        return false;
    }	
	
	private void checkExit() {
		// With any flag set, asks whether to save or leave; otherwise leaves at once.
		if (bChangedCameraName || bChangedOSD ||bChangedVideoResolution || bChangedVideoModel || bChangedNightVision){	
			askIsChanged(new MyActivity.OnChangedCallBack() {
				@Override
				public void onChange() {
					// as the save button: the screen stays without a camera or with too short a name
					if (mCamera != null && changed()) {
						animfinish();
					}
				}
				@Override
				public void onExit() {					
					animfinish();
				}
			});
		} else {
			animfinish();
		}
	}
	
	/**
	 * Called only after a successful save from the Save button.
	 */
	private void reset() {
		bChangedCameraName = false;
		bChangedOSD = false;
		bChangedVideoResolution = false;
		bChangedVideoModel = false;
		bChangedNightVision = false;
	}

	
	private void setOptState(boolean b) {
		if (b){
			// Enabling also recolors the text; disabling only disables the button and leaves its
			// color.
			btnOpt.setTextColor(getResources().getColor(R.color.brivivan_background));
		}
		btnOpt.setEnabled(b);		
	}
}
