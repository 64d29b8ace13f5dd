package com.brivivan.m3c.Ui.SwitchListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left under a sideways swipe to show an area on their right (the
 * adapter's right item, getRightViewWidth() wide). One row at a time shows it; a touch on another
 * row, or hiddenRight(), slides it back. A width of 0 turns swiping off.
 */
public class SwipeListView extends ListView {
	public static String Tag = "SwipeListView";
	/** The width of the right area, in dp, until it is set. */
	private static final int RIGHT_VIEW_DP = 160;

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/** The row under the finger, and the row whose right area shows. */
	private View mTouchRow = null;
	private View mShownRow = null;
	private boolean mSwiping = false;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightViewWidth = (int) (RIGHT_VIEW_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	/** Slides the row that shows its right area back. */
	public void hiddenRight() {
		if (mShownRow != null) {
			mShownRow.scrollTo(0, 0);
			mShownRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (!mSwiping && action == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			// The list's own press and scroll handling ends here.
			mSwiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		int start = mTouchRow == mShownRow ? mRightViewWidth : 0;
		int x = Math.max(0, Math.min(mRightViewWidth, start - (int) (ev.getX() - mDownX)));
		if (action == MotionEvent.ACTION_MOVE) {
			mTouchRow.scrollTo(x, 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
			if (x > mRightViewWidth / 2) {
				mTouchRow.scrollTo(mRightViewWidth, 0);
				mShownRow = mTouchRow;
			} else {
				mTouchRow.scrollTo(0, 0);
				if (mShownRow == mTouchRow) {
					mShownRow = null;
				}
			}
		}
		return true;
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		if (mShownRow != null && mShownRow != mTouchRow) {
			hiddenRight();
		}
	}

	private boolean isSideways(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return mRightViewWidth > 0 && mTouchRow != null && dx > mTouchSlop && dx > dy;
	}
}
