/*
 * Picks the push channel for the app and reports the device to the server through
 * PushDevicesInfoThread. checkPush must run first, since it sets the shared bGCMFlag that both
 * other methods read. initPush then either sends the GCM registration id with state "1" or falls
 * back to PushManager. deInitPush sends state "0" with a push type chosen by the same flag, then
 * shuts GCM down when that flag is set.
 */
package com.brivivan.m3c.Fn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.PushDevicesInfoThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.igexin.sdk.PushManager;

public class FnPush {

	public static 		String		Tag 					= FnPush.class.getSimpleName();
	/**
	 * Holds the GCM registration id read by initPush; deInitPush sends it as the device value even
	 * on the PushManager path, where it may still be null or empty.
	 */
	public static 		String 		regId					= null;
	/**
	 * True only after checkPush passes both checks; initPush clears it when no registration id
	 * exists, which makes deInitPush report "gepush" and skip GCMRegistrar.onDestroy.
	 */
	private static 		boolean 	bGCMFlag 				= false;

	/**
	 * Any exception from either check leaves GCM marked unavailable, so initPush goes straight to
	 * PushManager.
	 */
	public static void checkPush(Context context)
	{
		try
		{
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			bGCMFlag = true;
		}
		catch(Exception ex)
		{
			Log.e(Tag, " GCM Error ex = " + ex.getMessage());
			bGCMFlag = false;
		}
	}

	// 在首次打开时候需要初始化push
	public static void initPush(Context context, Handler handle) 
	{
		if(bGCMFlag)
		{
			regId = GCMRegistrar.getRegistrationId(context);
			
			// An empty id means there is no GCM registration yet, so the code switches to
			// PushManager and drops the flag instead of reporting a device.
			if (regId.equals(""))
			{ 
				PushManager.getInstance().initialize(context.getApplicationContext());

				bGCMFlag = false;
			}
			else 
			{ 
				PackageInfo packInfo	= TkBriviVanUtil.getVersionInfo(context);
				String		device		= regId;
				String		appname		= context.getResources().getString(R.string.app_name);
				String		version		= packInfo.versionName;
				String		uuid		= BriviVanApplication.getInstance().getUniqueId();
				
				// Arguments in order are device id, app name, version name, state "1" (deInitPush
				// passes "0"), push type and the application's unique id.
				PushDevicesInfoThread gcm = new PushDevicesInfoThread(handle,
						  											device, 
						  											appname, 
						  											version,
						  											"1", 
						  											"gcm", 
						  											uuid);
                gcm.SafeStart();			
			}
		}
		else
		{
			PushManager.getInstance().initialize(context.getApplicationContext());
		}
	}

	// 在退出程序时候需要反初始化 push
	public static void deInitPush(Context context, Handler handle)
	{
		String pushtype = null;
		
		if(bGCMFlag)
		{
			pushtype = "gcm";
		}
		else
		{
			pushtype = "gepush";
		}
		
		PackageInfo packInfo	= TkBriviVanUtil.getVersionInfo(context);
		String		device		= regId;
		String		appname		= context.getResources().getString(R.string.app_name);
		String		version		= packInfo.versionName;
		String		uuid		= BriviVanApplication.getInstance().getUniqueId();
		
		PushDevicesInfoThread pushInfo = new PushDevicesInfoThread(handle,
				  											  device, 
				  											  appname, 
				  											  version,
				  											  "0", 
				  											  pushtype, 
				  											  uuid);
	    pushInfo.SafeStart();
	    
	    // onDestroy runs only on the GCM path, and a failure is only logged, so the method still
	    // returns normally.
	    if(bGCMFlag)
		{
		    try
		    {
		    	GCMRegistrar.onDestroy(context);
		    }
		    catch(Exception ex)
		    {
		    	Log.e(Tag, " GCM Error ex = " + ex.getMessage());
		    }
		}
	}
}
