package com.brivivan.m3c.Ui.Control;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.m3c.R;

/**
 * Pull to refresh for a list: pulled down at its top it reloads, pulled up at its end it loads
 * more. The header or footer says so until complete(). MyListView and
 * MyPullToRefreshExpandableListView hand it their touches.
 */
public class PullToRefresh {
	/** How far, in dp, a pull must go before letting go refreshes. */
	private static final int PULL_DP = 60;

	/** What a finished pull asks for. */
	public interface Refresh {
		void onUpRefresh();
		void onDownRefresh();
	}

	private ListView mList;
	private Refresh mListener;
	private TextView mHeader;
	private TextView mFooter;
	private float mDownY;
	private boolean mTracking = false;
	private boolean mRefreshing = false;

	PullToRefresh(ListView list) {
		mList = list;
		mHeader = addEdge(true);
		mFooter = addEdge(false);
	}

	/** A row at the top or the end holding a hidden notice; the row folds away while it is hidden. */
	private TextView addEdge(boolean top) {
		LinearLayout holder = new LinearLayout(mList.getContext());
		TextView text = new TextView(mList.getContext());
		int pad = dp(12);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(android.view.Gravity.CENTER);
		text.setVisibility(View.GONE);
		holder.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (top) {
			mList.addHeaderView(holder, null, false);
		} else {
			mList.addFooterView(holder, null, false);
		}
		return text;
	}

	void setListener(Refresh listener) {
		mListener = listener;
	}

	/** Hides the header and footer; a new pull may start. */
	void complete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/** A press that starts on a row's own button reaches the list only through its intercept. */
	void onIntercept(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mTracking = !mRefreshing;
		}
	}

	void onTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mTracking = !mRefreshing;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				float dy = ev.getY() - mDownY;
				if (dy > 0 && atTop()) {
					show(mHeader, dy > dp(PULL_DP) ? R.string.list_release_to_refresh : R.string.list_pull_to_refresh);
				} else if (dy < 0 && atEnd()) {
					show(mFooter, -dy > dp(PULL_DP) ? R.string.list_release_to_load : R.string.list_pull_to_load);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				mTracking = false;
				float dy = ev.getY() - mDownY;
				if (dy > dp(PULL_DP) && atTop()) {
					refresh(mHeader, true);
				} else if (-dy > dp(PULL_DP) && atEnd()) {
					refresh(mFooter, false);
				} else {
					complete();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				complete();
			}
			break;
		}
	}

	private void refresh(TextView notice, boolean down) {
		mRefreshing = true;
		show(notice, R.string.list_loading);
		if (mListener != null) {
			if (down) {
				mListener.onDownRefresh();
			} else {
				mListener.onUpRefresh();
			}
		}
	}

	private void show(TextView notice, int text) {
		notice.setText(text);
		notice.setVisibility(View.VISIBLE);
	}

	private boolean atTop() {
		return mList.getFirstVisiblePosition() == 0
				&& (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= mList.getPaddingTop());
	}

	private boolean atEnd() {
		int count = mList.getAdapter() == null ? 0 : mList.getAdapter().getCount();
		return mList.getChildCount() == 0 || mList.getLastVisiblePosition() >= count - 1;
	}

	private int dp(int value) {
		return (int) (value * mList.getResources().getDisplayMetrics().density + 0.5f);
	}
}
