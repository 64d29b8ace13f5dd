/*
 * Draws a centred row of dots, one per view of its ViewFlow, and redraws when told of a scroll or
 * a switch. The dot at the position last given to onSwitched uses the dark paint; the others use
 * the light one.
 */
package com.brivivan.m3c.Ui.Control.ViewFlow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One dot a page of its ViewFlow; the current page's dot is filled. */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mViewFlow;
	private int mCurrent;
	private Paint mActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActive.setColor(0xff424242);
		mInactive.setColor(0xffbdbdbd);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
		float radius = getHeight() / 4f;
		float step = radius * 4;
		// Dots sit four radii apart. With height 20 (radius 5, step 20), width 100 and three
		// pages, the first centre is at (100 − 40) / 2 = 30, then 50 and 70.
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, i == mCurrent ? mActive : mInactive);
		}
	}
}
