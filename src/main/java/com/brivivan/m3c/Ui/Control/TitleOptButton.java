package com.brivivan.m3c.Ui.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The title bar's option button. It shows only once a screen has given it a word, so screens that
 * have no option show no empty box there.
 */
public class TitleOptButton extends Button {
	public static String Tag = "TitleOptButton";

	public TitleOptButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		if (length() > 0) {
			super.draw(canvas);
		}
	}
}
