/*
 * Supplies three guide pictures, one ImageView per position. The item is the drawable resource id
 * and the item id is the position.
 */
package com.brivivan.m3c.Ui.Login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivivan.m3c.R;

/** The pictures of the entry screen's carousel. */
public class ImageAdapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	private Context mContext;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An ImageView passed in is reused, and null or any other view gives a new one. Scale and
		// picture are set again either way, since a reused view keeps its old ones.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageResource(IMAGES[position]);
		return view;
	}
}
