/*
 * Reads the GIF resource into a byte array and gives it to GifDecoder, which calls parseOk back on
 * this same call. When the parse ends, the view takes the decoder's linked frame list, re-measures
 * itself to the first frame and posts mNextFrame. mNextFrame steps mCurrent along the list and
 * wraps to the head, and each frame stays up for its own delay. mFrames and mCurrent are shared by
 * the callback, the runnable, measuring and drawing, and each path that starts or replaces a play
 * first removes any pending step.
 */
package com.brivivan.m3c.Gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a GIF resource and plays its frames, each for its own delay, over and over.
 */
public class GifView extends View implements GifAction {
	public static String Tag = "GifView";

	private GifDecoder mDecoder = null;
	private GifFrame mFrames = null;
	private GifFrame mCurrent = null;
	private Rect mDest = new Rect();
	private Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			// The last frame has no nextFrame, so the play wraps to mFrames. The runnable then
			// reposts itself, which keeps the loop going until removeCallbacks.
			mCurrent = mCurrent.nextFrame != null ? mCurrent.nextFrame : mFrames;
			invalidate();
			postDelayed(this, mCurrent.delay);
		}
	};

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		// The pending step must go first: it reads mCurrent.nextFrame, and mCurrent is set to null
		// just below.
		removeCallbacks(mNextFrame);
		mFrames = null;
		mCurrent = null;
		try {
			InputStream in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			// decode parses in this call, so parseOk and the start of play happen before
			// setGifImage returns.
			mDecoder = new GifDecoder(out.toByteArray(), this);
			mDecoder.decode();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The end of the parse (frameIndex -1) shows the first frame and starts the play. */
	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		// Per-frame calls, where frameIndex is 1 or more, are ignored. A failed parse leaves
		// mFrames null, so onDraw draws nothing.
		if (parseStatus && frameIndex == -1) {
			mFrames = mDecoder.getFrames();
			mCurrent = mFrames;
			requestLayout();
			invalidate();
			// A single frame is shown still, with no step posted.
			if (mDecoder.getFrameCount() > 1)
				postDelayed(mNextFrame, mCurrent.delay);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is the padding plus the current frame, and resolveSize lets the parent's
		// spec clamp or replace it.
		int w = getPaddingLeft() + getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();
		if (mCurrent != null) {
			w += mCurrent.image.getWidth();
			h += mCurrent.image.getHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** The frame fitted into the view, centred, keeping its shape. */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrent == null)
			return;
		int iw = mCurrent.image.getWidth(), ih = mCurrent.image.getHeight();
		int aw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ah = getHeight() - getPaddingTop() - getPaddingBottom();
		if (iw <= 0 || ih <= 0 || aw <= 0 || ah <= 0)
			return;
		// For a 200x100 frame in a 300x300 area, the scale is min(1.5, 3) = 1.5, giving 300x150
		// drawn 75 pixels down.
		float scale = Math.min((float) aw / iw, (float) ah / ih);
		int dw = (int) (iw * scale), dh = (int) (ih * scale);
		int left = getPaddingLeft() + (aw - dw) / 2, top = getPaddingTop() + (ah - dh) / 2;
		mDest.set(left, top, left + dw, top + dh);
		canvas.drawBitmap(mCurrent.image, null, mDest, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		// No step stays posted after the view leaves the window.
		removeCallbacks(mNextFrame);
		super.onDetachedFromWindow();
	}
}
