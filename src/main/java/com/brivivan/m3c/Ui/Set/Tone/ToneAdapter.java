package com.brivivan.m3c.Ui.Set.Tone;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.m3c.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm tones to choose from. Row 0 is "off"; every other row is the phone's notification
 * tone at the same position of RingtoneManager's list, since the screen and the alarm play
 * getRingtone(position). The row whose mCheckedRows entry is true shows the check mark and is
 * the list's checked row.
 */
public class ToneAdapter extends BaseAdapter {
	public static final String Tag = "ToneAdapter";

	public Map<Integer, Boolean> mCheckedRows = new HashMap<Integer, Boolean>();
	private final Context mContext;
	private final List<String> mTitles = new ArrayList<String>();

	public ToneAdapter(Context context, int selectedIndex) {
		mContext = context;
		mTitles.add(context.getString(R.string.setting_alert_tone_off));
		RingtoneManager rm = new RingtoneManager(context);
		rm.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = rm.getCursor();
		if (cursor != null && cursor.moveToPosition(1)) {
			do {
				mTitles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			} while (cursor.moveToNext());
		}
		mCheckedRows.put(selectedIndex, true);
	}

	public static class ToneViewHolder {
		public View iv;
		TextView tv;

		public ToneViewHolder(View view) {
			iv = view.findViewById(R.id.iv_tone_check);
			tv = (TextView) view.findViewById(R.id.tv_tone_name);
		}
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToneViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tone_list_item, parent, false);
			holder = new ToneViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ToneViewHolder) convertView.getTag();
		}
		holder.tv.setText(mTitles.get(position));
		Boolean selected = mCheckedRows.get(position);
		holder.iv.setVisibility(selected != null && selected ? View.VISIBLE : View.INVISIBLE);
		// the marked row is the list's checked one, which the screen saves
		ListView list = (ListView) parent;
		for (Map.Entry<Integer, Boolean> row : mCheckedRows.entrySet()) {
			if (row.getValue() && !list.isItemChecked(row.getKey())) {
				list.setItemChecked(row.getKey(), true);
			}
		}
		return convertView;
	}
}
