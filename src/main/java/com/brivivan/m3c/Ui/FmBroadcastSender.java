/*
 * Wraps app events in broadcast Intents and, as a receiver, turns the toast action into a long
 * Toast. Each static helper builds a Bundle of extras under fixed key names and sends it with the
 * matching action, so any receiver must read the same keys. The install-step and login actions are
 * only sent here, while onReceive acts on the toast action alone.
 */
package com.brivivan.m3c.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class FmBroadcastSender extends BroadcastReceiver
{
	public static final String ACTION_TOAST_TEXT = "brivivan.action.broadcasttoast";
	public static final String ACTION_INSTALL_STEP1 = "brivivan.action.install.step1";
	public static final String ACTION_INSTALL_STEP1_OVER = "brivivan.action.install.step1.over";
	public static final String ACTION_INSTALL_SOFTAP_OVER = "brivivan.action.install.softap.over";
	public static final String ACTION_LOGIN_AGAIN = "brivivan.action.login_again";
	public void onReceive(Context context, Intent intent) 
	{
		// Any other action reaching this receiver is ignored, as is a toast intent lacking the
		// "toast" extra.
		if (intent.getAction().equals(ACTION_TOAST_TEXT))
		{
			if(intent.hasExtra("toast"))
			{
				String toast = intent.getStringExtra("toast");
				Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public static void onToast(Context context, String toast)
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("toast", toast);
		Intent calledIntent = new Intent(ACTION_TOAST_TEXT);
		calledIntent.putExtras(mBundle);
		context.sendBroadcast(calledIntent);
	}
	
	/**
	 * Resolves the string resource first, then sends it exactly like literal text.
	 */
	public static void onToast(Context context, int resId)
	{
		onToast(context, context.getResources().getString(resId));
	}
	
	public static void onInstallStep1Progress(Context context, int progress, String camname, String uid, String view_acc, String pwd, String camid, boolean isexist)
	{
		Bundle mBundle = new Bundle();
		mBundle.putInt("progress", progress);
		// Only the final report, progress 100, carries the camera details; earlier reports carry
		// just the progress value.
		if(progress == 100)
		{		
		    mBundle.putString("camname", camname);
		    mBundle.putString("uid", uid);
		    mBundle.putString("view_acc", view_acc);
		    mBundle.putString("pwd", pwd);
		    mBundle.putString("camid", camid);
		    mBundle.putBoolean("isexist", isexist);
		}
		Intent calledIntent = new Intent(ACTION_INSTALL_STEP1);
		// setPackage limits delivery to receivers inside this app; the toast, soft-AP and login
		// broadcasts are sent without it.
		calledIntent.setPackage(context.getPackageName());
		calledIntent.putExtras(mBundle);
		context.sendBroadcast(calledIntent);		
	}
	
	public static void onInstallStep1Over(Context context, String uid, String camid)
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("uid", uid);
	    mBundle.putString("camid", camid);
		Intent calledIntent = new Intent(ACTION_INSTALL_STEP1_OVER);
		calledIntent.setPackage(context.getPackageName());
		calledIntent.putExtras(mBundle);
		context.sendBroadcast(calledIntent);
	}
	
	public static void onInstallSoftApOver(Context context)
	{
		Intent calledIntent = new Intent(ACTION_INSTALL_SOFTAP_OVER);
		context.sendBroadcast(calledIntent);	
	}
	
	public static void onLoginAgain()
	{
		Intent calledIntent = new Intent(ACTION_LOGIN_AGAIN);
		// Depends on MainActivity.instance being set, since it supplies the Context used for
		// sending.
		MainActivity.instance.sendBroadcast(calledIntent);
	}
}
