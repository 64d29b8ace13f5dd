/*
 * Shows a support feedback form with a subject spinner, name and message fields and a version
 * line, and sends it in two steps. On creation a SubjectListThread is started, and its reply fills
 * the spinner from the shared subject list. Pressing submit hides the keyboard, shows the progress
 * dialog and starts a GetTokenThread. Only a 0 reply on getTokenhandler goes on to sendAddTicket,
 * which gathers form, user, device and app details and starts an AddTicketThread. Each thread
 * reports back through its own Handler, and msg.what there selects a toast, a notify dialog or the
 * next step.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.AddTicketThread;
import com.brivivan.m3c.Thread.GetTokenThread;
import com.brivivan.m3c.Thread.SubjectListThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.SubjectInfo;

import java.util.List;

public class SettingContactActivity extends MyActivity {
	
	public static String Tag = SettingContactActivity.class.getSimpleName();
	public static Dialog mydialog = null;

	private Button btnSubmit;
	private Button btnExit;
	private Button btnOpt;
	private EditText mETMessage;
	private EditText mETName;

	private Spinner mSpinner;
	private TextView mTVTitle;
	private TextView mTVVersion;
	private MyProcessDialog myDialog = null;
	private String mCamId;
	
	/**
	 * Read from the application's support core when the activity object is built, before onCreate
	 * runs. setAdapter builds the spinner from this list and sendAddTicket maps the selected
	 * position back into it, so both depend on the list keeping the same order.
	 */
	private List<SubjectInfo> SubjectList = BriviVanApplication.getInstance().getBriviVanSupportCore().getSubjectList();
	 @SuppressLint("HandlerLeak")
	Handler subjectlisthandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
             super.handleMessage(msg);
             switch (msg.what) {
             
             case -1:
             case -2:
            	 break;
             case 0: {
            	 setAdapter();
            	 break;
            	 }
             default: {
            	 Toast.makeText(SettingContactActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
            	 break;
             	}
             }
		 }
	};
	@SuppressLint("HandlerLeak")
	Handler getTokenhandler = new Handler(){
		@Override
		 public void handleMessage(Message msg) {
			// The progress dialog is hidden before the reply code is checked, so it closes on
			// timeout, failure and success alike.
			if(myDialog!=null){
				 myDialog.hide();
			 }
            super.handleMessage(msg);
            
            switch (msg.what) {
            case -1:
            	Toast.makeText(SettingContactActivity.this, R.string.contact_get_token_timeout, Toast.LENGTH_LONG).show();
                break;
            case -2:
            	Toast.makeText(SettingContactActivity.this, R.string.contact_get_token_failed, Toast.LENGTH_LONG).show();
                break;
            // The second request is sent only from here, so the form is posted only after the
            // token step reports 0.
            case 0:{
            	sendAddTicket();
            	break;
            }
            default: {
            	Toast.makeText(SettingContactActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
            	break;
            }
            }
		}
	};
	@SuppressLint("HandlerLeak")
	Handler addTickethandler = new Handler(){
		@Override
		 public void handleMessage(Message msg) {
			if(myDialog!=null){
				 myDialog.hide();
			 }
            super.handleMessage(msg);
            
            switch (msg.what) {
            case -1:
            	Toast.makeText(SettingContactActivity.this, R.string.contact_add_ticket_timeout, Toast.LENGTH_LONG).show();
                break;
            case -2:
            	Toast.makeText(SettingContactActivity.this, R.string.contact_add_ticket_failed, Toast.LENGTH_LONG).show();
                break;
            case 0:{
            	// The success text is a format string filled with the tid from the reply. For
            	// example, a tid of "42" is placed into the string's placeholder.
            	String content = String.format(getResources().getString(R.string.setting_contact_notify_success_content), msg.getData().getString("tid"));
            	showNotify(R.string.setting_contact_notify_success, content);
            	// Only the message is cleared on success, so the name and chosen subject stay for
            	// another message.
            	mETMessage.setText("");
            	break;
            }
            default: {
            	// Codes other than 0, -1 and -2 show the returned errorMsg in a notify dialog
            	// rather than a toast.
            	showNotify(R.string.setting_contact_notify_failed, msg.getData().getString("errorMsg"));
            	break;
            }
            }
		}
	};
	@Override
	protected void Init() {
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // The custom title must be requested before setContentView. setFeatureInt below then
        // applies the title layout once the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_contact);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        btnSubmit = (Button) findViewById(R.id.btnOptSubmit);
        mSpinner = (Spinner) findViewById(R.id.spinner_subject);
        mETName = (EditText) findViewById(R.id.et_name);
        mETMessage = (EditText) findViewById(R.id.et_message);
        // One dialog is reused for both steps, and each handler hides it when its reply arrives.
        myDialog = new MyProcessDialog(this, addTickethandler);
        btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				closeSoftKey();
				// The dialog covers the token step. sendAddTicket shows it again because
				// getTokenhandler hides it before calling that method.
				myDialog.show(10000);
				sendGetToken();
			}
		});
        mTVTitle = (TextView) findViewById(R.id.TVTitle);
        mTVTitle.setText(R.string.setting_menu_support_feedback);
        
        mTVVersion = (TextView) findViewById(R.id.tv_version);
        // The label joins the contact prefix, the app version name, and the build year, month, day
        // and day index. The build parts are concatenated with no separators and placed inside
        // brackets.
        mTVVersion.setText(getResources().getString(R.string.firmware_contact_version) + BriviVanApplication.getInstance().getVersionName()
        		+ "(" + BriviVanApplication.BUILD_YEAR + BriviVanApplication.BUILD_MONTH
        		+ BriviVanApplication.BUILD_DAY + BriviVanApplication.BUILD_DAY_INDEX + ")"
        		);
        
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				animfinish();
			}
		});
        
        // In Hong Kong and Taiwan country settings the phone line is set to GONE, so it takes no
        // space in the layout.
        if(getResources().getConfiguration().locale.getCountry().equals("HK") ||
        		getResources().getConfiguration().locale.getCountry().equals("TW")){
           findViewById(R.id.tvPhone).setVisibility(View.GONE);
      }
        // Started last, after mSpinner has been found, so setAdapter has a spinner to fill when
        // the 0 reply arrives.
        new SubjectListThread(subjectlisthandler).SafeStart();
	}
	private void setAdapter()
	{
		// Entries are added in list order using mSubject_chs, so spinner position i matches
		// SubjectList index i.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,R.layout.simple_spinner_item);
		
		for (int i=0;i<SubjectList.size();++i)
		{
			adapter.add(SubjectList.get(i).mSubject_chs);
		}
		mSpinner.setAdapter(adapter);
	}
	private void sendGetToken(){
		new GetTokenThread(getTokenhandler).SafeStart();
	}
	private void sendAddTicket(){
		// Shown again here because getTokenhandler hid it before calling this method.
		myDialog.show(10000);
		String name = mETName.getEditableText().toString();
		// The email is the logged-in user's name from the user core, not a form field.
		String email = BriviVanApplication.getInstance().getBriviVanUserCore().getUserName();
		// The selected spinner position indexes SubjectList directly, which relies on the order
		// built in setAdapter.
		String subject = SubjectList.get(mSpinner.getSelectedItemPosition()).mSubject_chs;
		String message = mETMessage.getEditableText().toString();
		String camera_mac_address = mCamId;
		// Model and OS release are joined by a space. For example, model "X1" with release "9"
		// gives "X1 9".
		String mobile_version = new StringBuilder().append(Build.MODEL).append(" ").append(Build.VERSION.RELEASE).toString();
		PackageInfo packInfo = TkBriviVanUtil.getVersionInfo(this);
		// The app's display name and the package versionName are joined by a space.
		String app_version = new StringBuilder().append(getString(R.string.app_name)).append(" ").append(packInfo.versionName).toString();
		new AddTicketThread(addTickethandler, name, email, subject, message, camera_mac_address, mobile_version, app_version).SafeStart();
	}
	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	private void closeSoftKey()
	{

		// Focus is cleared from both fields first, so neither field keeps the keyboard attached.
		mETName.clearFocus();
		mETMessage.clearFocus();
		// peekDecorView returns null when the window has no decor view yet. In that case there is
		// no window token, so hiding the keyboard is skipped.
		View	view = getWindow().peekDecorView();
		if(view != null)
		{
			InputMethodManager	inputManager = 
					(InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow (view.getWindowToken(), 0);
		}
	}
	

}
