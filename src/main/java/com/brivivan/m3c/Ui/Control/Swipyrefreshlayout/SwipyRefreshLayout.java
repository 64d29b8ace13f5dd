/*
 * Wraps one scrolling child and watches vertical drags. When a drag of more than 60 dp starts
 * where the child cannot scroll further, the layout takes over the touches. On release it shows
 * the spinner and reports the direction to the listener. While mRefreshing is set, no new pull
 * starts until setRefreshing(false). The spinner is a child too, so getTarget passes over it to
 * find the held view.
 */
package com.brivivan.m3c.Ui.Control.Swipyrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling view. Pulling it down at its top reports TOP, pulling it up at its end
 * reports BOTTOM; a spinner shows while refreshing.
 */
public class SwipyRefreshLayout extends FrameLayout {
	public static String Tag = "SwipyRefreshLayout";
	/** How far, in dp, a pull must go to count. */
	private static final int PULL_DP = 60;

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private OnRefreshListener mListener;
	private ProgressBar mSpinner;
	/**
	 * Y of the last press, from which every pull's distance is measured.
	 */
	private float mDownY;
	private boolean mRefreshing = false;

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpinner = new ProgressBar(context);
		mSpinner.setVisibility(View.GONE);
		// Added in the constructor, the spinner comes before children from the layout, so
		// setRefreshing's bringToFront is what draws it above them.
		addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
	}

	/** A held list's rows take their own height, though their adapters ask for the list's. */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof RecyclerView) {
			((RecyclerView) child).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
				@Override
				public void onChildViewAttachedToWindow(View row) {
					row.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				}

				@Override
				public void onChildViewDetachedFromWindow(View row) {
				}
			});
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mSpinner.bringToFront();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			View target = getTarget();
			// At density 2 the threshold is 120 px: a 130 px drag down with the child at its top
			// is taken, while a 100 px one is left to the child.
			if (target != null && ((dy > dp(PULL_DP) && !target.canScrollVertically(-1))
					|| (-dy > dp(PULL_DP) && !target.canScrollVertically(1)))) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// Claiming the press keeps the gesture's later events coming to this layout.
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			// Only the sign picks the direction: a release below the press reports TOP, and one
			// above it reports BOTTOM.
			if (Math.abs(dy) > dp(PULL_DP)) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh(dy > 0 ? SwipyRefreshLayoutDirection.TOP : SwipyRefreshLayoutDirection.BOTTOM);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** The scrolling view this layout holds. */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mSpinner) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int dp(int value) {
		// Rounded to the nearest pixel: 60 dp at density 1.5 gives 90.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
