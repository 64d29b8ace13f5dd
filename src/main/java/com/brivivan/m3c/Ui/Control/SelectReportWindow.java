package com.brivivan.m3c.Ui.Control;

import android.app.Activity;
import android.view.View;

import com.brivivan.m3c.R;

/** "Report / delete / cancel" for a post, shown at the bottom of a screen; delete only when asked for. */
public class SelectReportWindow extends SelectPicPopupWindow {

	public SelectReportWindow(Activity context, View.OnClickListener itemsOnClick, boolean showDelete) {
		super(context, itemsOnClick, R.layout.popup_select_report, R.id.btn_report, R.id.btn_delete, R.id.btn_cancel);
		getContentView().findViewById(R.id.btn_delete).setVisibility(showDelete ? View.VISIBLE : View.GONE);
	}
}
