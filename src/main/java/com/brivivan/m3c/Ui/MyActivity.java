/*
 * Base class for the app's screens. It records the newest activity in a static Context, runs the
 * subclass's Init about 200 ms after onCreate through a main-thread Handler, and closes with
 * paired slide animations. It also supplies shared helpers: a display name built from the user's
 * names, a one-button notice dialog, a ShareSDK share sheet and a save-or-exit prompt. The two
 * dialogs are kept in fields so their own button listeners can dismiss them.
 */
package com.brivivan.m3c.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brivivan.m3c.Fn.FnEvent;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;

@SuppressLint("NewApi")
public abstract class MyActivity  extends Activity
{
	public static String Tag = "MyActivity";
	/**
	 * Static reference to the most recently created activity. animfinish clears it, and so does
	 * onDestroy while it still holds the activity being destroyed.
	 */
	public static Context mContext;
	/**
	 * Pull direction constants; PullType starts as PULL_TYPE_DOWN and subclasses may read or
	 * change it.
	 */
	protected final int PULL_TYPE_UP = 1;
	protected final int PULL_TYPE_DOWN = 2;
	protected int PullType = PULL_TYPE_DOWN;

	/**
	 * Each field holds the dialog returned by show() so the anonymous listeners dismiss that same
	 * instance; showing again replaces the reference.
	 */
	public Dialog myNotifydialog = null;
	public Dialog myChangeddialog = null;
	
    /**
     * Callback for askIsChanged: onChange answers the save button, onExit the exit button.
     */
    public interface OnChangedCallBack 
    {
        public void onChange();
        public void onExit();
    }

	
	// calls Init() shortly after onCreate
	@SuppressLint("HandlerLeak")
	protected Handler waitForUiHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            // Message 0 is the only one handled; any other what value is dropped.
            switch(msg.what)
            {
    		    case 0:
    		    	Init();
    			break;
    		    	
    		    default:
    		    break;
            }
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		mContext = this;
		// The message is queued before super.onCreate and the subclass body run, but the delay and
		// main-looper delivery mean Init runs only after the whole onCreate chain has returned.
		waitForUiHandler.sendEmptyMessageDelayed(0, 200);
		super.onCreate(savedInstanceState);
	}

	protected void onStart()
	{
		super.onStart();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
		       // Back finishes with the exit animation, and the key still goes on to the default
		       // handling.
		       animfinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	protected void onDestroy()
	{
		// Dismisses the shared FnEvent dialog so it does not outlive this window; a dialog that is
		// not showing keeps its reference.
		if((FnEvent.mydialog != null) && (FnEvent.mydialog.isShowing()))
		{
			FnEvent.mydialog.dismiss();
			FnEvent.mydialog = null;
		}
		if (mContext == this)
		{
			mContext = null;
		}
		super.onDestroy();
	}

	public void animfinish()
	{
		mContext = null;
		finish();
		// The exit transition is set right after finish() so it replaces the default closing
		// animation.
		overridePendingTransitionExit(this);
	}
	
	public static void overridePendingTransitionEnter(Activity activity)
	{
	    // Static so any Activity can apply the entering slide right after starting another screen.
	    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_righttoleft);
	}
	
	@SuppressLint("NewApi")
	public static void overridePendingTransitionExit(Activity activity)
	{
	    activity.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_to_left);
	}
	

	/**
	 * Called once per onCreate, on the main thread, from waitForUiHandler.
	 */
	protected abstract void Init();
	
    /**
     * Shows "first last", trimmed. Two null names concatenate to "null null", which also falls
     * back to the user name cut before its first "@" (the whole user name when it has none).
     */
    public static String getDisplayUserName()
    {
    	String Name = BriviVanApplication.getInstance().getBriviVanUserCore().getFirstName() + " " + BriviVanApplication.getInstance().getBriviVanUserCore().getLastName();
    	Name =  Name.trim();
    	if((Name == null) || (Name.equals("")) || (Name.equals("null null")))
    	{
    		Name = BriviVanApplication.getInstance().getBriviVanUserCore().getUserName();
    		if(Name != null)
    		{
    			Name = Name.substring(0, Name.contains("@") ? Name.indexOf("@", 0) : Name.length());
    		}
    		else
    		{
    			Name = "";
    		}
    	}
    	return Name;
    }
    
    /**
     * Same rule as the no-argument overload applied to the given values, e.g. "Ann" and "" trim to
     * "Ann", while "" and "" fall back to a user name of the form name@host cut to name.
     */
    public static String getDisplayUserName(String fname, String lname, String username)
    {
    	String Name = fname + " " + lname;
    	Name =  Name.trim();
    	if((Name == null) || (Name.equals("")) || (Name.equals("null null")))
    	{
    		Name = username;
    		if(Name != null)
    		{
    			Name = Name.substring(0, Name.contains("@") ? Name.indexOf("@", 0) : Name.length());
    		}
    		else
    		{
    			Name = "";
    		}
    	}
    	return Name;
    }

    protected void showNotify(int title_id, String content_id)
    {
    	View layout = getLayoutInflater().inflate(R.layout.dialog_notify, null);
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setView(layout);
    	TextView tvNotifyTitle = (TextView) layout.findViewById(R.id.tvNotifyTitle);
    	TextView tvNotifyContent = (TextView) layout.findViewById(R.id.tvNotifyContent);
    	Button btnOK = (Button) layout.findViewById(R.id.ok_button);
    	tvNotifyTitle.setText(title_id);
    	tvNotifyContent.setText(content_id);
    	btnOK.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View v) 
			{
				myNotifydialog.dismiss();								
			}    		
    	});
        // Any key, Back included, dismisses the notice; returning false lets the key event
        // continue to normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
        {   
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
            {   
            	myNotifydialog.dismiss();
                return false;  
            }
        }); 
    	
        // show() builds and displays the dialog, and the field is set before any button press can
        // use it.
        myNotifydialog = dialog.show(); 
    }
    
    protected void showShare(int mediatype, String imagePath)
    {
	    // ShareSDK is initialised on every call before the share sheet is built.
	    ShareSDK.initSDK(this);
	    OnekeyShare oks = new OnekeyShare();
	    //关闭sso授权
	    oks.disableSSOWhenAuthorize(); 
	
	    // Title, text, comment and site name come from string resources, so they follow the device
	    // language.
	    oks.setTitle(getString(R.string.share));
	    oks.setTitleUrl("http://www.share-site.example");
	    oks.setText(getString(R.string.share_content));
	    // mediatype 0: local image path, otherwise image url
	    if(mediatype == 0)
	    {
			   oks.setImagePath(imagePath);
	    }
	    else
	    {
		       oks.setImageUrl(imagePath);
	    }
	    oks.setComment(getString(R.string.share));
	    oks.setSite(getString(R.string.app_name));
	    oks.setSiteUrl("http://www.share-site.example");
	
	    // 启动分享GUI
	    oks.show(this);
    }
    
    protected void askIsChanged(final OnChangedCallBack callback)
    {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_custom_view, null);
		dialog.setView(layout);
		TextView tv_delete_title = (TextView)layout.findViewById(R.id.tv_delete_title);
		tv_delete_title.setText(R.string.setting_warnning);
		TextView tv_delete_notice = (TextView)layout.findViewById(R.id.tv_delete_notice);
    	tv_delete_notice.setText(R.string.setting_warnning_notify);
    	Button btnYes = (Button)layout.findViewById(R.id.btnYes);
    	btnYes.setText(R.string.save);
    	Button btnNo = (Button)layout.findViewById(R.id.btnNo);
    	btnNo.setText(R.string.title_exit);
    	// Save runs onChange before dismissing; Exit dismisses first and then calls onExit. A null
    	// callback makes either button just close the dialog.
    	btnYes.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View v) 
			{
				if(callback != null)
				{
					callback.onChange();
				}
				myChangeddialog.dismiss();								
			}    		
    	});
    	btnNo.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View v) 
			{
				myChangeddialog.dismiss();
				if(callback != null)
				{
					callback.onExit();
				}
			}    		
    	});
    	
    	myChangeddialog = dialog.show(); 
    }
}
