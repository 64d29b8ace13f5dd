package com.brivivan.m3c.Ui.Control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivivan.m3c.R;

/**
 * A modal wait dialog. It closes by hide(), or by itself when the time given to show() runs out,
 * and then tells its handler with what = -1.
 */
public class MyProcessDialog {

	private Context mContext;
	private Handler mHandler;
	private Dialog mDialog;
	private Handler mTimer = new Handler(Looper.getMainLooper());
	private Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			if (IsShowing()) {
				dismiss();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(-1);
				}
			}
		}
	};

	public MyProcessDialog(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void show(int time) {
		hide();
		mDialog = new Dialog(mContext, R.style.MyBitmapDialogStyle);
		mDialog.setContentView(R.layout.dialog_bitmap_show);
		mDialog.setCancelable(false);
		mDialog.show();
		mTimer.postDelayed(mTimeout, time);
	}

	public void hide() {
		mTimer.removeCallbacks(mTimeout);
		dismiss();
	}

	public boolean IsShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	private void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
