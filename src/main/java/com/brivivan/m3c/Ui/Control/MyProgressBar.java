package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The memory card's usage: a horizontal, determinate bar. */
public class MyProgressBar extends ProgressBar {
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
	}
}
