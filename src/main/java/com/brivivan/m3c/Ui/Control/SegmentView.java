package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments, one per text, of which one is selected. A tap selects a segment and tells
 * the listener its position; setSelect only shows a selection. The selected segment is blue with
 * white text, the others light grey with dark text.
 */
public class SegmentView extends LinearLayout {
	public static final String Tag = "SegmentView";

	private static final int COLOR_SELECTED = 0xFF1976D2;
	private static final int COLOR_NORMAL = 0xFFE0E0E0;
	private static final int TEXT_SELECTED = 0xFFFFFFFF;
	private static final int TEXT_NORMAL = 0xFF212121;

	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View v, int position);
	}

	private onSegmentViewClickListener mListener;
	private int mSelectIndex = 0;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setSegmentText(String[] texts) {
		removeAllViews();
		for (int i = 0; i < texts.length; i++) {
			final int position = i;
			TextView segment = new TextView(getContext());
			segment.setText(texts[i]);
			segment.setGravity(Gravity.CENTER);
			segment.setSingleLine(true);
			segment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelect(position);
					if (mListener != null)
						mListener.onSegmentViewClick(v, position);
				}
			});
			addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setSelect(mSelectIndex < texts.length ? mSelectIndex : 0);
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		mListener = listener;
	}

	public void setSelect(int position) {
		mSelectIndex = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView segment = (TextView) getChildAt(i);
			segment.setBackgroundColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			segment.setTextColor(i == position ? TEXT_SELECTED : TEXT_NORMAL);
		}
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}
}
