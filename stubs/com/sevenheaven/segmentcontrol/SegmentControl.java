package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the SegmentControl view of the 7heaven library, which is not served here: a row of
 * segments whose labels come from android:text split at "|". A click on a segment marks it (while
 * the control is checked) and tells the listener its index.
 */
public class SegmentControl extends LinearLayout {

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	private OnSegmentControlClickListener mListener;
	private boolean mCheck = true;
	private int mSelected = -1;

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence text = a.getText(0);
		a.recycle();
		String[] labels = text == null ? new String[0] : text.toString().split("\\|");
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			TextView segment = new TextView(context);
			segment.setText(labels[i]);
			segment.setGravity(Gravity.CENTER);
			segment.setTextSize(16);
			segment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected = index;
					refresh();
					if (mListener != null) {
						mListener.onSegmentControlClick(index);
					}
				}
			});
			addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		refresh();
	}

	public void setCheck(boolean check) {
		mCheck = check;
		refresh();
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		mListener = listener;
	}

	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			boolean marked = mCheck && i == mSelected;
			TextView segment = (TextView) getChildAt(i);
			segment.setBackgroundColor(marked ? 0xff1e88e5 : 0xffffffff);
			segment.setTextColor(marked ? 0xffffffff : 0xff1e88e5);
		}
	}
}
