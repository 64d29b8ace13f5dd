/*
 * Clips the image to a circle centred in the view, whose diameter is the view's shorter side,
 * before the ImageView draws.
 */
package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown inside the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {
	public static String Tag = "CircleImageView";
	private final Path mClip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mClip.reset();
		mClip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Save and restore keep the circular clip to this draw only.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
