/*
 * Settings screen that reads and writes a camera's SD card recording flags (record on/off and
 * cover on/off) over the camera's IO control channel. onCreate looks up the camera by the
 * "dev_uid" and "cam_id" extras and registers this activity as its IOTC listener. Init sends the
 * get request, and the save button sends the two switch states. Replies arrive in
 * receiveIOCtrlData and are re-posted to a Handler, which sets the switches or shows a result
 * toast. The listener is unregistered in onDestroy.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetSDRecordReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetSDRecordReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.SlipButton;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

public class SettingSDCardRecordActivity extends MyActivity implements IRegisterIOTCListener {
    public static String Tag = SettingSDCardRecordActivity.class.getSimpleName();

    private String mDevUID;
    private String mCamID;
    private MyCamera mCamera = null;
    public DeviceInfo mDevice = null;

    private TextView mTitle;
    private Button btnExit;
    private Button btnOpt;

    private SlipButton mSBRecEnable, mSBCoverEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        Bundle bundle = getIntent().getExtras();
        mDevUID = bundle.getString("dev_uid");
        mCamID = bundle.getString("cam_id");

        // The lookup can yield no camera; every later send and the listener calls check mCamera
        // for null, so the screen still opens but stays inert.
        mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
        mDevice = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo(mDevUID, mCamID);

        if (mCamera != null)
            mCamera.registerIOTCListener(this);
        setupView();
    }

    public void setupView() {
        // requestWindowFeature has to run before setContentView, or Android throws; the custom
        // title layout is applied only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_sdcard_record_sel);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

        mTitle = (TextView) findViewById(R.id.TVTitle);
        mTitle.setText(R.string.setting_card_record_title);

        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animfinish();
            }
        });

        btnOpt = (Button) findViewById(R.id.btnOpt);
        btnOpt.setText(R.string.save);
        btnOpt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    // 8834: set SD card record request
                    mCamera.sendIOCtrl(0, 8834,
                            new SMsgAVIoctrlSetSDRecordReq(mSBRecEnable.isChecked() ? 1 : 0,
                                    mSBCoverEnable.isChecked() ? 1 : 0).parseContent());
                }
            }
        });

        mSBRecEnable = (SlipButton) findViewById(R.id.switch_record_rec_enable);
        mSBCoverEnable = (SlipButton) findViewById(R.id.switch_record_cover_enable);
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
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // The listener interface can deliver events from other cameras, so only replies from the
        // camera this screen opened are handled.
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);

            Message msg = new Message();
            // The IO control type becomes msg.what, so the handler can switch on it; the raw
            // payload travels in the bundle under "data".
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width, int height) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the camera from calling back into an activity that has been
        // destroyed.
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
        super.onDestroy();
    }

    @Override
    protected void Init() {
        // Only the get request is sent here; the switches keep their layout defaults until the
        // 8833 reply arrives and the handler sets them.
        initGetSDRecord();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");

            switch (msg.what) {
                // 8833: get SD card record response
                case 8833:
                    // Each flag is a little-endian 32-bit int. For example, the bytes 01 00 00 00
                    // 00 00 00 00 give rec_enable 1 and cover_enable 0. Any value other than 1
                    // leaves the switch off.
                    int rec_enable = Packet.byteArrayToInt_Little(data, 0);
                    int cover_enable = Packet.byteArrayToInt_Little(data, 4);

                    mSBRecEnable.setCheck(rec_enable == 1 ? true : false);
                    mSBCoverEnable.setCheck(cover_enable == 1 ? true : false);
                    break;

                // 8835: set SD card record response
                case 8835:
                    // A result of 0 means success; any other value shows the failure toast.
                    int result = Packet.byteArrayToInt_Little(data, 0);
                    if (result == 0) {
                        Toast.makeText(SettingSDCardRecordActivity.this, "SDCard录像设置成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SettingSDCardRecordActivity.this, "SDCard录像设置失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initGetSDRecord() {
        if (mCamera != null) {
            // 8832: get SD card record request
            mCamera.sendIOCtrl(0, 8832, new SMsgAVIoctrlGetSDRecordReq().parseContent());
        }
    }
}
