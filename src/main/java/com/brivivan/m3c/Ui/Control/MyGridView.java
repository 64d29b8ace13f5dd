package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of a screen's list rows (the comments), inside a SwipyRefreshLayout. */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
