/*
 * Shows the memory card's size for one camera and lets the user format the card or open its
 * recording settings. onCreate finds the camera and its device info from the dev_uid and cam_id
 * extras and registers the activity as the camera's IOTC listener; onDestroy undoes the
 * registration. Init sends a type 8830 storage request, and camera replies reach
 * receiveIOCtrlData, which packs each one into a Message for the handler. The handler then updates
 * the size text and progress bar, or shows a toast for a format result. Tapping the format row
 * opens a confirm dialog whose Yes button sends the format request.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetExtStorageReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.MyProgressBar;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

public class SettingSDCardActivity extends MyActivity implements IRegisterIOTCListener {

    public static String Tag = "SettingSDCardActivity";
    /**
     * Holds the dialog returned by show() so the Yes and No listeners, which are built before it
     * exists, can dismiss it; each formatSDCard call replaces it.
     */
    private AlertDialog myFormatdialog;
    private String mDevUID;
    private String mCamID;
    /**
     * Null when the camera core has no camera for this uid and id, so each register, unregister
     * and send first checks for null.
     */
    private MyCamera mCamera = null;
    /**
     * Only its ChannelIndex is read, to build the storage request payload.
     */
    public DeviceInfo mDevice = null;
    private Button btnExit;
    private TextView mTitle;
    private RelativeLayout mFormatSDCard;
    private RelativeLayout mRecordSDCard;
    private TextView mTVSDCardInfo;
    private MyProgressBar mProgressbarSdcard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both extras are required: getExtras() returns null for an Intent with no extras, and the
        // getString calls below would then throw.
        Bundle bundle = this.getIntent().getExtras();
        mDevUID = bundle.getString("dev_uid");
        mCamID = bundle.getString("cam_id");
        mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
        mDevice = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo(mDevUID, mCamID);
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }

        setupView();
    }

    public void setupView() {
        // Android requires requestWindowFeature before setContentView, and setFeatureInt for the
        // custom title after it, so these three calls must stay in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_sdcard);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        mTitle = (TextView) findViewById(R.id.TVTitle);
        mTitle.setText(R.string.setting_card_setting_title);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                animfinish();
            }
        });

        mTVSDCardInfo = (TextView) findViewById(R.id.tv_tf_card_info);
        mProgressbarSdcard = (MyProgressBar) findViewById(R.id.progressbar_sdcard);
        // The bar works in whole percent from 0 to 100, and its value is set later by the handler.
        mProgressbarSdcard.setMax(100);

        mFormatSDCard = (RelativeLayout) findViewById(R.id.rl_format_tf_card);
        mFormatSDCard.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                formatSDCard();
            }
        });

        mRecordSDCard = (RelativeLayout) findViewById(R.id.rl_record_tf_card);
        mRecordSDCard.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes on the same cam_id and dev_uid extras, so the next screen can look up the
                // same camera.
                Intent intent = new Intent(SettingSDCardActivity.this, SettingSDCardRecordActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("cam_id", mCamID);
                mBundle.putString("dev_uid", mDevUID);
                intent.putExtras(mBundle);
                SettingSDCardActivity.this.startActivity(intent);
                SettingSDCardActivity.overridePendingTransitionEnter(SettingSDCardActivity.this);
            }
        });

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
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            byte[] data;
            bundle = msg.getData();
            data = bundle.getByteArray("data");

            switch (msg.what) {

                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP:
                    // The fifth payload byte is read as a signed value, so a stored 254 reads as
                    // -2. A result of 0, a result of -2 and any other value each get their own
                    // toast.
                    int Result = data[4];
                    if (Result == 0)
                        Toast.makeText(SettingSDCardActivity.this, "SDCard格式化成功", Toast.LENGTH_LONG)
                                .show();
                    else if (Result == -2)
                        Toast.makeText(SettingSDCardActivity.this, "SDCard未插或者识别出错", Toast.LENGTH_LONG)
                                .show();
                    else
                        Toast.makeText(SettingSDCardActivity.this, "SDCard格式化失败", Toast.LENGTH_LONG)
                               .show();
                    break;
                case 8831:
                    // Sizes in MB, read from offsets 28 and 32
                    int total_size = Packet.byteArrayToInt_Little(data, 28);
                    int free_size = Packet.byteArrayToInt_Little(data, 32);
                    // Used size is total minus free. For example, total 1000 and free 250 shows
                    // Use size: 750MB.
                    mTVSDCardInfo.setText("Total size : "+total_size + "MB"+" Use size: "+ (total_size - free_size)+"MB");
                    // The bar is skipped when either size is 0, which also avoids dividing by
                    // zero. It shows the free share in whole percent by integer division, so free
                    // 250 of total 1000 gives 25.
                    if((total_size != 0)&&(free_size!=0)){
                        mProgressbarSdcard.setProgress(free_size*100 / total_size);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from this activity's camera are handled. The message type becomes msg.what
        // so the handler can switch on it.
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);

            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            // Hands the payload to the handler, so the views are changed on the main thread and
            // not on the thread that calls this method.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width, int height) {

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the camera stops calling back into this
        // finished activity.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void Init() {
        initGetExtStorage();
    }

    /**
     * Sends a type 8830 request on AV channel 0, with a payload built from the device's channel
     * index.
     */
    private void initGetExtStorage() {
        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 8830,
                    new SMsgAVIoctrlGetExtStorageReq(mDevice.ChannelIndex).parseContent());
        }
    }

    private void formatSDCard() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_custom_view, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setView(layout);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_delete_title);
        tv_title.setText(R.string.setting_format_tf_card_dialog_title);
        TextView tv_context = (TextView) layout.findViewById(R.id.tv_delete_notice);
        tv_context.setText(R.string.setting_format_tf_card_dialog_context);

        Button btnYes = (Button) layout.findViewById(R.id.btnYes);
        Button btnNo = (Button) layout.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCamera != null) {
                    // Sends the format request with argument 0. The outcome comes back later as
                    // IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP and the handler shows it as a toast.
                    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq
                            .parseContent(0));
                }
                // The dialog closes whether or not there was a camera to send the request to.
                myFormatdialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myFormatdialog.dismiss();
            }
        });
        // show() builds and displays the dialog. The reference is stored only here, so the button
        // listeners can use it only once they are clicked after this line.
        myFormatdialog = dialog.show();
    }
}
