/*
 * Storage screen for one camera, with a usage bar, a recording switch and a format button.
 * onCreate reads the dev_uid, cam_id and bing_type extras, finds the camera and registers as its
 * listener; onDestroy unregisters it. Init sets the bar to 0% and sends a type 8830 storage
 * request and a type 8832 record request. Replies pass through receiveIOCtrlData to the handler,
 * which sends sizes to showSDStorage, the record flag to the switch and format results to
 * showFormatSDStorage. The format button works only when bing_type is missing or "0" and, after a
 * size reply, only while that reply gives a total above 0.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetExtStorageReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlGetSDRecordReq;
import com.brivivan.m3c.Pack.Tutk.SMsgAVIoctrlSetSDRecordReq;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.MyProgressBar;
import com.brivivan.m3c.Ui.Control.SlipButton;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

public class SettingSDCardExActivity extends MyActivity implements IRegisterIOTCListener {
    public static String Tag = "SettingSDCardExActivity";
    private AlertDialog myFormatdialog;
    private String mDevUID;
    private String mCamID;
    /**
     * Taken from the bing_type extra. Formatting is offered only when this is null or "0".
     */
    private String mBindType;
    private MyCamera mCamera = null;
    public DeviceInfo mDevice = null;
    private Button btnExit;
    private TextView mTitle;
    private RelativeLayout mFormatSDCard;
    private RelativeLayout mRecordSDCard;
    private TextView mTVSDCardInfo;
    private MyProgressBar mProgressbarSdcard;
    /**
     * The arrow and the percent label are moved sideways by setProgressPercent so they follow the
     * filled end of the bar.
     */
    private ImageView mIVProgressArrow;
    private TextView mTVProgress;
    /**
     * Each change is sent to the camera. The switch is usable only after a size reply that reports
     * a nonzero total.
     */
    private SlipButton mSBRecEnable;
    private TextView mTVUsed;
    private TextView mTVTotal;
    private Button mBtnFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle bundle = this.getIntent().getExtras();
        mDevUID = bundle.getString("dev_uid");
        mCamID = bundle.getString("cam_id");
        // The extra may be absent. A null value is treated the same as "0" in every format-button
        // check.
        mBindType = bundle.getString("bing_type");
        mCamera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCamera(mDevUID, mCamID);
        mDevice = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo(mDevUID, mCamID);
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }

        setupView();
    }

    public void setupView() {
        // Android requires requestWindowFeature before setContentView, and setFeatureInt for the
        // custom title after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_sdcard_ex);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        mTitle = (TextView) findViewById(R.id.TVTitle);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                animfinish();
            }
        });

        mProgressbarSdcard = (MyProgressBar) findViewById(R.id.progressbar_sdcard);
        mProgressbarSdcard.setMax(100);

        mBtnFormat = (Button) findViewById(R.id.format_button);
        mBtnFormat.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                formatSDCard();
            }
        });

        mIVProgressArrow = (ImageView) findViewById(R.id.iv_process_arrow);
        mTVProgress = (TextView) findViewById(R.id.tv_process);

        mSBRecEnable = (SlipButton) findViewById(R.id.switch_record_rec_enable);
        mSBRecEnable.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (mCamera != null) {
                    // Sends type 8834 with 1 or 0 for the new state, plus a fixed second argument
                    // of 1.
                    mCamera.sendIOCtrl(0, 8834, new SMsgAVIoctrlSetSDRecordReq(CheckState ? 1 : 0, 1).parseContent());
                }
            }
        });
        // Enabled once the storage info reports a card
        mSBRecEnable.setEnabled(false);

        mTVUsed = (TextView) findViewById(R.id.tv_used);
        mTVTotal = (TextView) findViewById(R.id.tv_totle);
        // Formatting is only allowed when bing_type is missing or "0"
        if (mBindType == null || mBindType.equals("0")) {
            mBtnFormat.setBackgroundResource(R.color.m3c_sdcard_format_bg);
            mBtnFormat.setTextColor(getResources().getColor(R.color.white));
            mBtnFormat.setEnabled(true);
        } else {
            mBtnFormat.setBackgroundResource(R.color.m3c_sdcard_format_disable);
            mBtnFormat.setTextColor(getResources().getColor(R.color.gray));
            mBtnFormat.setEnabled(false);
        }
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
                    // The fifth byte is read as a signed value. Only a result of 0 changes the
                    // screen.
                    int Result = data[4];
                    showFormatSDStorage(Result);
                    break;
                case 8831:
                    // Sizes in MB, read from offsets 28 and 32
                    int total_size = Packet.byteArrayToInt_Little(data, 28);
                    int free_size = Packet.byteArrayToInt_Little(data, 32);
                    // The bar and the "used" text take the used size, what the free size leaves
                    showSDStorage(total_size, total_size - free_size);

                    // The button is set again on every size reply. With no bind restriction it
                    // follows the card: for example, a total of 0 greys the button out. A nonzero
                    // bing_type keeps it disabled whatever the card reports.
                    if (mBindType == null || mBindType.equals("0")) {
                        if (total_size > 0) {
                            mBtnFormat.setBackgroundResource(R.color.m3c_sdcard_format_bg);
                            mBtnFormat.setTextColor(getResources().getColor(R.color.white));
                            mBtnFormat.setEnabled(true);
                        } else {
                            mBtnFormat.setBackgroundResource(R.color.m3c_sdcard_format_disable);
                            mBtnFormat.setTextColor(getResources().getColor(R.color.gray));
                            mBtnFormat.setEnabled(false);
                        }
                    } else {
                        mBtnFormat.setBackgroundResource(R.color.m3c_sdcard_format_disable);
                        mBtnFormat.setTextColor(getResources().getColor(R.color.gray));
                        mBtnFormat.setEnabled(false);
                    }

                    break;
                case 8833:
                    // Reads the first little-endian int of the reply. Only 1 turns the switch on;
                    // any other value turns it off.
                    int rec_enable = Packet.byteArrayToInt_Little(data, 0);
                    mSBRecEnable.setCheck((rec_enable == 1) ? true : false);
                    break;
                case 8835:
                    Packet.byteArrayToInt_Little(data, 0);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from this activity's camera are handled. The type is carried as msg.what,
        // and the handler thread does the view work.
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

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width, int height) {

    }

    @Override
    protected void onDestroy() {
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void Init() {
        // Puts the bar, arrow and label at 0% before any reply arrives.
        setProgressPercent(0);
        initGetExtStorage();
        initGetSDRecord();
    }

    private void initGetSDRecord() {
        if (mCamera != null) {
            // Sends type 8832 on AV channel 0, with a payload that takes no arguments.
            mCamera.sendIOCtrl(0, 8832, new SMsgAVIoctrlGetSDRecordReq().parseContent());
        }
    }

    private void initGetExtStorage() {
        if (mCamera != null) {
            // Type 8830 request, with a payload built from the device's channel index.
            mCamera.sendIOCtrl(0, 8830,
                    new SMsgAVIoctrlGetExtStorageReq(mDevice.ChannelIndex).parseContent());
        }
    }

    /**
     * Opens a Yes/No confirm dialog. Only Yes sends anything to the camera.
     */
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
                    // Sends the format request. The result comes back as
                    // IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP and is passed to
                    // showFormatSDStorage.
                    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq
                            .parseContent(0));
                }
                myFormatdialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myFormatdialog.dismiss();
            }
        });
        // The reference is stored only after show(), so the buttons can dismiss the dialog only
        // once it is on screen.
        myFormatdialog = dialog.show();
    }

    /**
     * rate is a percentage. The bar gets it truncated to an int, while the label shows it as a
     * float, for example 40.0%.
     */
    private void setProgressPercent(float rate) {
        mProgressbarSdcard.setProgress((int) rate);

        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mIVProgressArrow.getLayoutParams();
        // Finds the x position of rate% across the bar's inner width (its width minus both
        // paddings), starting from the bar's left edge plus its left padding. For example, left
        // 20, paddings 10 and width 520 at rate 40 give 20 + 10 + 500 * 0.4 = 230.
        float relativeDistance = (float) (mProgressbarSdcard.getLeft() + mProgressbarSdcard.getPaddingLeft() + ((mProgressbarSdcard.getWidth() - mProgressbarSdcard.getPaddingLeft() - mProgressbarSdcard.getPaddingRight()) * rate / 100.0));
        // Centres the arrow on that point. A 30 px arrow at 230 gets a leftMargin of ceil(230 -
        // 15) = 215.
        ivParams.leftMargin = (int) (Math.ceil(relativeDistance - mIVProgressArrow.getWidth() / 2.0));
        mIVProgressArrow.setLayoutParams(ivParams);

        mTVProgress.setText(rate + "%");
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) mTVProgress.getLayoutParams();
        tvParams.leftMargin = (int) (Math.ceil(relativeDistance - mTVProgress.getWidth() / 2.0));
        // The label is centred the same way and then kept in range. It never starts left of the
        // bar, and if its right edge would pass one label width short of the bar's right end, it
        // is placed at the bar's right end minus two label widths.
        if (tvParams.leftMargin < mProgressbarSdcard.getLeft()) {
            tvParams.leftMargin = mProgressbarSdcard.getLeft();
        } else if ((tvParams.leftMargin + mTVProgress.getWidth()) > (mProgressbarSdcard.getLeft() + mProgressbarSdcard.getWidth() - mTVProgress.getWidth())) {
            tvParams.leftMargin = mProgressbarSdcard.getLeft() + mProgressbarSdcard.getWidth() - mTVProgress.getWidth() - mTVProgress.getWidth();
        }
        mTVProgress.setLayoutParams(tvParams);
    }

    //根据实际存储器storage显示已用数据used和总数据total
    private void showSDStorage(float total, float used) {
        // Sizes are in MB, with 1000 per GB. Used 12000 of total 30000 shows 12.0GB of 30.0GB at
        // 40.0%. Used below 1000 shows whole MB, for example 750MB. A zero total shows 0GB for
        // both, leaves the bar unchanged and disables the recording switch.
        if (total != 0) {
            if (used < 1000) {
                mTVUsed.setText(getResources().getString(R.string.setting_card_setting_used) + (int) used + "MB");
            } else {
                mTVUsed.setText(getResources().getString(R.string.setting_card_setting_used) + float_format(used / 1000) + "GB");
            }
            mTVTotal.setText(getResources().getString(R.string.setting_card_setting_total) + float_format(total / 1000) + "GB");
            setProgressPercent(float_format(100 * used / total));

            mSBRecEnable.setEnabled(true);
        } else {
            mTVUsed.setText(getResources().getString(R.string.setting_card_setting_used) + "0GB");
            mTVTotal.setText(getResources().getString(R.string.setting_card_setting_total) + "0GB");

            mSBRecEnable.setEnabled(false);
        }
    }

    private float float_format(float used) {
        // Rounds to two decimals. Math.round on a float returns an int, and dividing by a float
        // keeps the decimals, so 12.345 becomes 1235 and then 12.35.
        return Math.round(used * 100) / (float) 100;
    }

    private void showFormatSDStorage(int result) {
        // Only a success code of 0 changes the screen: the bar goes back to 0% and a toast
        // confirms. The sizes are not requested again here.
        if (result == 0) {
            setProgressPercent(0);
            Toast.makeText(this, R.string.setting_format_tf_card_format_success, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
