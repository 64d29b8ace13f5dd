/*
 * Turns a camera event into an on-screen alarm. showNotification maps the numeric event type to a
 * localized label, optionally plays the selected notification ringtone, and then calls showAlarm
 * to display a non-cancelable dialog. Shared state lives in static fields: mydialog keeps a single
 * dialog open until OK or Back clears it, and AlarmTone and audioplay let those handlers stop the
 * ringtone that was started.
 */
package com.brivivan.m3c.Fn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.MyActivity;

public class FnEvent {
	
	public static Dialog mydialog = null;
	public static FnAudioPlay audioplay = null;
	public static int AlarmTone = 0; 


	/**
	 * Unlisted types return an empty label; type 0 reads as "all" in search mode and as full-time
	 * recording otherwise.
	 */
	private static String getEventType(Context context,int evtType, boolean isSearch){
		String evt = "";
		switch (evtType) {
		case 1:
			evt = context.getText(R.string.evttype_motion_detection).toString();
			break;
		case 3:
			evt = context.getText(R.string.evttype_io_alarm).toString();
			break;

		case 16:
			evt = context.getText(R.string.evttype_expt_reboot).toString();
			break;

		case 17:
			evt = context.getText(R.string.evttype_sd_fault).toString();
			break;

		case 2:
			evt = context.getText(R.string.evttype_video_lost).toString();
			break;
		case 4:
			evt = context.getText(R.string.evttype_motion_pass).toString();
			break;
		case 6:
			evt = context.getText(R.string.evttype_io_alarm_pass).toString();
			break;
		case 5:
			evt = context.getText(R.string.evttype_video_resume).toString();
			break;
		case 18:
			evt = context.getText(R.string.evttype_audio_alarm).toString();
			break;

		case 0:
			if (isSearch) {
				evt = context.getText(R.string.evttype_all).toString();
			} else {
				evt = context
						.getText(R.string.evttype_fulltime_recording).toString();
			}
			break;
		default:
			break;
		}
		return evt;
	}
	
	public static void showNotification(Context context,String cameraname,int evtType){ 	
		String eventtype = getEventType(context,evtType,false);
		
		// Preference default is 0, and only 0 enables the ringtone; the value is stored statically
		// so the dialog handlers see the same setting.
		AlarmTone = BriviVanApplication.getInstance().getPreference().getPreferenceIntValue("alarmtone_key", 0);
		
		if(AlarmTone == 0) {
			audioplay = FnAudioPlay.getInstance(context);	
			switch (evtType) {
			case 1: // motion detection
				audioplay.playRingtone();
				break;
			case 3: // IO alarm
				audioplay.playRingtone();
				break;
			case 18: // audio alarm
				audioplay.playRingtone();
				break;
			default:
				break;
			}			
		}
		
		showAlarm(context,cameraname,eventtype);
	} 

	public static void showAlarm(Context context,String cameraname,String eventtype) { 

// While a dialog is open, further events are dropped without updating its text.
if(mydialog == null)	{	
	
	// The chosen context must be an Activity, because the cast below is needed to get a layout
	// inflater.
	Context mContext = (MyActivity.mContext == null)?context:MyActivity.mContext;
	
	View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_event, null);

	AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	dialog.setView(layout);

	TextView eventType = (TextView) layout.findViewById(R.id.tvEventType);
	Button btnOK = (Button) layout.findViewById(R.id.ok_button);

	eventType.setText(cameraname+":"+eventtype);
	
	btnOK.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(AlarmTone == 0 && audioplay != null) {
				audioplay.stopRingtone();
			}
			
			// Clearing mydialog is what allows the next event to open a new dialog.
			mydialog.dismiss();
			mydialog = null;

		}
	});
	
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            // Checking for a repeat count of 0 makes a held Back key act only once; returning
            // false leaves the key unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            	if(AlarmTone == 0 && audioplay != null) {
    				audioplay.stopRingtone();
    			}
    			mydialog.dismiss();
    			mydialog = null;
            }
            return false;
        }
    });
	mydialog = dialog.show();
	// Because the dialog is not cancelable, Back would not close it on its own, which is why the
	// key listener closes it.
	mydialog.setCancelable(false);
}
	
	}
	
}
