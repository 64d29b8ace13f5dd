package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that reloads when pulled down at its top and loads more when pulled up at its end. The
 * header or footer says so until onRefreshComplete.
 */
public class MyListView extends ListView {
	public static String Tag = "MyListView";

	public interface OnRefreshListener extends PullToRefresh.Refresh {
	}

	private PullToRefresh mPull;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullToRefresh(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mPull.setListener(listener);
	}

	/** Hides the header and footer; a new pull may start. */
	public void onRefreshComplete() {
		mPull.complete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mPull.onIntercept(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
