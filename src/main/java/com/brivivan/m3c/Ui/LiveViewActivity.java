/*
 * Shows the live video of one remote camera and offers snapshot, local recording, listen, talk
 * and, in portrait, laser and pattern buttons. The camera and its device record are looked up from
 * the intent extras, and their video goes into a Monitor view that is re-attached on each layout
 * change. Camera callbacks become messages for handler, which runs on the main thread and updates
 * the shared device status, the bitrate label, the laser state and the air readings. One
 * background loop in ReconnectCurrentCamera starts and restarts the stream; it is steered by
 * mNotify, bAppRunFlg, mBStopping and mLoading, and the first YUV frame ends loading and unlocks
 * the controls. Switching the laser or a pattern on starts a recording that laserhandler ends when
 * a watch thread returns, and incoming calls pause and later restore listen and talk.
 */
package com.brivivan.m3c.Ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.brivivan.m3c.Fn.FnBmpSave;
import com.brivivan.m3c.Fn.FnVideoSave;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetLaserStatusReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlPlayLaserReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetLaserStatusReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetStreamQualityReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.NotifyType;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Set.SettingMainActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DatabaseManager;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

/**
 * 视频播放activity
 *
 */
@SuppressLint("NewApi")
public class LiveViewActivity extends MyActivity implements
        ViewSwitcher.ViewFactory, IRegisterIOTCListener {
    public static String Tag = "LiveViewActivity";
    /**
     * Assigned at the end of onCreate and stays null until then.
     */
    public static LiveViewActivity instance = null;
    /**
     * Value 98 is a what code for two handlers: handler treats it as a bitrate update from
     * receiveFrameInfo, and bmphandler treats it as the signal to play the snapshot thumbnail
     * animation.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 98;
    /**
     * 监视器
     */
    public MyCamera mCamera;
    /**
     * Device record paired with mCamera. Its ChannelIndex picks the stream channel, and its Online
     * and ConStatus fields steer the reconnect loop.
     */
    public DeviceInfo mDevice;
    /**
     * Monitor view of the current layout. setMonitor replaces it on every layout change, and quit
     * sets it to null.
     */
    private Monitor monitor = null;
    /**
     * 顶部信息栏
     */
    private TextView mTVUserName;
    private TextView mTVCameraName;
    private TextView txtBitRate;
    private ImageView IV_snapshot;
    private ImageView IV_record;
    private ImageView IV_listen;
    private ImageView IV_talk;
    private ImageView newIV;
    private ImageView mIVSetup;
    private ImageView mIVAirCondition1;
    private ImageView mIVAirCondition2;
    private ImageView mIVAirCondition3;
    private ImageView mIVAirCheck;
    private ImageView mIVLaser;
    private ImageView mIVLine;
    private ImageView mIVCircle;
    private ImageView mIVEight;
    private ImageView mIVArrow;
    @SuppressWarnings("unused")
    private TextView TV_Public;
    /**
     * Parent to which showAnimation adds the temporary thumbnail view.
     */
    private RelativeLayout rlMonitor;
    private LinearLayout llTempAndHum;
    private TextView txtTemperature;
    private TextView txtHumidity;
    /**
     * Portrait-only row of pattern buttons that the arrow button shows and hides.
     */
    private LinearLayout mLLControlCmd;
    /**
     * 共通信息
     */
    private String mCamID; // 设备ID
    private String mDevUID;
    /**
     * Copied from mDevice.ChannelIndex in showCamera; record, listen, talk, snapshot and startShow
     * use it.
     */
    private int mSelectedChannel; // 连接通道
    /**
     * Latest bitrate from receiveFrameInfo. It is written on the callback's thread and read by
     * handler for the label and for the stall count.
     */
    private long mVideoBPS;
    /**
     * Shared lists from the application's camera core; handler finds the sending camera and device
     * in them by UUID.
     */
    private List<MyCamera> CameraList = BriviVanApplication.getInstance()
            .getBriviVanCameraCore().getMyCameraList();
    private List<DeviceInfo> DeviceList = BriviVanApplication.getInstance()
            .getBriviVanCameraCore().getMyDeviceList();
    /**
     * 屏幕状态 true：横屏 false:竖屏
     */
    private boolean mIsInLandscape = false;
    /**
     * 录像
     */
    private boolean mIsRecording = false;
    /**
     * Bitmap returned by the last snapshot; showAnimation draws it over the monitor.
     */
    private Bitmap mSaveBmp;
    /**
     * elapsedRealtime taken when openRecord runs. setupView reuses it as the chronometer base, so
     * a re-inflated layout keeps counting from the real start of the recording.
     */
    private long start_time;
    private Chronometer timer;
    /**
     * 控制层
     */
    private LinearLayout mLLControl = null;
    private ProgressBar mPBMonitor = null;
    /**
     * 加载状态标志 true：加载中 false:加载完成
     */
    private boolean mLoading = true; // 加载状态控制变量
    /**
     * Set in onStart and cleared by the reconnect loop after its first startShow, so returning to
     * the screen starts the stream again.
     */
    private boolean mStart = false; // 返回后页面再显示时控制变量
    /**
     * Counts consecutive zero-bitrate reports after loading has ended; see handler's 98 branch.
     */
    private int mLoadCount = 0; // 视频固定时间取不到数据次数变量
    /**
     * Blocks new snapshots while set; bmphandler clears it.
     */
    private boolean bSameBmpFlag = false;
    /**
     * 视频回调
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * 控制变量
     */
    public boolean mBConnecting = false;
    /**
     * Signal object for the reconnect loop. SetNotifyCommType(1) is posted from ShowVideo, onStop
     * and quit, and the loop ends when its wait returns 1.
     */
    public NotifyType mNotify = null;
    /**
     * Keeps the reconnect loop alive; only quit clears it.
     */
    public boolean bAppRunFlg = true;
    private int mTemperature = 0; // 温度
    private int mHumidity = 0; // 湿度
    private int mAirQuality = 0; // 空气品质状态

    /**
     * 红外线控制指令
     */
    private boolean isPhoneListen = false;
    private boolean isPhoneSpeak = false;
    /**
     * True from stopShow until its background camera.stopShow call returns. While it is set,
     * loading cannot end and the reconnect loop waits.
     */
    public boolean mBStopping = false;
    /**
     * Laser state, either as toggled (0 or 1) or as last reported by type 8817; a non-zero value
     * counts as on. The three pattern states hold 0 or their own on value: 1 for line, 2 for
     * circle, 3 for eight.
     */
    private int mLaserState = 0;
    private int mLineState = 0;
    private int mCircleState = 0;
    private int mEightState = 0;
    private boolean mLaserFlag = false;
    public NotifyType mLaserNotify = null;
    /**
     * 设定
     */
    private View.OnClickListener btnSetupOnClickListener = new View.OnClickListener() {
        // Opens SettingMainActivity for the current camera, passing its IDs, name, bind type and
        // which setting pages it supports. Nothing happens until connectToCamera has found both
        // the camera and the device.
        public void onClick(View v) {
            if (mCamera == null) {
                return;
            }
            if (mCamera != null && mDevice != null) {

                Intent intent = new Intent(LiveViewActivity.this,
                        SettingMainActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dev_uid", mCamera.getUID());
                mBundle.putString("cam_id", mCamera.getCamId());
                mBundle.putString("cam_name", mCamera.getName());
                mBundle.putBoolean("userlist_is_enable",
                        mCamera.getViewUserListSupported());
                mBundle.putBoolean("display_is_enable",
                        mCamera.getChangeDisplaySettingSupported());
                mBundle.putBoolean("alert_is_enable",
                        mCamera.getChangeAlertSettingSupported());
                mBundle.putBoolean("storage_is_enable",
                        mCamera.getChangeStorageSupported());
                mBundle.putString("bing_type", mCamera.getBindType());
                intent.putExtras(mBundle);
                startActivity(intent);
                LiveViewActivity.overridePendingTransitionEnter(LiveViewActivity.this);
            }
        }

    };
    /**
     * 红外控制指令
     */
    View.OnClickListener onLaserClickListener = new View.OnClickListener() {
        // Flips the laser between 0 and 1, redraws the icon and sends the set-laser request.
        // changeRecordstate then starts the laser recording or releases it.
        public void onClick(View arg0) {
            mLaserState = (mLaserState == 0) ? 1 : 0;
            setLaserState();
            sendLaserCmd();
            changeRecordstate();
        }
    };
    View.OnClickListener onLineClickListener = new View.OnClickListener() {
        // Toggles the line pattern between 0 and 1. Switching it on first closes circle and eight,
        // each of which sends its own 8820 request, so after a click at most one pattern is on.
        // The new value then goes out in an 8820 request, and changeRecordstate reacts to it.
        public void onClick(View arg0) {
            mLineState = (mLineState == 0) ? 1 : 0;
            if (mLineState == 0) {
                mIVLine.setImageResource(R.drawable.brivivan_m3c_live_laser_line);
            } else {
                closeLaserCircle();
                closeLaserEight();
                mIVLine.setImageResource(R.drawable.brivivan_m3c_live_laser_line_select);
            }
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mLineState)
                                .parseContent());
            }
            changeRecordstate();
        }
    };
    View.OnClickListener onCircleClickListener = new View.OnClickListener() {
        // Works like the line button, with 2 as the on value.
        public void onClick(View arg0) {
            mCircleState = (mCircleState == 0) ? 2 : 0;
            if (mCircleState == 0) {
                mIVCircle.setImageResource(R.drawable.brivivan_m3c_live_laser_circle);
            } else {
                closeLaserEight();
                closeLaserLine();
                mIVCircle
                        .setImageResource(R.drawable.brivivan_m3c_live_laser_circle_select);
            }
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mCircleState)
                                .parseContent());
            }
            changeRecordstate();
        }
    };
    View.OnClickListener onEightClickListener = new View.OnClickListener() {
        // Works like the line button, with 3 as the on value.
        public void onClick(View arg0) {
            mEightState = (mEightState == 0) ? 3 : 0;
            if (mEightState == 0) {
                mIVEight.setImageResource(R.drawable.brivivan_m3c_live_laser_eight);
            } else {
                closeLaserLine();
                closeLaserCircle();
                mIVEight
                        .setImageResource(R.drawable.brivivan_m3c_live_laser_eight_select);
            }
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mEightState)
                                .parseContent());
            }
            changeRecordstate();
        }
    };
    View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        // isShown also requires every ancestor to be visible. The arrow icon follows the row's new
        // state.
        public void onClick(View arg0) {
            if (mLLControlCmd.isShown()) {
                mIVArrow.setImageResource(R.drawable.iblcamera_controlbar_button_normal);
                mLLControlCmd.setVisibility(View.GONE);
            } else {
                mLLControlCmd.setVisibility(View.VISIBLE);
                mIVArrow.setImageResource(R.drawable.iblcamera_controlbar_button_selected);
            }
        }
    };
    /**
     * 获取到命令 Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Handles every camera callback on the main thread. The what code is a session result, a
        // channel result, an IO control type or 98, and all of these share one numbering. A
        // message whose camera or device is not found in the shared lists is dropped before any
        // branch runs.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String requestDevice = bundle.getString("requestDevice");
            byte[] data = bundle.getByteArray("data");
            DeviceInfo device = null;
            MyCamera camera = null;
            // 判断哪台设备
            for (int i = 0; i < DeviceList.size(); i++) {
                if (DeviceList.get(i).UUID.equals(requestDevice)) {
                    device = DeviceList.get(i);
                    break;
                }
            }
            for (int i = 0; i < CameraList.size(); i++) {
                if (CameraList.get(i).getUUID().equals(requestDevice)) {
                    camera = CameraList.get(i);
                    break;
                }
            }
            int result = 0;
            if (device == null || camera == null) {
                return;
            }
            switch (msg.what) {
                // Status becomes connecting only while the session or channel 0 is still down, so
                // a late message cannot mark a live connection as connecting.
                case 1:// 连接中
                    if (camera != null) {
                        if (!camera.isSessionConnected()
                                || !camera.isChannelConnected(0)) {
                            if (device != null) {
                                device.Status = getText(
                                        R.string.connstus_connecting)
                                        .toString();
                                device.ConStatus = msg.what;
                                device.Online = false;
                            }
                        }
                    }
                    break;
                case 2:// 连接成功
                    // The device is marked online only when both the session and channel 0 are up.
                    // For the camera on screen, startShow runs on a new thread because it sends
                    // requests to the camera; monitorshowhandler then enables drawing on the main
                    // thread.
                    if (camera != null) {
                        if (camera.isSessionConnected()
                                && camera.isChannelConnected(0)) {
                            if (device != null) {
                                device.Status = getText(
                                        R.string.connstus_connected)
                                        .toString();
                                device.ConStatus = msg.what;
                                device.Online = true;
                            }
                            if (mCamera != null && mCamera == camera) {
                                Log.e(Tag, "CONNECTION_STATE_CONNECTED !! ");
                                new Thread(new Runnable() {
                                    public void run() {
                                        startShow();
                                        monitorshowhandler
                                                .sendEmptyMessage(0);
                                    }
                                }).start();
                            }

                        }
                    }
                    break;
                // Cases 3, 6 and 8 mark the device offline and, for the camera on screen, restart
                // loading. A wrong password (5) only updates the status.
                case 3:// 未登陆
                    if (device != null) {
                        device.Status = getText(R.string.connstus_disconnect)
                                .toString();
                        device.ConStatus = msg.what;
                        device.Online = false;
                    }
                    if (camera != null) {
                        ReconnectCamera(camera, device);
                    }
                    break;
                case 5:// 密码错误
                    if (device != null) {
                        device.Status = getText(
                                R.string.connstus_wrong_password).toString();
                        device.ConStatus = msg.what;
                        device.Online = false;
                    }
                    break;
                case 6:// 连接超时
                    if (device != null) {
                        device.Status = getText(R.string.connstus_disconnect)
                                .toString();
                        device.ConStatus = msg.what;
                        device.Online = false;
                    }
                    if (camera != null) {
                        ReconnectCamera(camera, device);
                    }
                    break;
                case 8:// 连接失败
                    if (device != null) {
                        device.Status = getText(
                                R.string.connstus_connection_failed).toString();
                        device.ConStatus = msg.what;
                        device.Online = false;
                    }
                    if (camera != null) {
                        ReconnectCamera(camera, device);
                    }
                    break;
                // Example of a stalled stream after loading: zero reports raise mLoadCount
                // 0→1→2→3, and the fourth consecutive zero calls startLoading and resets the
                // count. Any non-zero bitrate, or a zero while loading is still under way, resets
                // the count.
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    if (txtBitRate != null)
                        txtBitRate.setText(mVideoBPS + "KBps");
                    if (mVideoBPS == 0 && !mLoading) {
                        if (mLoadCount > 2) {
                            startLoading();
                            mLoadCount = 0;
                        } else {
                            mLoadCount++;
                        }
                    } else {
                        mLoadCount = 0;
                    }
                    break;
                // The first payload byte decides the result: 0 clears all three patterns, 1 sets
                // the laser state and icon to on, and any other value is ignored.
                case 270:
                    result = data[0];
                    if (result == 0) {
                        closeLaserLine();
                        closeLaserCircle();
                        closeLaserEight();
                    } else if (result == 1) {
                        mLaserState = result;
                        setLaserState();
                    }
                    break;
                // The little-endian int names a pattern by the value it was started with (1 line,
                // 2 circle, 3 eight), and only that pattern is cleared.
                case 1026:
                    result = Packet.byteArrayToInt_Little(data, 0);
                    switch (result) {
                        case 1:
                            closeLaserLine();
                            break;
                        case 2:
                            closeLaserCircle();
                            break;
                        case 3:
                            closeLaserEight();
                            break;
                    }
                    break;
                // Takes the reported laser state as it is and redraws the icon; no request is sent
                // back.
                case 8817:
                    result = Packet.byteArrayToInt_Little(data, 0);
                    mLaserState = result;
                    setLaserState();
                    break;
                case 8819:
                    result = Packet.byteArrayToInt_Little(data, 0);
                    break;
                // Only reports from the camera on screen are parsed. After the first four bytes,
                // the payload holds up to 41 three-byte records (a type, then two value bytes),
                // and reading stops at the first record of type 0. Type 4 keeps only the last
                // byte. With no type-0 record the loop reads up to index 126, so the payload must
                // then have at least 127 bytes. A report from another camera returns and skips the
                // Mode update.
                case 8773:
                    if (mCamera == camera) {
                        for (int i = 0; i < 41; i++) {
                            if (data[4 + 3 * i] != 0) {
                                switch (data[4 + 3 * i]) {
                                    case 1:
                                        // Types 1 and 2 build a signed 16-bit value, high byte
                                        // first, that replaces the last one: bytes 0x01 then 0x2C
                                        // give 1, then 256, then 300; 0xFF then 0xF6 give -10.
                                        mTemperature = data[4 + 3 * i + 1];
                                        mTemperature = mTemperature << 8;
                                        mTemperature |= data[4 + 3 * i + 2] & 0xFF;
                                        break;
                                    case 2:
                                        mHumidity = data[4 + 3 * i + 1];
                                        mHumidity = mHumidity << 8;
                                        mHumidity |= data[4 + 3 * i + 2] & 0xFF;
                                        break;
                                    case 4:
                                        mAirQuality = data[4 + 3 * i + 2];
                                        break;
                                }
                            } else {
                                break;
                            }
                        }
                        showAirCondition();
                        break;
                    }
                    return;
            }
            // Each branch that ends in break records the camera's session mode on the device; the
            // two early returns skip this step.
            if (device != null && camera != null) {
                device.Mode = camera.getSessionMode();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 加载完成 Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler loadhandler = new Handler() {
        // Posted from receiveFrameYuvData. It hides the progress bar and enables the controls on
        // the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setControlEnable(true);
                    mPBMonitor.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 截屏监听
     */
    public View.OnClickListener btnSnapShotOnClickListener = new View.OnClickListener() {
        // Requires a connected channel and a finished load. FnBmpSave receives bmphandler, which
        // plays the thumbnail animation when it gets what 98.
        public void onClick(View v) {
            if (mCamera != null) {
                if (!mCamera.isChannelConnected(mSelectedChannel)) {
                    return;
                }
            } else {
                return;
            }
            if (bSameBmpFlag || mLoading) {
                return;
            }
            mSaveBmp = new FnBmpSave(LiveViewActivity.this, mCamera, mSelectedChannel,
                    mDevUID, bmphandler).SaveBmp();
            return;
        }
    };
    /**
     * 视频截屏 Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler bmphandler = new Handler() {
        // The animation runs only if a monitor exists, no thumbnail animation is already running
        // (newIV is null) and a bitmap was saved. The block flag is cleared in every case.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    if (monitor != null && newIV == null && mSaveBmp != null) {
                        showAnimation();
                    }
                    bSameBmpFlag = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 录像监听
     */
    private View.OnClickListener btnVideoRecordOnClickListener = new View.OnClickListener() {
        // Uses the same connection and load checks as the snapshot button. Starting a recording
        // needs enough free storage according to checkMemFreeSize, otherwise a toast is shown;
        // tapping again stops the recording.
        public void onClick(View v) {
            if (mCamera != null) {
                if (!mCamera.isChannelConnected(mSelectedChannel)) {
                    return;
                }}

            else{
                return;
            }
            if (mLoading) {
                return;
            }
            if (!mIsRecording) {
                if (!checkMemFreeSize()) {
                    Toast.makeText(LiveViewActivity.this, R.string.liveview_sdcard_space_not_enough, Toast.LENGTH_LONG)
                            .show();
                }else {
                    openRecord();
                }
            }else {
                stopRecord();}

        }
    };
    /**
     * 定时器监听
     */
    Chronometer.OnChronometerTickListener ticklistener = new Chronometer.OnChronometerTickListener() {

        // The limit is 1000*60*60 = 3,600,000 ms, one hour from the base set in openRecord or
        // setupView. Once it is passed the recording stops, which also stops the ticks, and
        // listening is closed unless mIsListeningBeforeRecord is set.
        public void onChronometerTick(Chronometer arg0) {
            long time = SystemClock.elapsedRealtime() - timer.getBase();
            if (time > 1000 * 60 * 60) {
                stopRecord();
                if (!mIsListeningBeforeRecord & mIsListening) {
                    closeListen();
                }
            }

        }
    };
    /**
     * Read by the tick listener and onStop to decide whether listening closes together with the
     * recording.
     */
    private boolean mIsListeningBeforeRecord = false;
    /**
     * 监听命令
     */
    private boolean mIsListening = false;
    private View.OnClickListener btnAudioListenOnClickListener = new View.OnClickListener() {
        // Listen and talk exclude each other: opening listen first closes talk.
        public void onClick(View v) {
            if (mCamera != null) {
                if (!mCamera.isChannelConnected(mSelectedChannel)) {
                    return;
                }
            } else return;
            if (mLoading) {
                return;
            }
            if (mIsListening) {
                closeListen();
            } else {
                if (mIsSpeaking) {
                    closeSpeak();
                }
                openListen();
            }
        }
    };
    private boolean mIsSpeaking = false;
    private View.OnClickListener btnAudioTalkOnClickListener = new View.OnClickListener() {
        // Mirror of the listen button: opening talk first closes listen.
        public void onClick(View v) {
            if (mCamera != null) {
                if (!mCamera.isChannelConnected(mSelectedChannel)) {
                    return;
                }
            } else {
                return;
            }
            if (mLoading) {
                return;
            }
            if (mIsSpeaking) {
                closeSpeak();
            } else {
                if (mIsListening) {
                    closeListen();
                }
                openSpeak();
            }
        }
    };
    /**
     * 视频播放
     */
    @SuppressLint("HandlerLeak")
    private Handler showhandler = new Handler() {
        // Lets ShowVideo start ReconnectCurrentCamera from the main thread's queue.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ReconnectCurrentCamera();
                    break;
                default:
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler monitorshowhandler = new Handler() {
        // Worker threads post here so that monitor.setShowEnable runs on the main thread. The step
        // is skipped once quit has cleared monitor.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (monitor != null) {
                        monitor.setShowEnable();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Only RINGING pauses audio and only IDLE restores it. OFFHOOK does nothing, so a call
            // dialled from this phone pauses neither listen nor talk.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    setAfterPhone();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    setBeforePhone();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CustomBroadcastReceiver phoneReceiver;

    /**
     * Keeps the screen on and builds the layout for the current rotation: 90 or 270 degrees picks
     * landscape. requestWindowFeature has to come before setContentView, which the layout setup
     * calls. The layout is built before connectToCamera sets mCamera, so its setMonitor and
     * setControlEnable calls return early; onStart's showCamera attaches the monitor later. Both
     * NotifyType objects must exist before onStart, because ShowVideo uses mNotify.
     */
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ExampleTheme);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int rotation = display.getOrientation();
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            setupViewInLandscapeLayout();
        } else {
            setupViewInPortraitLayout();
        }
        mNotify = new NotifyType();
        mLaserNotify = new NotifyType();
        connectToCamera();
        phoneReceiver = new CustomBroadcastReceiver();
        IntentFilter phonefilter = new IntentFilter();
        phonefilter
                .addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneReceiver, phonefilter);
        instance = this;
    }

    // 连接设备
    private void connectToCamera() {
        // The starting intent must carry cam_id and dev_uid. The listener is registered only when
        // both lookups succeed. Otherwise mCamera or mDevice stays null, and showCamera in onStart
        // reads mDevice.
        Bundle bundle = this.getIntent().getExtras();
        mCamID = bundle.getString("cam_id");
        mDevUID = bundle.getString("dev_uid");
        mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore()
                .getMyCamera(mDevUID, mCamID);
        mDevice = BriviVanApplication.getInstance().getBriviVanCameraCore()
                .getDeviceInfo(mDevUID, mCamID);
        if (mCamera != null && mDevice != null) {
            mCamera.registerIOTCListener(this); // 监听设备回调接口
        }
    }

    /**
     * Each time the screen is shown again, loading and the first-show flag are set and the stream
     * is restarted through showCamera.
     */
    protected void onStart() {
        mContext = this;
        mStart = true;
        mLoading = true;
        showCamera(); // 显示设备视频画面
        super.onStart();
    }

    /**
     * Stops the stream on a background thread, ends any listening tied to the recording, and ends
     * the recording itself. It then posts 1 to mNotify so the reconnect loop ends at its wait;
     * onStart brings the stream back.
     */
    protected void onStop() {
        if (mCamera != null) {
            stopShow();
            if (!mIsListeningBeforeRecord & mIsListening & mIsRecording) {
                closeListen();
            }
            if (mIsRecording) {
                stopRecord();
            }
            mNotify.SetNotifyCommType(1);
        }
        super.onStop();
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onDestroy() {
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        // The receiver registers the call-state listener; it goes with the screen.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
                PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

    /**
     * Android calls this instead of recreating the activity only when the activity handles the
     * change itself. Each layout call re-inflates the views, finds every view field again and
     * re-attaches the monitor through setMonitor. The known frame size is then given to the new
     * monitor so drawing resumes without a new load.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupViewInLandscapeLayout();
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupViewInPortraitLayout();
        }
        if (monitor != null) {
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                monitor.updateVideoData(mVideoWidth, mVideoHeight);
                monitor.setShowEnable();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by both layouts after setContentView. timer must already point at the new layout's
     * chronometer, because an ongoing recording restarts it here from start_time. The progress bar
     * and the controls follow mLoading, so a rotation during loading keeps them locked.
     */
    private void setupView() {

        this.IV_snapshot = ((ImageView) findViewById(R.id.IVSnaphot));
        this.IV_snapshot.setOnClickListener(this.btnSnapShotOnClickListener);

        this.IV_record = ((ImageView) findViewById(R.id.IVRecord));
        this.IV_record.setOnClickListener(this.btnVideoRecordOnClickListener);

        this.IV_listen = ((ImageView) findViewById(R.id.IVListen));
        this.IV_listen.setOnClickListener(this.btnAudioListenOnClickListener);

        this.IV_talk = ((ImageView) findViewById(R.id.IVSpeak));
        this.IV_talk.setOnClickListener(this.btnAudioTalkOnClickListener);
        this.IV_snapshot.setAdjustViewBounds(true);
        this.IV_record.setAdjustViewBounds(true);
        this.IV_listen.setAdjustViewBounds(true);
        this.IV_talk.setAdjustViewBounds(true);
        if (mIsRecording) {
            timer.setBase(start_time);
            timer.setOnChronometerTickListener(ticklistener);
            timer.start();
            timer.setVisibility(View.VISIBLE);
        }
        this.mIVAirCondition1 = (ImageView) findViewById(R.id.iv_ari_condition1);
        this.mIVAirCondition2 = (ImageView) findViewById(R.id.iv_ari_condition2);
        this.mIVAirCondition3 = (ImageView) findViewById(R.id.iv_ari_condition3);
        this.mIVAirCheck = (ImageView) findViewById(R.id.iv_ari_check);
        showAirCondition();

        this.mPBMonitor = ((ProgressBar) findViewById(R.id.ProgressBarMonitor));
        if (this.mLoading)
            this.mPBMonitor.setVisibility(View.VISIBLE);
        else {
            this.mPBMonitor.setVisibility(View.GONE);
        }
        setControlEnable(!this.mLoading);
    }

    /**
     * 显示视频数据(水平)
     */
    private void setupViewInLandscapeLayout() {
        // Landscape is full screen and starts with the control bar hidden; taps on the monitor
        // toggle it. No exit, setup or laser views are looked up here, so the laser icon is only
        // redrawn in portrait.
        setContentView(R.layout.live_view_landscape);
        this.mIsInLandscape = true;
        fullScreenChange(true);
        txtBitRate = ((TextView) findViewById(R.id.txtBitRate));
        llTempAndHum = ((LinearLayout) findViewById(R.id.llTempAndHum));
        txtTemperature = ((TextView) findViewById(R.id.txtTemperature));
        txtHumidity = ((TextView) findViewById(R.id.txtHumidity));
        timer = (Chronometer) findViewById(R.id.chronometer);
        setupView();
        mLLControl = (LinearLayout) findViewById(R.id.LLControl);
        rlMonitor = (RelativeLayout) findViewById(R.id.rlMontor);
        setMonitor();
        mLLControl.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示视频数据
     */
    private void setupViewInPortraitLayout() {
        // Portrait also finds the camera name, exit, setup, laser and pattern buttons.
        // setLaserState at the end redraws the laser icon from mLaserState after re-inflation, and
        // the exit button leaves through animfinish, which runs quit.
        setContentView(R.layout.live_view_portrait);
        this.mIsInLandscape = false;
        fullScreenChange(false);
        txtBitRate = ((TextView) findViewById(R.id.txtBitRate));
        this.llTempAndHum = ((LinearLayout) findViewById(R.id.llTempAndHum));
        this.txtTemperature = (TextView) findViewById(R.id.txtTemperature);
        this.txtHumidity = (TextView) findViewById(R.id.txtHumidity);
        timer = (Chronometer) findViewById(R.id.chronometer);
        mTVCameraName = (TextView) findViewById(R.id.TVCameraName);
        rlMonitor = (RelativeLayout) findViewById(R.id.rlMontor);
        mLLControl = (LinearLayout) findViewById(R.id.LLControl);
        if (mTVCameraName != null) {
            if (mCamera != null) {
                mTVCameraName.setText(mCamera.getName());
            }
        }
        setupView();
        setMonitor();
        TV_Public = ((TextView) findViewById(R.id.TVPublic));
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                animfinish();
            }
        });
        this.mIVSetup = ((ImageView) findViewById(R.id.IVSetup));
        this.mIVSetup.setOnClickListener(this.btnSetupOnClickListener);

        this.mIVLaser = (ImageView) findViewById(R.id.iv_laser);
        this.mIVLine = (ImageView) findViewById(R.id.iv_line);
        this.mIVCircle = (ImageView) findViewById(R.id.iv_circle);
        this.mIVEight = (ImageView) findViewById(R.id.iv_eight);
        this.mIVArrow = (ImageView) findViewById(R.id.iv_arrow);
        this.mLLControlCmd = (LinearLayout) findViewById(R.id.ll_cmd_control);
        this.mIVLaser.setOnClickListener(onLaserClickListener);
        this.mIVLine.setOnClickListener(onLineClickListener);
        this.mIVCircle.setOnClickListener(onCircleClickListener);
        this.mIVEight.setOnClickListener(onEightClickListener);
        this.mIVArrow.setOnClickListener(onArrowClickListener);
        setLaserState();
    }

    /**
     * The old monitor is detached first, so the camera stops feeding a view from the discarded
     * layout. With no camera or device the method returns after that step, and monitor still
     * refers to the detached view.
     */
    private void setMonitor() {
        if (monitor != null) {
            monitor.detachCamera();
        }
        if (mCamera == null || mDevice == null) {
            return;
        }
        monitor = ((Monitor) findViewById(R.id.monitor));
        monitor.attachCamera(mCamera, mDevice.ChannelIndex);
        if (monitor != null)
            monitor.setOnEventListener(new Monitor.OnEventListener() {
                public void onSingleTapUp() {
                    if (mIsInLandscape) {
                        // The tap toggles the control bar only in landscape.
                        if (mLLControl.getVisibility() == View.VISIBLE) {
                            mLLControl.setVisibility(View.INVISIBLE);
                        } else {
                            mLLControl.setVisibility(View.VISIBLE);
                        }
                    }
                }

                public void OnShowNoControlMonitorMovementSupported() {

                    Toast toast = Toast.makeText(LiveViewActivity.this, getText(R.string.liveview_not_control_supported), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                public void OnLongPress() {
                }

                public void OnShowPress() {
                }
            });
    }

    /**
     * Does nothing when mCamera is null, so a second call has no effect. Clearing bAppRunFlg and
     * posting 1 ends the reconnect loop. The snapshot is taken before stopMedia, while the stream
     * is still up. It is stored only when smaller than 0x80000 = 524288 bytes, but the result
     * bundle carries it at any size. mCamera is set to null after the listener is removed, so
     * queued messages no longer match the camera on screen.
     */
    private void quit() {
        if (mCamera != null) {

            bAppRunFlg = false;
            mNotify.SetNotifyCommType(1);
            final byte[] snapshot = DatabaseManager
                    .getByteArrayFromBitmap(mCamera
                            .Snapshot(mSelectedChannel));
            DatabaseManager dm = new DatabaseManager(this);
            dm.updateDeviceChannelByUID(mDevUID, mSelectedChannel);
            if (snapshot != null && snapshot.length < 0x80000) {
                dm.updateDeviceSnapshotByUID(mDevUID, snapshot);
            }
            stopMedia();
            if (monitor != null) {
                monitor.detachCamera();
                monitor = null;
            }
            if (mCamera != null) {
                mCamera.unregisterIOTCListener(this);
                mCamera = null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("cam_id", mCamID);
            bundle.putString("dev_uid", mDevUID);
            bundle.putByteArray("snapshot", snapshot);
            bundle.putInt("camera_channel", mSelectedChannel);
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            this.setResult(RESULT_OK, mIntent);
        }
    }

    /**
     * 监视器数据监听回调
     *
     * @param camera         RemoteCamera
     * @param sessionChannel 通道
     * @param bmp            视频帧获取
     */
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        // Only frames from the camera and channel on screen update the stored size; all other
        // frames are ignored.
        if ((mCamera == camera) && (sessionChannel == mSelectedChannel)) {
            if ((bmp.getWidth() != mVideoWidth)
                    || (bmp.getHeight() != mVideoHeight)) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    /**
     * 信息帧监听回调
     *
     * @param camera  RemoteCamera
     * @param bitRate 码率
     */
    public void receiveFrameInfo(Camera camera, int sessionChannel,
                                 long bitRate, int frameRate, int onlineNm, int frameCount,
                                 int incompleteFrameCount) {
        // mVideoBPS is written on the callback's thread. The message carries only the UUID and the
        // channel, and handler reads the field when it runs. Unlike the other callbacks, this
        // message is sent without delay.
        if ((mCamera == camera) && (sessionChannel == mSelectedChannel)) {
            mVideoBPS = bitRate;
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
            bundle.putInt("avChannel", sessionChannel);
            Message message = handler.obtainMessage();
            message.what = STS_CHANGE_CHANNEL_STREAMINFO;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 监听回调
     *
     * @param camera     RemoteCamera
     * @param resultCode 错误信息
     */
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // The session result code becomes what and is handled 1000 ms later, so handler's connect
        // branches read the connection state as it is at that point.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
        Message message = handler.obtainMessage();
        message.what = resultCode;
        message.setData(bundle);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 设备信息回调
     *
     * @param camera     RemoteCamera
     * @param resultCode 设备返回数据
     */
    public void receiveChannelInfo(Camera camera, int sessionChannel,
                                   int resultCode) {
        // Channel results use the same what codes as session results, so both take the same
        // branches in handler.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
        bundle.putInt("sessionChannel", sessionChannel);
        Message message = handler.obtainMessage();
        message.what = resultCode;
        message.setData(bundle);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 数据返回回调
     *
     * @param camera          RemoteCamera
     * @param avIOCtrlMsgType 命令类型
     * @param data            设备返回数据
     */
    public void receiveIOCtrlData(Camera camera, int sessionChannel,
                                  int avIOCtrlMsgType, byte[] data) {
        // The IO control type becomes what and the payload travels as data. handler reads it 1000
        // ms later in branches 270, 1026, 8773, 8817 and 8819.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
        bundle.putInt("sessionChannel", sessionChannel);
        bundle.putByteArray("data", data);
        Message message = handler.obtainMessage();
        message.what = avIOCtrlMsgType;
        message.setData(bundle);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * ViewSwitcher.ViewFactory hook: each child of the switcher is a plain TextView.
     */
    public View makeView() {
        return new TextView(this);
    }

    /**
     * 帧图片YUV数据回调
     *
     * @param camera    RemoteCamera
     * @param avChannel 通道
     * @param yuvdata   YUV数据
     * @param nWidth    宽度
     * @param nHeight   高度
     */
    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel,
                                    byte[] yuvdata, int nWidth, int nHeight) {
        // The first frame from the camera on screen ends loading, but only while no stop is
        // running and a progress bar exists; this is the only place mLoading becomes false.
        // loadhandler then unlocks the controls and monitorshowhandler enables drawing, both on
        // the main thread.
        if ((mCamera == camera) && (avChannel == mSelectedChannel)) {
            if ((nWidth != mVideoWidth) || (nHeight != mVideoHeight)) {
                mVideoWidth = nWidth;
                mVideoHeight = nHeight;
            }
            if (mLoading) {
                if (mPBMonitor != null && !mBStopping) {
                    loadhandler.sendEmptyMessage(0);
                    monitorshowhandler.sendEmptyMessage(0);
                    mLoading = false;
                }
            }
        }
    }

    /**
     * Full screen sets FLAG_FULLSCREEN and adds FLAG_LAYOUT_NO_LIMITS, which lets the window
     * extend outside the screen; leaving full screen clears both flags.
     */
    public void fullScreenChange(boolean bFullScreen) {
        final WindowManager.LayoutParams attrs = getWindow()
                .getAttributes();
        if (!bFullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @SuppressLint("NewApi")
    private void showAnimation() {
        // Places a copy of the saved bitmap at the monitor's screen position and size, adds it to
        // rlMonitor and plays R.anim.img_save. newIV stays non-null until the animation ends, and
        // bmphandler relies on that to skip a second animation.
        int[] location = new int[2];
        monitor.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        final int w = monitor.getWidth();
        final int h = monitor.getHeight();
        newIV = new ImageView(this);
        newIV.setImageBitmap(mSaveBmp);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        lp.x = x;// 动画图片X坐标
        lp.y = y;// 动画图片Y坐标
        lp.height = h;// 动画图片高度
        lp.width = w;// 动画图片宽度
        newIV.setLayoutParams(lp);
        rlMonitor.addView(newIV);
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(
                this, R.anim.img_save);
        newIV.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                rlMonitor.removeView(newIV);
                newIV = null;
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    /**
     * Records with the current frame size. The chronometer base and start_time both come from
     * elapsedRealtime, so the display and any later re-inflated chronometer agree.
     */
    private void openRecord() {
        FnVideoSave.SaveVideo(mCamera, mDevUID, mSelectedChannel, mVideoWidth,
                mVideoHeight);
        mIsRecording = true;
        if (IV_record != null) {
            setRecordImg();
        }
        timer.setVisibility(View.VISIBLE);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.setOnChronometerTickListener(ticklistener);
        timer.start();
        start_time = SystemClock.elapsedRealtime();
    }

    /**
     * Needs a non-null mCamera. Resetting the base clears the displayed time before the
     * chronometer is hidden.
     */
    private void stopRecord() {
        mCamera.stopRecording(mSelectedChannel);
        mIsRecording = false;
        if (IV_record != null) {
            setRecordImg();
        }
        timer.setBase(SystemClock.elapsedRealtime());
        timer.stop();
        timer.setVisibility(View.INVISIBLE);
    }

    /**
     * Each audio helper calls the camera first, then sets its flag and redraws the icon when the
     * button exists.
     */
    private void openListen() {
        mCamera.startListening(mSelectedChannel);
        mIsListening = true;
        if (IV_listen != null) {
            setListenImg();
        }
    }

    private void closeListen() {
        mCamera.stopListening(mSelectedChannel);
        mIsListening = false;
        if (IV_listen != null) {
            setListenImg();
        }
    }

    private void openSpeak() {
        mCamera.startSpeaking(mSelectedChannel);
        mIsSpeaking = true;
        if (IV_talk != null) {
            setTalkImg();
        }
    }

    private void closeSpeak() {
        mCamera.stopSpeaking(mSelectedChannel);
        mIsSpeaking = false;
        if (IV_talk != null) {
            setTalkImg();
        }
    }

    /**
     * 显示设备视频
     */
    private void ShowVideo() {
        // Posting 1 lets an earlier reconnect loop end at its next wait. The start itself is
        // queued on showhandler, so ReconnectCurrentCamera runs after the current main-thread work
        // has finished.
        this.mNotify.SetNotifyCommType(1);
        this.showhandler.sendEmptyMessage(0);
    }

    /**
     * Runs on worker threads. It first sends request 8824 with mDevice.ChannelIndex and the
     * quality from getResolution, then starts the show on mSelectedChannel.
     */
    private void startShow() {
        int videoQuality = mCamera.getResolution();
        mCamera.sendIOCtrl(0, 8824,
                new SMsgAVIoctrlSetStreamQualityReq(mDevice.ChannelIndex, videoQuality).parseContent());
        mCamera.startShow(mSelectedChannel);
    }

    /**
     * Needs a non-null mDevice. It resets the frame size and loading state, locks the controls,
     * shows the progress bar, blanks the bitrate, hides temperature and humidity, re-attaches the
     * monitor, and finally starts the reconnect loop through ShowVideo.
     */
    private void showCamera() {
        mSelectedChannel = mDevice.ChannelIndex;
        mDevUID = mDevice.UID;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mLoading = true;
        setControlEnable(false); // 设置控制层所有操作按钮为不可用状态
        if (mPBMonitor != null) {
            mPBMonitor.setVisibility(View.VISIBLE);
        }
        if (mTVCameraName != null) {
            mTVCameraName.setText(mCamera.getName());
        }

        if (txtBitRate != null) {
            txtBitRate.setText("");
        }
        hideTempAndHum();
        setMonitor();
        ShowVideo();
    }

    /**
     * Acts only when both the camera and the device are the ones on screen.
     */
    private void ReconnectCamera(MyCamera camera, DeviceInfo device) {
        if (mCamera == camera) {
            if (device == mDevice) {
                startLoading();
            }

        }
    }

    /**
     * stopMedia sets mBStopping through stopShow before ReconnectCurrentCamera starts, so the new
     * loop waits for the stop to finish before it starts the show again.
     */
    private void startLoading() {
        mLoading = true;
        setControlEnable(false);
        if (mPBMonitor != null) {
            mPBMonitor.setVisibility(View.VISIBLE);
        }
        stopMedia();
        ReconnectCurrentCamera();
    }

    private synchronized void ReconnectCurrentCamera() {
        if (mCamera != null) {
            // Together with synchronized, this flag allows at most one reconnect thread. Only that
            // thread clears it, on every way out of its loop.
            if (mBConnecting) {
                return;
            }
            mBConnecting = true;
            mNotify.ClearNotifyCommType();
            new Thread(new Runnable() {
                public void run() {
                    // The loop runs until quit clears bAppRunFlg. A stop in progress (such as
                    // the one startLoading begins) is waited out before the next pass. Each
                    // pass does one of three things: reconnects an offline device, starts the
                    // stream once, or ends the thread. ConStatus 1 is what handler sets while a
                    // connection is under way, so that state is left alone.
                    while (bAppRunFlg) {
                        if (mBStopping) {
                            if (mNotify.GetNotifyCommType(100) == 1) {
                                break;
                            }
                            continue;
                        }
                        // Example: an offline device with ConStatus 6 is disconnected and
                        // reconnected, and 12000 is passed as the wait. Once the device is online,
                        // each pass with mLoading still true calls startShow again and waits with
                        // 5000. After the first frame clears mLoading, and with mStart already
                        // cleared, the next pass ends the loop.
                        int timeOut = 5000;
                        if ((mDevice != null) && (!mDevice.Online)
                                && (mCamera != null)
                                && (mDevice.ConStatus != 1)) {
                            mCamera.disconnect();
                            BriviVanApplication.getInstance()
                                    .getBriviVanCameraCore()
                                    .connectToCamera(mCamera);
                            timeOut = 12000;
                        } else if ((mCamera != null)
                                && (mLoading || mStart)) {
                            startShow();
                            mStart = false;
                            monitorshowhandler.sendEmptyMessage(0);
                        } else {
                            break;
                        }
                        // A result of 1 comes from the SetNotifyCommType(1) calls in ShowVideo,
                        // onStop or quit.
                        int commType = mNotify
                                .GetNotifyCommType(timeOut);
                        if (commType == 1) {
                            break;
                        }
                    }
                    mBConnecting = false;
                }
            }).start();
        }
    }

    /**
     * Needs the portrait layout, where mTVCameraName is found, and a non-null camera.
     */
    public void setCameraName() {
        mTVCameraName.setText(mCamera.getName());
    }

    /**
     * The camera and channel are copied into finals so the thread still works after quit sets
     * mCamera to null. mBStopping is set before the thread starts, so the reconnect loop and
     * receiveFrameYuvData see it at once.
     */
    void stopShow() {
        final MyCamera camera = this.mCamera;
        final int avChannel = this.mDevice.ChannelIndex;
        mBStopping = true;
        new Thread(new Runnable() {
            public void run() {
                camera.stopShow(avChannel);
                mBStopping = false;
            }
        }).start();
    }

    /**
     * Stops the show when a camera and device exist, then whichever of recording, listening and
     * talking is on. The flag checks skip media that are already off.
     */
    public void stopMedia() {
        if (mCamera != null && mDevice != null) {
            stopShow();
        }
        if (mIsRecording)
            stopRecord();
        if (mIsListening)
            closeListen();
        if (mIsSpeaking)
            closeSpeak();
    }

    private void hideTempAndHum() {
        // The values go with the hidden row; the next 8773 report sets them again.
        mTemperature = 0;
        mHumidity = 0;
        if (llTempAndHum != null) {
            llTempAndHum.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 1 to 4 light 0 to 3 green dots from the left, with the rest red; level 3 gives green,
     * green, red. Any other value, such as 0 before the first report, hides the dots and the check
     * icon. The four views must already be found, which setupView does before calling this.
     */
    private void showAirCondition() {
        if (mAirQuality > 0 && mAirQuality < 5) {
            switch (mAirQuality) {
                case 1:
                    mIVAirCondition1.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    mIVAirCondition2.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    mIVAirCondition3.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    break;
                case 2:
                    mIVAirCondition1.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    mIVAirCondition2.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    mIVAirCondition3.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    break;
                case 3:
                    mIVAirCondition1.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    mIVAirCondition2.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    mIVAirCondition3.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
                    break;
                case 4:
                    mIVAirCondition1.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    mIVAirCondition2.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    mIVAirCondition3.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
                    break;
            }
            mIVAirCondition1.setVisibility(View.VISIBLE);
            mIVAirCondition2.setVisibility(View.VISIBLE);
            mIVAirCondition3.setVisibility(View.VISIBLE);
            mIVAirCheck.setVisibility(View.VISIBLE);
        } else {
            mIVAirCondition1.setVisibility(View.INVISIBLE);
            mIVAirCondition2.setVisibility(View.INVISIBLE);
            mIVAirCondition3.setVisibility(View.INVISIBLE);
            mIVAirCheck.setVisibility(View.INVISIBLE);
        }
    }

    private class CustomBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each phone-state broadcast attaches listener for call-state changes; that listener
            // then drives setBeforePhone and setAfterPhone.
            if (!intent.getAction().equals(
                    Intent.ACTION_NEW_OUTGOING_CALL)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * When a call rings, remembers which audio path was on and closes it. Example: listening when
     * a call rings sets isPhoneListen and stops listening; when the call returns to IDLE,
     * setAfterPhone opens listening again.
     */
    private void setBeforePhone() {
        if (mIsListening) {
            isPhoneListen = true;
            closeListen();
        }
        if (mIsSpeaking) {
            isPhoneSpeak = true;
            closeSpeak();
        }
    }

    /**
     * Each flag is cleared before reopening, and a path that is already on again is not reopened.
     */
    private void setAfterPhone() {
        if (isPhoneListen) {
            isPhoneListen = false;
            if (!mIsListening) {
                openListen();
            }
        }
        if (isPhoneSpeak) {
            isPhoneSpeak = false;
            if (!mIsSpeaking) {
                openSpeak();
            }
        }
    }

    /**
     * Each button is enabled only when enable is true and the camera supports that feature;
     * otherwise it shows its disabled image. The laser button follows recording support, because
     * changeRecordstate starts a recording whenever the laser or a pattern is on. An alpha of 0x7D
     * = 125 out of 255 dims it to about half. The button fields must already be found.
     */
    private void setControlEnable(boolean enable) {
        if (mCamera == null) {
            return;
        }
        int alpha_disable = 0x7D;
        int alpha_enable = 0xFF;
        if (enable && mCamera.getCapturePictureSupported()) {
            IV_snapshot.setEnabled(true);
            IV_snapshot.setImageResource(R.drawable.snaphot_selector);
        } else {
            IV_snapshot.setEnabled(false);
            IV_snapshot
                    .setImageResource(R.drawable.snaphot_selector_disable);
        }
        if (enable && mCamera.getLocalRecordSupported()) {
            IV_record.setEnabled(true);
            setRecordImg();
            if (!mIsInLandscape && mIVLaser != null) {
                this.mIVLaser.setEnabled(true);
                this.mIVLaser.setAlpha(alpha_enable);
            }
        } else {
            IV_record.setEnabled(false);
            IV_record.setImageResource(R.drawable.iblrecordbutton_disable);
            if (!mIsInLandscape && mIVLaser != null) {
                this.mIVLaser.setEnabled(false);
                this.mIVLaser.setAlpha(alpha_disable);
            }
        }
        if (enable && mCamera.getControlListenSupported()) {
            IV_listen.setEnabled(true);
            setListenImg();
        } else {
            IV_listen.setEnabled(false);
            IV_listen.setImageResource(R.drawable.ibllistenbutton_disable);
        }
        if (enable && mCamera.getTurnSpeakerOnOrOffSupported()) {
            IV_talk.setEnabled(true);
            setTalkImg();
        } else {
            IV_talk.setEnabled(false);
            IV_talk.setImageResource(R.drawable.iblspeakbutton_disable);
        }
    }

    private void setListenImg() {
        if (mIsListening) {
            IV_listen.setImageResource(R.drawable.ibllistenbutton_selected);
        } else {
            IV_listen.setImageResource(R.drawable.ibllistenbutton);
        }
    }

    private void setTalkImg() {
        if (mIsSpeaking) {
            IV_talk.setImageResource(R.drawable.iblspeakbutton_selected);
        } else {
            IV_talk.setImageResource(R.drawable.iblspeakbutton);
        }
    }

    private void setRecordImg() {
        if (mIsRecording) {
            IV_record.setImageResource(R.drawable.iblrecordbutton_selected);
        } else {
            IV_record.setImageResource(R.drawable.iblrecordbutton);
        }
    }

    /**
     * Integer division by 1048576 (2^20), then a strict test against 2048. A size of 2048 *
     * 1048576 + 1048575 still gives 2048 and fails, while 2049 * 1048576 passes.
     */
    private boolean checkMemFreeSize() {
        return (TkBriviVanUtil.getAvailableExternalMemorySize() / 1048576L) > 2048L;
    }

    /**
     * 接口实现
     *
     * @see com.brivivan.m3c.Ui.MyActivity#Init()
     */
    @Override
    protected void Init() {
        // Hook from MyActivity that asks the camera, on channel 0, for its laser status with
        // request 8816.
        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 8816,
                    new SMsgAVIoctrlGetLaserStatusReq().parseContent());
        }
    }

    /**
     * quit runs before the base class, so the result intent and the cleanup are in place first.
     */
    @Override
    public void animfinish() {
        this.quit();
        super.animfinish();
    }

    /**
     * Sends mLaserState in request 8818. Both the laser button and laserhandler's switch-off use
     * it.
     */
    private void sendLaserCmd() {
        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 8818,
                    new SMsgAVIoctrlSetLaserStatusReq(mLaserState)
                            .parseContent());
        }
    }

    /**
     * Runs only in portrait, where mIVLaser belongs to the current layout.
     */
    private void setLaserState() {
        if (!mIsInLandscape) {
            if (mLaserState == 0) {
                mIVLaser.setImageResource(R.drawable.brivivan_m3c_live_laser_control);
            } else {
                mIVLaser.setImageResource(R.drawable.brivivan_m3c_live_laser_control_select);
            }
        }
    }

    /**
     * Runs on the main thread after the watch thread returns. It allows a new watch, stops any
     * recording, and switches the laser off and tells the camera if it is still on.
     */
    @SuppressLint("HandlerLeak")
    private Handler laserhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLaserFlag = false;
                    closelaserRecord();
                    if (mLaserState != 0) {
                        mLaserState = 0;
                        sendLaserCmd();
                        setLaserState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called after every laser or pattern change. Example: switching the line on starts a
     * recording and a watch; switching it off with everything else off signals mLaserNotify, the
     * watch returns, and laserhandler stops the recording.
     */
    private void changeRecordstate() {
        if (mLaserState == 0 && mLineState == 0 && mCircleState == 0
                && mEightState == 0) {
            // With the laser and every pattern off, mLaserNotify is signalled, which the watch
            // thread started below waits on.
            mLaserNotify.SetNotifyCommType(0);
        } else {
            openlaserRecord();
            // mLaserFlag keeps a single 30000 ms watch thread. When that thread returns,
            // laserhandler stops the recording and switches the laser off on the main thread.
            if (!mLaserFlag) {
                new Thread(new Runnable() {
                    public void run() {
                        mLaserNotify.ClearNotifyCommType();
                        mLaserNotify.GetNotifyCommType(30000);
                        laserhandler.sendEmptyMessage(0);
                    }
                }).start();
                mLaserFlag = true;
            }
        }
    }

    /**
     * Starts a recording only if none is running. With too little storage, each call shows the
     * toast and no recording starts.
     */
    private void openlaserRecord() {
        if (!mIsRecording) {
            if (!checkMemFreeSize()) {
                Toast.makeText(this, R.string.liveview_sdcard_space_not_enough, Toast.LENGTH_LONG)
                        .show();
            } else {
                openRecord();
            }
        }
    }

    private void closelaserRecord() {
        if (mIsRecording) {
            stopRecord();
        }
    }

    /**
     * Acts only when the pattern is on: it resets the state and icon, sends 0 in request 8820 and
     * re-evaluates recording. closeLaserCircle and closeLaserEight do the same for their patterns.
     */
    private void closeLaserLine() {
        if (mLineState != 0) {
            mLineState = 0;
            mIVLine.setImageResource(R.drawable.brivivan_m3c_live_laser_line);
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mLineState)
                                .parseContent());
            }
            changeRecordstate();
        }
    }

    private void closeLaserCircle() {
        if (mCircleState != 0) {
            mCircleState = 0;
            mIVCircle.setImageResource(R.drawable.brivivan_m3c_live_laser_circle);
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mCircleState)
                                .parseContent());
            }
            changeRecordstate();
        }
    }

    private void closeLaserEight() {
        if (mEightState != 0) {
            mEightState = 0;
            mIVEight.setImageResource(R.drawable.brivivan_m3c_live_laser_eight);
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 8820,
                        new SMsgAVIoctrlPlayLaserReq(mEightState)
                                .parseContent());
            }
            changeRecordstate();
        }
    }

}
