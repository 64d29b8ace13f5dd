package com.brivivan.m3c.Ui.Control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivivan.m3c.R;

/** "Report / delete / cancel" for a post, shown at the bottom of a screen; delete only when asked for. */
public class SelectReportWindow extends PopupWindow {

	public SelectReportWindow(Activity context, final View.OnClickListener itemsOnClick, boolean showDelete) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.popup_select_report, null);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		view.findViewById(R.id.btn_report).setOnClickListener(click);
		view.findViewById(R.id.btn_delete).setOnClickListener(click);
		view.findViewById(R.id.btn_delete).setVisibility(showDelete ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.btn_cancel).setOnClickListener(click);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
