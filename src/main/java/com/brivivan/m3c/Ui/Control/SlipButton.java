package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener the new state; setCheck only shows a
 * state (the screens set it from the camera's replies) and tells nobody. While disabled it takes
 * no taps. Drawn as a track, green when on and grey when off (paler while disabled), with a white
 * knob at the side of the state.
 */
public class SlipButton extends View {
	public static final String Tag = "SlipButton";

	private static final int COLOR_ON = 0xFF2E7D32;
	private static final int COLOR_OFF = 0xFF9E9E9E;
	private static final int COLOR_ON_DISABLED = 0xFFA5D6A7;
	private static final int COLOR_OFF_DISABLED = 0xFFE0E0E0;
	private static final int COLOR_KNOB = 0xFFFFFFFF;

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean mChecked = false;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setCheck(boolean check) {
		mChecked = check;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public boolean performClick() {
		if (!isEnabled())
			return false;
		mChecked = !mChecked;
		invalidate();
		if (mListener != null)
			mListener.OnChanged(mChecked);
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		if (isEnabled())
			mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		else
			mPaint.setColor(mChecked ? COLOR_ON_DISABLED : COLOR_OFF_DISABLED);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(COLOR_KNOB);
		canvas.drawCircle(mChecked ? w - r : r, r, r * 0.8f, mPaint);
	}
}
