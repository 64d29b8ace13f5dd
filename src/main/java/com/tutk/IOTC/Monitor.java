/*
 * Registers itself as a listener on the attached camera. receiveFrameData runs on the camera's
 * worker threads, keeps only the newest bitmap for the matching camera and channel, and asks for a
 * redraw. onDraw runs on the UI thread and scales that bitmap to fit the view. Touches pass
 * through a GestureDetector that forwards taps and presses to the OnEventListener and turns flings
 * into pan-tilt commands. attachCamera must run before any frame can arrive.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.P2PCam264.MyCamera;

/**
 * Shows the decoded pictures of one channel of a camera, fitted into the view, once
 * setShowEnable has been called. A swipe turns the camera (IO-control 4097, the direction in
 * byte 0) when it can pan and tilt; otherwise the listener is told that it cannot.
 */
public class Monitor extends View implements IRegisterIOTCListener {
	public static final String Tag = "Monitor";
	private static final int IOTYPE_PTZ_COMMAND = 4097;
	private static final byte PTZ_UP = 1;
	private static final byte PTZ_DOWN = 2;
	private static final byte PTZ_LEFT = 3;
	private static final byte PTZ_RIGHT = 4;

	public interface OnEventListener {
		void onSingleTapUp();

		void OnShowNoControlMonitorMovementSupported();

		void OnLongPress();

		void OnShowPress();
	}

	private Camera mCamera;
	/**
	 * Holds -1 while detached; receiveFrameData and the pan-tilt check both use it to pick the
	 * channel.
	 */
	private int mAVChannel = -1;
	/**
	 * Volatile because a worker thread writes it and the UI thread reads it; only the latest frame
	 * is kept.
	 */
	private volatile Bitmap mFrame;
	private volatile boolean mShowEnable = false;
	private OnEventListener mOnEventListener;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mDst = new Rect();
	private GestureDetector mGestureDetector;

	public Monitor(Context context) {
		this(context, null);
	}

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void attachCamera(Camera camera, int avChannel) {
		mCamera = camera;
		mAVChannel = avChannel;
		// A listener that is already registered is not added twice, because registerIOTCListener
		// then returns false.
		camera.registerIOTCListener(this);
	}

	public void detachCamera() {
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		// mFrame is kept, so the last picture stays on screen.
		mCamera = null;
		mAVChannel = -1;
	}

	public void setOnEventListener(OnEventListener listener) {
		mOnEventListener = listener;
	}

	public void setShowEnable() {
		mShowEnable = true;
		postInvalidate();
	}

	/** The picture size changed (or the layout did): draw again. */
	public void updateVideoData(int width, int height) {
		// The sizes are not used, because onDraw takes the size from the bitmap itself.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read once, so the checks and the drawing use the same bitmap.
		Bitmap frame = mFrame;
		if (!mShowEnable || frame == null || getWidth() == 0 || getHeight() == 0)
			return;
		// fitted, keeping the picture's proportions
		float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
		// Example: a 1280x720 frame in a 1080x720 view gives scale 0.84375, w 1080, h 608 (607.5
		// rounded), left 0 and top 56.
		int w = Math.round(frame.getWidth() * scale);
		int h = Math.round(frame.getHeight() * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		mDst.set(left, top, left + w, top + h);
		canvas.drawBitmap(frame, null, mDst, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent runs only when the detector does not use the event.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming every down keeps the rest of the gesture coming, which flings and long
			// presses need.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mOnEventListener != null)
				mOnEventListener.onSingleTapUp();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mOnEventListener != null)
				mOnEventListener.OnLongPress();
		}

		@Override
		public void onShowPress(MotionEvent e) {
			if (mOnEventListener != null)
				mOnEventListener.OnShowPress();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Camera camera = mCamera;
			// Without the first event no direction can be worked out.
			if (camera == null || e1 == null)
				return false;
			if (!(camera instanceof MyCamera) || !((MyCamera) camera).getPanTiltSupported(mAVChannel)) {
				if (mOnEventListener != null)
					mOnEventListener.OnShowNoControlMonitorMovementSupported();
				return true;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			byte direction;
			// Example: dx -120 and dy 40 pick PTZ_LEFT; when the two distances are equal, the
			// vertical direction wins.
			if (Math.abs(dx) > Math.abs(dy))
				direction = dx > 0 ? PTZ_RIGHT : PTZ_LEFT;
			else
				direction = dy > 0 ? PTZ_DOWN : PTZ_UP;
			byte[] data = new byte[8];
			data[0] = direction;
			// Camera.sendIOCtrl queues the command for the channel's send thread, and drops it
			// when the channel was never started.
			camera.sendIOCtrl(mAVChannel, IOTYPE_PTZ_COMMAND, data);
			return true;
		}
	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (camera == mCamera && avChannel == mAVChannel) {
			// Stored even while showing is off, so setShowEnable can draw the latest picture at
			// once.
			mFrame = bmp;
			if (mShowEnable)
				postInvalidate();
		}
	}

	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int width, int height) {
	}

	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
