package com.brivivan.m3c.Ui.Control;

import android.app.Dialog;
import android.content.Context;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Tk.NotifyType;

public class MyBitmapDialog {

	private Context context;
	private Dialog dialog;
	private NotifyType mNotify = null;
	
	public MyBitmapDialog(Context context){
		this.context = context;
		mNotify = new NotifyType();
	}
	
	/**
	 * Each call builds a new dialog. It closes when hide() signals the notifier or when the wait
	 * of `time` ends; each call's waiter closes the dialog that call showed.
	 */
	public void show(final int time){
		
		/* 创建dialog */
		dialog = new Dialog(context, R.style.MyBitmapDialogStyle);
		dialog.setContentView(R.layout.dialog_bitmap_show);
		
		// The back key cannot close it; only hide() or the timeout can.
		dialog.setCancelable(false);
		/* 显示dialog */
		dialog.show();
		final Dialog shown = dialog;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// blocks until notified or the time runs out
					mNotify.GetNotifyCommType(time);
					dismiss(shown);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();
	}
	
	private void dismiss(Dialog shown){
		if ((shown != null))
        {
			shown.dismiss();
			if (dialog == shown)
				dialog = null;
        }
	}
	
	public void hide(){
		// This wakes the waiting thread in show(), which then dismisses the dialog.
		mNotify.SetNotifyCommType(1);
	}
}
