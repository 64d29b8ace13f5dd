package com.brivivan.m3c.Ui.Control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivivan.m3c.R;

/** "Take a photo / choose from the album / cancel", shown at the bottom of a screen. */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.popup_select_pic, R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel);
	}

	/** A popup of the given layout whose buttons close it and go to itemsOnClick. */
	protected SelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick, int layout, int... buttons) {
		super(context);
		View view = context.getLayoutInflater().inflate(layout, null);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		for (int button : buttons) {
			view.findViewById(button).setOnClickListener(click);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
