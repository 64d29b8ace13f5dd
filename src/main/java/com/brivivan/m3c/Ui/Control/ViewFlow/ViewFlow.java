/*
 * Shows one view at a time, built fresh from the adapter on each selection, and tells the
 * indicator of each switch. The auto-flow runnable moves to the next position and reposts itself
 * every time span on the main thread. Detaching removes it, and attaching restarts it once
 * startAutoFlowTimer has been called.
 */
package com.brivivan.m3c.Ui.Control.ViewFlow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A carousel: shows one of its adapter's views at a time, wraps around at the ends, and moves on by
 * itself every time span once the auto-flow timer runs.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private int mPosition;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			// Going past the end wraps through the modulo in setSelection: with three views, 2 + 1
			// gives 0.
			setSelection(mPosition + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		setSelection(initialPosition);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		if (getChildCount() > 0) {
			mIndicator.onSwitched(getChildAt(0), mPosition);
		}
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mPosition = position % mAdapter.getCount();
		// No view is recycled, since a null convertView asks the adapter for a new one each time.
		View view = mAdapter.getView(mPosition, null, this);
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mPosition);
		}
	}

	public int getSelectedItemPosition() {
		return mPosition;
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps a repeated call from queuing a second runnable that would double
		// the pace.
		mHandler.removeCallbacks(mFlow);
		mHandler.postDelayed(mFlow, mTimeSpan);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the current page for the new configuration.
		setSelection(mPosition);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlow);
		super.onDetachedFromWindow();
	}
}
