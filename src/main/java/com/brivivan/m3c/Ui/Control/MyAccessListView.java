package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of access levels. It is as tall as all its rows, so the screen's button sits below the
 * last row and the page scrolls as a whole.
 */
public class MyAccessListView extends ListView {

	public MyAccessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
