package com.brivivan.m3c.Ui.Photo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertActivity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertInfo;
import com.tutk.P2PCam264.MediaInfo;

import java.util.List;

/**
 * The pictures of one cloud alert (the entry at "Position" of the alert gallery's list), one at a
 * time: swiping goes to the next, two fingers zoom. Delete removes the picture shown from the
 * cloud; the alert's last picture takes the alert off the gallery with it.
 */
public class GalleryRecyclerActivity extends MyActivity {
	public static final String Tag = "GalleryRecyclerActivity";
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
	private MyPhotoVideoThumbLoader mLoader;
	private int mPosition;
	private List<MediaInfo> mImages;
	private int mCurrent = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_gallery);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		((Button) findViewById(R.id.btnExit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animfinish();
			}
		});
		Button btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.media_main_delete);
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});

		mPosition = getIntent().getExtras().getInt("Position");
		NetAlertInfo alert = BriviVanApplication.getInstance().getBriviVanNetAlertCore().getNetAlertList().get(mPosition);
		mImages = alert.getImages();
		((TextView) findViewById(R.id.TVTitle)).setText(alert.getCamName() + " " + alert.getCreateTime());
		mLoader = new MyPhotoVideoThumbLoader(MyPhotoVideoThumbLoader.TYPE_NET_PHOTO, true);

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_gallery);
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
		mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.gallery_item, parent, false)) {};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				ZoomImageView iv = (ZoomImageView) holder.itemView.findViewById(R.id.iv_zoom);
				// alert URLs are rewritten to https, as the alert lists do
				String url = mImages.get(position).mS3key.replace("http:", "https:");
				iv.setImageResource(R.drawable.defaut_picture);
				iv.setTag(url);
				mLoader.loadBitmap(url, iv);
			}

			@Override
			public int getItemCount() {
				return mImages == null ? 0 : mImages.size();
			}
		};
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int shown = mLayoutManager.findFirstCompletelyVisibleItemPosition();
					if (shown != RecyclerView.NO_POSITION) {
						mCurrent = shown;
					}
				}
			}
		});
	}

	@Override
	protected void Init() {
	}

	private void deleteCurrent() {
		if (mImages == null || mCurrent >= mImages.size()) {
			return;
		}
		if (mImages.size() == 1) {
			NetAlertActivity.instance.RemoveItem(mPosition);
			animfinish();
			return;
		}
		MediaInfo media = mImages.remove(mCurrent);
		NetAlertActivity.instance.DeleteSingleAlert(media.mId);
		NetAlertActivity.instance.notifyItemChange(mPosition);
		if (mCurrent >= mImages.size()) {
			mCurrent = mImages.size() - 1;
		}
		mAdapter.notifyDataSetChanged();
	}
}
