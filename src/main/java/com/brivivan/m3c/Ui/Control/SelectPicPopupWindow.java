package com.brivivan.m3c.Ui.Control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivivan.m3c.R;

/** "Take a photo / choose from the album / cancel", shown at the bottom of a screen. */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.popup_select_pic, null);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		view.findViewById(R.id.btn_take_photo).setOnClickListener(click);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(click);
		view.findViewById(R.id.btn_cancel).setOnClickListener(click);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
