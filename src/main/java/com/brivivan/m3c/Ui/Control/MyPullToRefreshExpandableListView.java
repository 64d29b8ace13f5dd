package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An expandable list that reloads when pulled down at its top and loads more when pulled up at its end. The
 * header or footer says so until onRefreshComplete.
 */
public class MyPullToRefreshExpandableListView extends ExpandableListView {
	public static String Tag = "MyPullToRefreshExpandableListView";

	public interface OnRefreshListener extends PullToRefresh.Refresh {
	}

	private PullToRefresh mPull;

	public MyPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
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
