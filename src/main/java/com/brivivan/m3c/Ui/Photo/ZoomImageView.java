package com.brivivan.m3c.Ui.Photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture fitted into the view that two fingers zoom (1x to 4x) and one finger moves while
 * zoomed; a new picture starts fitted again.
 */
public class ZoomImageView extends ImageView {
	public static String Tag = "ZoomImageView";
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = scale / mScale;
				if (mScale == 1f && scale > 1f) {
					// leave the fitted look for a matrix that starts where the fit was
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				mScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				if (mScale == 1f) {
					setScaleType(ScaleType.FIT_CENTER);
				} else {
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mScale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1f && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// while zoomed the picture keeps the finger; a list around it may scroll otherwise
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		return true;
	}
}
