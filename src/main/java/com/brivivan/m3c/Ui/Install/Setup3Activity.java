/*
 * Runs the camera Wi-Fi setup screen as a chain of background steps. Init starts SearchThread,
 * which repeatedly sends the Wi-Fi name and password with Cooee and listens for a camera's
 * broadcast reply. A reply starts a pack-data fetch, then the SoftAP core's M3C process; an
 * install-over broadcast then starts camera registration, which adds the camera to the app's list.
 * A progress thread ticks a percentage through progresshandler, and each stage raises destProgress
 * (20, 60, 100) so the display hurries to that milestone. At 100% the screen sets an OK result if
 * registration succeeded, or opens Setup4Activity otherwise, and finishes.
 */
package com.brivivan.m3c.Ui.Install;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.brivivan.m3c.R;
import com.brivivan.m3c.Socket.CdiNetBroadcastListener;
import com.brivivan.m3c.SoftAp.SoftAPGlobalCore;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.CameraRegisterThread;
import com.brivivan.m3c.Thread.DefaultProgressThread;
import com.brivivan.m3c.Thread.GetPackDataThread;
import com.brivivan.m3c.Thread.SafeThread;
import com.brivivan.m3c.Tk.NotifyType;
import com.brivivan.m3c.Ui.FmBroadcastSender;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

public class Setup3Activity extends MyActivity 
{
	public String Tag = "Setup3Activity";
	private DataReceiver dataReceiver;
	private IntentFilter datafilter;
	private Button btnExit;
	private TextView tv_progress;
	
	/**
	 * SSID, password and local IP come from the starting intent's extras; the camera id, IP, port
	 * and P2P type are filled from the first search reply.
	 */
	private String mWiFiSSID,mWiFiPwd,mCameraId,mCameraIp;
	public String mCameraName;
	private int mLocalIp,mCameraPort,mP2PType;
	/**
	 * Displayed percentage; when a tick finds it at 100 or more, the screen closes.
	 */
	private int progress;
	private DefaultProgressThread progressThread=null;
	public String view_acc = "admin";
	public NotifyType mNotify=null;
	/**
	 * Set only when registration returns 0 and the camera is added; gotoActivity uses it to choose
	 * between returning a result and opening Setup4Activity.
	 */
	private boolean mSetupFlag=false;
	/**
	 * True while a search runs; SearchHandler clears it on the first message, so any later reply
	 * or timeout message is ignored.
	 */
	private boolean mScanFlag=false;
	private SearchThread mSearchThread;
	private int Interval = 1;
	/**
	 * Milestone the progress rushes toward; each completed step raises it.
	 */
	private int destProgress = 0;
	/**
	 * Base time unit: search timeout TIME_OUT*1000 = 200000, fast tick TIME_OUT/10 = 20, slow tick
	 * TIME_OUT*10 = 2000.
	 */
	private int TIME_OUT=200;
	/**
	 * Taken from the app's camera core when the activity is constructed; checkExist scans it.
	 */
	private List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
	
	/**
	 * Each tick adds Interval (1) to progress. Below destProgress the sleep time is TIME_OUT/10 =
	 * 20, so progress catches up to the milestone quickly. At or above it the sleep time is
	 * TIME_OUT*10 = 2000, so progress crawls until the next milestone is set.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progresshandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// The check comes before the increment, so the tick that reaches 100 shows
					// "100%" and the next tick ends the screen.
					if (progress >= 100) 
					{
						closeProcess();
						gotoActivity();
						return ;
					}
					// closeProcess nulls progressThread, so a tick already queued when it stops
					// changes nothing.
					if(progressThread !=null)
					{
						if(progress < destProgress) 
						{
							progressThread.setSleepTime(TIME_OUT/10);
						}
						else
						{
							progressThread.setSleepTime(TIME_OUT*10);
						}
						progress += Interval;
						tv_progress.setText(progress+"%");
					}
					break;
				default:
					break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler getpackdatahandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				destProgress=20;
				SoftAPGlobalCore.mSoftAPCore.StartM3CProc(mWiFiSSID,mWiFiPwd);
				break;
			case -1:
				break;
			default:
				Toast.makeText(Setup3Activity.this, R.string.setup3_notice3,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler cameraregisterhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case 0:
				// Removing an entry with the same camera id first means a repeated setup leaves
				// one list entry for that camera.
				if(checkExist(mCameraId))
				{
					deleteCamera(mCameraId);
				}
				
				addCamera(SoftAPGlobalCore.mSoftAPCore.getCameraName(), SoftAPGlobalCore.mSoftAPCore.getCloudP2PUid(),
						  view_acc, SoftAPGlobalCore.mSoftAPCore.getCloudP2PPwd(), mCameraId, SoftAPGlobalCore.mSoftAPCore.getBindType(),SoftAPGlobalCore.mSoftAPCore.getCloudP2PType());
				mSetupFlag = true;
				break;
			case -1:
				break;
			default:
				Toast.makeText(Setup3Activity.this, R.string.setup3_notice4,
						Toast.LENGTH_LONG).show();
				break;
			}
			destProgress = 100;
		}
	};
	@SuppressLint("HandlerLeak")
	public Handler SearchHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{

			// Only the first message of a search is handled.
			if (!mScanFlag) 
			{
				return;
			}
			mScanFlag = false;
			switch (msg.what) 
			{
			case 1:
				// Stores 1 in mNotify, the value SearchThread's check treats as success, so no
				// timeout message is posted.
				mNotify.SetNotifyCommType(1);
				Bundle bundle = msg.getData();
				mCameraId = bundle.getString("cam_id");
				mCameraIp = bundle.getString("cam_ip");
				mCameraPort = bundle.getInt("cam_port");
				mP2PType = bundle.getInt("p2p_type");
				SoftAPGlobalCore.mSoftAPCore.setCameraIP(mCameraIp);
				new GetPackDataThread(getpackdatahandler,mCameraId,mP2PType+"").SafeStart();
				break;
			// No camera answered before the timeout: show a notice and open Setup4Activity.
			case -1:
				Toast.makeText(Setup3Activity.this, R.string.setup3_notice2, Toast.LENGTH_LONG).show();
				gotoSetup4Activity();
				break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setupView();
	}

	private void setupView() 
	{
		// The custom title feature must be requested before setContentView, and the title layout
		// is set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setup3);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_brivivan_ex);
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setVisibility(android.view.View.GONE);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		
		dataReceiver = new DataReceiver();
		datafilter = new IntentFilter();
		datafilter.addAction(FmBroadcastSender.ACTION_INSTALL_SOFTAP_OVER);
		registerReceiver(dataReceiver,datafilter);
		
		Bundle bundle = getIntent().getExtras();
		mWiFiSSID = bundle.getString("wifi_ssid");
		mWiFiPwd = bundle.getString("wifi_pwd");
		mLocalIp = bundle.getInt("wifi_ip");
		// Starts with the slow sleep time because destProgress is still 0.
		progressThread=new DefaultProgressThread(progresshandler,TIME_OUT*10);
		progressThread.SafeStart();
		
	}
	private void closeProcess()
	{
		if(progressThread !=null)
		{
			progressThread.SafeStop();
			progressThread=null;
		}
	}
	@Override
	protected void onDestroy()
	{
		if(this.mSearchThread !=null)
		{
			// Stores 1 in mNotify before stopping the search thread so its check does not post a
			// timeout message to SearchHandler.
			mNotify.SetNotifyCommType(1);
			mSearchThread.SafeStop();
			mSearchThread=null;
		}
		closeProcess();
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}
	private void gotoActivity()
	{
		/*to MainActivity or configuration camera */
		if(mSetupFlag)
			setCameraResult(RESULT_OK);
		else
		{
			gotoSetup4Activity();
		}
		animfinish();
	}
	private void addCamera(String camname,String uid,String viewAcc,String pwd,String camid, String bind_type,
			String dev_type)
	{
		BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera(camname, uid, viewAcc, pwd, camid,
				"", bind_type, "0", dev_type);
	}
	private void setCameraResult(int code)
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("dev_uid", SoftAPGlobalCore.mSoftAPCore.getCloudP2PUid());
		mBundle.putString("cam_id", mCameraId);
		
		Intent intent=new Intent();
		intent.putExtras(mBundle);
	    this.setResult(code,intent); 
	}
	private void gotoSetup4Activity()
	{
		Intent intent = new Intent(Setup3Activity.this, Setup4Activity.class);
		startActivity(intent);
	}
	public String getNewCamName()
	{
		return this.mCameraId;
	}
	/**
	 * mNotify must exist before SearchThread starts, because both its run method and SearchHandler
	 * use it.
	 */
	@Override
	protected void Init()
	{
		mNotify=new NotifyType();
		mSearchThread=new SearchThread();
		mSearchThread.SafeStart();
	}
	private boolean checkExist(String camid)
	{
		boolean res=false;
		// Returns true on the first entry whose camera id equals camid; an empty list gives false.
		for(MyCamera mc:CameraList)
		{
			if(mc.getCamId().equals(camid))
			{
				res=true;
				break;
			}
		}
		return res;
	}
	private void deleteCamera(String camid) 
	{
		BriviVanApplication.getInstance().getBriviVanCameraCore().deleteCamera(camid);
	}
	@Override
	protected void onStart() 
	{
		mContext=this;
		super.onStart();
	}
	private class DataReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String intentAction = intent.getAction();
			// getNewCamName returns mCameraId, so the camera is registered under its id as its
			// name.
			mCameraName = getNewCamName();
			if(intentAction.equals(FmBroadcastSender.ACTION_INSTALL_SOFTAP_OVER))
			{
				// Second milestone; registration then runs in the background with the SoftAP
				// core's second pack data.
				destProgress=60;
				new CameraRegisterThread(cameraregisterhandler,mCameraId,SoftAPGlobalCore.mSoftAPCore.getPackData2(),mCameraName).SafeStart();
				return;
			}
		}
	}
	
	private class SearchThread extends SafeThread
	{
		@Override
		public void run() 
		{
			// Set before the sender and listener start so SearchHandler accepts the first reply.
			mScanFlag=true;
			CooeeThread cooeeThd=new CooeeThread();
			cooeeThd.SafeStart();
			CdiNetBroadcastListener mBroadcastListener = new CdiNetBroadcastListener(SearchHandler);
			mBroadcastListener.SafeStart();
			// A result other than 1 means no reply was recorded within TIME_OUT*1000 = 200000, so
			// the timeout message -1 is posted.
			if (mNotify.GetNotifyCommType(TIME_OUT * 1000) == 1)
			{
				
			} else 
			{
				SearchHandler.sendEmptyMessage(-1);
			}
			// Both senders stop once the search ends, whether a camera answered or not.
			cooeeThd.SafeStop();
			mBroadcastListener.SafeStop();
		}
	}
	private class CooeeThread extends SafeThread
	{
		@Override
		public void run() 
		{
			long start_time=System.currentTimeMillis();
			int count=0;
			while(isRunFlg)
			{
				// Sends in bursts: every 200 ms for 15 s, then six idle 1 s sleeps (count reaches
				// 6 > 5), after which start_time resets and sending resumes, until isRunFlg is
				// cleared.
				if (System.currentTimeMillis() - start_time < (15 * 1000)) 
				{
					Cooee.send(mWiFiSSID,mWiFiPwd, mLocalIp, "briviVan" + "&" + "briviVanCloud");
					try 
					{
						Thread.sleep(200);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				} 
				else 
				{
					try 
					{
						Thread.sleep(1000);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					count++;
					if(count > 5)
					{
						start_time=System.currentTimeMillis();
						count=0;
					}
				}
			}
		}
	}
}
