package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A notice on a camera tile: Show() makes it visible for a few seconds. */
public class MyTextView extends TextView {
	private static final int SHOW_TIME = 3000;
	private Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Show() {
		removeCallbacks(mHide);
		setVisibility(VISIBLE);
		postDelayed(mHide, SHOW_TIME);
	}
}
