/*
 * Lets the user pick an alert tone from a single-choice list, and plays a preview of each system
 * notification ringtone when its row is tapped. The choice is written to the app preferences only
 * when the save button is pressed. The saved index is read back as the adapter's starting
 * selection, and the exit button leaves without writing anything.
 */
package com.brivivan.m3c.Ui.Set.Tone;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.MyActivity;

public class SettingToneActivity extends MyActivity {
	private Button btnExit;
	private Button btnOpt;
	private ListView listView;
	private TextView mTitle;
	private ToneAdapter mAdapter;
	private RingtoneManager rm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	public void setupView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting_tone);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);

		mTitle = (TextView) findViewById(R.id.TVTitle);
		mTitle.setText(R.string.setting_alert_tone_select_title);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animfinish();
			}
		});

		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Row 0 sets "alarmtone_key" to 1 and every other row sets it to 0. The checked
				// row index is then saved as well, so that reopening this screen selects the same
				// row again.
				if (listView.getCheckedItemPosition() == 0)
					BriviVanApplication.getInstance().getPreference()
							.setPreferenceIntValue("alarmtone_key", 1);
				else
					BriviVanApplication.getInstance().getPreference()
							.setPreferenceIntValue("alarmtone_key", 0);
				BriviVanApplication
						.getInstance()
						.getPreference()
						.setPreferenceIntValue("tone_select_index",
								listView.getCheckedItemPosition());
				animfinish();
			}
		});

		// Falls back to row 1 when no index has been saved yet.
		int index = BriviVanApplication.getInstance().getPreference()
				.getPreferenceIntValue("tone_select_index", 1);
		listView = (ListView) findViewById(R.id.ring_lv);
		mAdapter = new ToneAdapter(this, index);
		listView.setAdapter(mAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ToneAdapter.ToneViewHolder mHolder = new ToneAdapter.ToneViewHolder(
					parent);
			mHolder.iv.setClickable(false);
			// Clearing the map before the put keeps exactly one row marked in the adapter's map,
			// which matches the single-choice mode set on the list.
			mAdapter.mCheckedRows.clear();
			mAdapter.mCheckedRows.put(position, true);
			mAdapter.notifyDataSetChanged();

			// Row 0 plays nothing. For any other row, the list position is passed straight to
			// getRingtone as the cursor position.
			if (position != 0) {
				try {
					// The manager is built once and then reused. getCursor loads the notification
					// ringtone list that getRingtone indexes, and setStopPreviousRingtone stops
					// the previous preview before the new one starts.
					if (null == rm) {
						rm = new RingtoneManager(SettingToneActivity.this);
						rm.setType(RingtoneManager.TYPE_NOTIFICATION);
						rm.getCursor();
					}
					rm.setStopPreviousRingtone(true);
					rm.getRingtone(position).play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void Init() {

	}
}
