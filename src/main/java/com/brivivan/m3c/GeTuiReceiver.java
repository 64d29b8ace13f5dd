/*
 * Receives broadcasts from the push SDK and dispatches on the integer "action" extra. For message
 * data it acknowledges receipt through PushManager and, when a payload is present, posts a system
 * notification whose text is the payload that opens LoginActivity. When a client id arrives, it
 * stores the id in FnPush.regId and starts a PushDevicesInfoThread that reports the id with the
 * app name, version name, PUSHTYPE and the device's unique id. The static index gives each
 * notification its own id, so earlier notifications are not replaced.
 */
package com.brivivan.m3c;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brivivan.m3c.Fn.FnPush;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.PushDevicesInfoThread;
import com.brivivan.m3c.Tk.TkBriviVanUtil;
import com.brivivan.m3c.Ui.Login.LoginActivity;
import com.igexin.sdk.PushManager;

public class GeTuiReceiver extends BroadcastReceiver{
	private static int index = 0;
	public static final String PUSHTYPE 		= "gepush";
	public static String Tag 	= "GeTuiReceiver" ;
	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null){
        	int RCVTYPE = bundle.getInt("action");
        	switch (RCVTYPE) {
			case 10001: // pushed message data
			       byte[] payload = bundle.getByteArray("payload");
			       String taskid = bundle.getString("taskid");
			       String messageid = bundle.getString("messageid");
			       PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			       if(payload != null) {
			    	   // Bytes are decoded with the platform default charset, which is UTF-8 on
			    	   // Android.
			    	   String data = new String(payload);
			    	   generateNotification(context, data);
			       }
				break;
			case 10002: // client id assigned
					String cid = bundle.getString("clientid");
					FnPush.regId = cid;	
					PackageInfo packInfo = TkBriviVanUtil.getVersionInfo(context);
					String appName = context.getString(R.string.app_name);
					String versionName = packInfo.versionName;
					String devUniqueID = BriviVanApplication.getInstance().getUniqueId();
					PushDevicesInfoThread pushInfo = new PushDevicesInfoThread(null,cid,appName,versionName,"1",PUSHTYPE,devUniqueID);
					pushInfo.SafeStart();
				break;
			default:
				break;
			}
        }
		
	}
    
	private static void generateNotification(Context context, String message) {
	    int icon = R.drawable.push;
	    long when = System.currentTimeMillis();
	    NotificationManager notificationManager = (NotificationManager)
	        context.getSystemService(Context.NOTIFICATION_SERVICE);	    
	      
	    String title = context.getString(R.string.app_name);    
	      
	    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);  
	    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    notificationIntent.setClass(context, LoginActivity.class);
	    // NEW_TASK is required when an activity is started from a receiver's context;
	    // RESET_TASK_IF_NEEDED brings an existing task forward in its reset state.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	   
	    PendingIntent intent = PendingIntent.getActivity(context, 0, 
	    		notificationIntent, 0);	    
	    Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent).build();
	    // AUTO_CANCEL removes the notification when the user taps it.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
	    // The counter grows for the life of the process and restarts at 0 with a new process, so
	    // ids can then be reused.
	    notificationManager.notify(index++, notification);        
	}

}
