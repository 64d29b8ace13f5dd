/*
 * Clips the ImageView's drawing to a rectangle whose corners have the radius given to
 * setRectRadius. With a radius of zero or below, it draws unclipped.
 */
package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn inside a rounded rectangle. */
public class RoundImageView extends ImageView {
	private int mRadius = 0;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectRadius(int radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius > 0) {
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.reset();
			// The path is rebuilt on every draw from the current size, so a resize needs no extra
			// call.
			mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
