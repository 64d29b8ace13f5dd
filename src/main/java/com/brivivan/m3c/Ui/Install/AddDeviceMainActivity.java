/*
 * Finds cameras on the local network and registers one of them. The refresh button runs a LAN
 * search on a background thread, which flags cameras already in the app's camera list and posts
 * message 1 so the main thread redraws the list and allows the next search. Picking a new camera
 * keeps its id and IP, then the Wi-Fi dialog takes a password and starts a pack-data fetch, and on
 * code 0 getpackdatahandler starts the SoftAP procedure with the SSID and password. A SOFTAP_OVER
 * broadcast then starts registration, and on code 0 cameraregisterhandler saves the camera and
 * returns RESULT_OK.
 */
package com.brivivan.m3c.Ui.Install;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.SoftAp.SoftAPGlobalCore;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.CameraRegisterThread;
import com.brivivan.m3c.Thread.GetPackDataThread;
import com.brivivan.m3c.Thread.SafeThread;
import com.brivivan.m3c.Tk.WiFiControl;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.FmBroadcastSender;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_iBabyLanSearchInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceMainActivity extends MyActivity {
	
	private Button mExit;
	private TextView mTitle;
	private ImageButton IBRefresh; 
	private TextView tvSearchResult;
	private ListView lstSearchResult;
	private SearchResultListAdapter adapter;
	private DataReceiver dataReceiver;
	private IntentFilter datafilter;
	/**
	 * Camera list from the camera core; checkExist matches search results against the camera ids
	 * in it.
	 */
	private List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
	/**
	 * Search results: filled on the search thread, read by the adapter, and cleared at the start
	 * of each new search.
	 */
	private List<st_iBabyLanSearchInfo> mList = new ArrayList<st_iBabyLanSearchInfo>();
	private SearchThread searchThd;
	/**
	 * Set by the refresh click and cleared by message 1, so a second tap during a search does
	 * nothing.
	 */
	private boolean isSearch = false;
	private static final int SEARCH_TIME = 2000;
	private WiFiControl mControl;
	private String mWiFiSSID;
	private String mWiFiPwd;
	public String view_acc="admin"; 
	private Dialog mydialog = null;
	public MyProcessDialog myDialog = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    } 
	
	private void setupView(){
		// A custom title must be requested before setContentView and its layout set after it, as
		// Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_adddevice_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_picture);
		
		mTitle = (TextView)findViewById(R.id.TVTitle);
		mTitle.setText(R.string.main_addcarame);

		mExit = (Button)findViewById(R.id.btnExit);
		mExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				animfinish();
				
			}
		});
		
		IBRefresh = (ImageButton)findViewById(R.id.imageButtonRefresh);
		tvSearchResult = (TextView)findViewById(R.id.textViewSearchResult);
		IBRefresh.setAdjustViewBounds(true);
		IBRefresh.setOnClickListener(btnSearchOnClickListener);
		lstSearchResult = (ListView)findViewById(R.id.lstCameraSearch);
		adapter = new SearchResultListAdapter(this);
		lstSearchResult.setAdapter(adapter);
		lstSearchResult.setOnItemClickListener(listViewOnItemClickListener);
		dataReceiver = new DataReceiver();
		datafilter = new IntentFilter();
		datafilter.addAction(FmBroadcastSender.ACTION_INSTALL_SOFTAP_OVER);
		// Unregistered in onDestroy; its only action marks the end of the SoftAP step and starts
		// registration.
		registerReceiver(dataReceiver, datafilter);
		
		mControl = new WiFiControl(this);
		mWiFiSSID = mControl.getSSID();
		// strip the surrounding quotes from the SSID
		if (mWiFiSSID != null) {
			// Only a leading quote triggers the cut, which drops the first and last characters, so
			// a quoted Home becomes Home; a lone quote stays because the length must be over 1.
			if ((mWiFiSSID.length() != 0) && (mWiFiSSID.charAt(0) == '\"')) {
				if (mWiFiSSID.length() > 1) {
					mWiFiSSID = mWiFiSSID.substring(1, mWiFiSSID.length() - 1);
				}
			}
		}
		
		// The progress dialog is given cameraregisterhandler, and that handler hides it on every
		// registration result.
		myDialog = new MyProcessDialog(AddDeviceMainActivity.this, cameraregisterhandler);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler SearchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				adapter.notifyDataSetChanged();
				// Shows the result count; with 3 cameras found, the search_result format is filled
				// with 3.
				tvSearchResult.setText(String.format(getText(R.string.search_result).toString(), mList.size()));
				isSearch = false;
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// Cameras already added are refused with a toast; otherwise the id and IP are kept for
			// the pack-data and registration steps.
			if(mList.get(position).Exist){
				Toast.makeText(AddDeviceMainActivity.this, getText(R.string.tips_add_camera_name_exists).toString(), Toast.LENGTH_SHORT).show();
			}else{
				mCameraId = mList.get(position).CamID;
				SoftAPGlobalCore.mSoftAPCore.setCameraIP(mList.get(position).IP);
				inputWiFiPwdSet();
			}
		}
		
	};
	


	private final class SearchResultListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public SearchResultListAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			st_iBabyLanSearchInfo result = (st_iBabyLanSearchInfo)getItem(arg0);
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
			// inflated.
			if(arg1 == null){
				arg1 = mInflater.inflate(R.layout.search_device_result, null);
				
				holder = new ViewHolder();
				holder.camid = (TextView)arg1.findViewById(R.id.uid);
				holder.ip = (TextView)arg1.findViewById(R.id.ip);
				
				arg1.setTag(holder);
			}else{
				holder = (ViewHolder)arg1.getTag();
			}
			
			holder.camid.setText(result.CamID);
			holder.ip.setText(result.IP);
			// Cameras already added show their id in gray, new ones in black.
			if(result.Exist)
				holder.camid.setTextColor(Color.GRAY);
			else
				holder.camid.setTextColor(Color.BLACK);
			
			return arg1;
		}
		

		public final class ViewHolder
		{
			public TextView camid;
			public TextView ip;
		} 
	}
	
	/**
	 * Fills the list from the SDK's LAN search, then checkExist flags the cameras already added
	 * and ends the search.
	 */
	private class SearchThread extends  SafeThread{
		public void  run(){
			int[] num = new int[1];
			// Blocks for up to SEARCH_TIME; num[0] tells how many entries to copy, and a null
			// result adds none.
			st_iBabyLanSearchInfo[] result = IOTCAPIs.IOTC_iBaby_Lan_Search(num, SEARCH_TIME);
			for(int i = 0; result != null && i < num[0]; i++){
				mList.add(result[i]);
			}
			checkExist();
		}
	}
	
	private View.OnClickListener btnSearchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Only one search at a time; isSearch is reset only by message 1 on SearchHandler.
			if(isSearch == false){
				isSearch = true;
				tvSearchResult.setText(R.string.adddeviceMain_Searching);
				// Cleared before the thread starts so old results are not kept; the adapter is
				// told at once so the list empties.
				mList.clear();
				adapter.notifyDataSetChanged();
				searchThd = new SearchThread();
				searchThd.SafeStart();
			}
		}
		
	};
	
	private void checkExist(){
		// With no results the loop is skipped, but message 1 is still sent, so the count shows 0
		// and a new search is allowed.
		if(mList != null && mList.size() > 0){
			for(st_iBabyLanSearchInfo resp : mList){
				for(MyCamera camera : CameraList){
					// Stops at the first matching camera; a result with no match keeps the Exist
					// value it already had.
					if(camera.getCamId().equals(resp.CamID)){
						resp.Exist = true;
						break;
					}
				}
			}
		}
		SearchHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void Init() {
		
	}

	
	@Override
	protected void onDestroy() {
		if(searchThd != null){
			searchThd.SafeStop();
		}
		// Pairs with registerReceiver in setupView.
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}

  public   String mCameraId;
  public   String mCameraName;
  
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String intentAction = intent.getAction();
			// The name is fixed here, before the action check, and addCamera later uses this
			// value.
			mCameraName = getNewCamName();
			if(intentAction.equals(FmBroadcastSender.ACTION_INSTALL_SOFTAP_OVER)){
			    // Uses the id chosen in the list and the pack data held by the SoftAP core; the
			    // result code comes back to cameraregisterhandler.
			    new CameraRegisterThread(cameraregisterhandler,mCameraId,SoftAPGlobalCore.mSoftAPCore.getPackData2(),mCameraName).SafeStart();
				}
		}
		
	} 
	@SuppressLint("HandlerLeak")
    Handler cameraregisterhandler=  new Handler(){
	
		@Override
		public void handleMessage ( Message  msg) {
			super.handleMessage(msg);
			// Hides the progress dialog for every result code, success or failure.
			if(myDialog!=null){  
		        myDialog.hide();    
			}                           
		
		switch(msg.what)  
		{
		case 0:    		
			 // On 0 the camera is saved with the cloud P2P uid, password and bind type from the
			 // SoftAP core, and view_acc as the user.
			 addCamera(mCameraName,SoftAPGlobalCore.mSoftAPCore.getCloudP2PUid()
					,view_acc
					,SoftAPGlobalCore.mSoftAPCore.getCloudP2PPwd(),mCameraId
					,SoftAPGlobalCore.mSoftAPCore.getBindType());
			Toast.makeText(AddDeviceMainActivity.this, "注册成功", Toast.LENGTH_LONG).show();
			gotoMainActivity(Activity.RESULT_OK);
			break;               
		case -1:  
			Toast.makeText(AddDeviceMainActivity.this, "注册超时"+msg.what , Toast.LENGTH_LONG).show();
			break;
		case -2:  
			Toast.makeText(AddDeviceMainActivity.this, "注册失败"+" "+" Jason ="+" null ", Toast.LENGTH_LONG).show();
			break;
		    default : 
		    	Log.e(Tag, " msg.what = "+msg.what );
		    	Toast.makeText(AddDeviceMainActivity.this, "注册失败"+"  "+msg.what, Toast.LENGTH_LONG).show();
		    	break;
		}
		}
   
     };
     Handler getpackdatahandler = new Handler(){
 		
     	@Override  
     	public void handleMessage(Message msg) {   
     		super.handleMessage(msg);   
     		// On 0 the SoftAP procedure starts with the SSID and the password typed in the dialog;
     		// -1 and any other code only show a toast.
     		switch (msg.what) {   
     		case 0:  
     			SoftAPGlobalCore.mSoftAPCore.StartM3CProc(mWiFiSSID,mWiFiPwd);		
     			break;
     		case -1:  
     			Toast.makeText(AddDeviceMainActivity.this, "获取数据超时", Toast.LENGTH_LONG).show();

     			break;  
     	
     		  
     		default:  
     			Toast.makeText(AddDeviceMainActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
     			break;      
     		  
     		}   
     	}  
     }; 
    private void addCamera(String view_name, String uid,
			String user, String psw, String camid, String bindtype) {
		BriviVanApplication.getInstance().getBriviVanCameraCore()
				.addCamera(view_name, uid, user, psw, camid,
						"", bindtype, "0", "0");
	}
	
     private void gotoMainActivity(int result){
 		Bundle mBundle = new Bundle();
 		// The result extras dev_uid and cam_id identify the registered camera for the caller.
 		mBundle.putString("dev_uid",  SoftAPGlobalCore.mSoftAPCore.getCloudP2PUid());
 		mBundle.putString("cam_id", mCameraId);
 		Intent intent = new Intent();
 		intent.putExtras(mBundle);  
 		setResult(result, intent);
 		animfinish();
 	}
     
     /**
      * Numbered from the current count, e.g. with 2 cameras already added the name is "briviVan 3".
      */
     public String   getNewCamName(){
 		int num = BriviVanApplication.getInstance().getBriviVanCameraCore()
 				.getMyCameraList().size();
 		num++;
 		String name = "briviVan " + num;
 		return name;
 	}
     
 	/**
 	 * The dialog is stored in mydialog so both buttons can dismiss it.
 	 */
 	public void inputWiFiPwdSet() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(AddDeviceMainActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_wifi_view, null);
		dialog.setView(layout);
		TextView inputSSID = (TextView) layout.findViewById(R.id.tvSSID);
		final EditText inputPwd = (EditText) layout.findViewById(R.id.password);
		Button btnDistrust = (Button) layout.findViewById(R.id.distrust_button);
		Button btnTrust = (Button) layout.findViewById(R.id.trust_button);
		inputSSID.setText(mWiFiSSID);
		btnDistrust.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mydialog.dismiss();

			}

		});
		btnTrust.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mydialog.dismiss(); 
				// Stored for getpackdatahandler, which passes it on with the SSID when code 0
				// arrives.
				mWiFiPwd = inputPwd.getText().toString();
				 // Fetches pack data for the chosen camera; the result code goes to
				 // getpackdatahandler.
				 new GetPackDataThread(getpackdatahandler,mCameraId,"0").SafeStart();
				myDialog.show(30000);	
			}

		});
		mydialog = dialog.show();
	}
}
