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

import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.MyActivity;

/**
 * Pictures one at a time: swiping goes to the next, two fingers zoom, the title bar's button
 * deletes the one shown. The gallery screens say which pictures there are and how one is deleted.
 */
public abstract class GalleryPagerActivity extends MyActivity {
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
	private MyPhotoVideoThumbLoader mLoader;
	/** The picture shown. */
	protected int mCurrent = 0;

	protected abstract int getCount();

	/** The file path or URL of a picture. */
	protected abstract String getPath(int position);

	protected abstract void deleteCurrent();

	/** The picture shown changed. */
	protected void onShown() {
	}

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
	}

	/** Shows the pictures, from mCurrent on, with the loader of their kind. */
	protected void showPictures(MyPhotoVideoThumbLoader loader) {
		mLoader = loader;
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
				String path = getPath(position);
				iv.setImageResource(R.drawable.defaut_picture);
				iv.setTag(path);
				mLoader.loadBitmap(path, iv);
			}

			@Override
			public int getItemCount() {
				return getCount();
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
						onShown();
					}
				}
			}
		});
		refresh();
	}

	/** After a delete: the pictures again, the shown one kept in range. */
	protected void refresh() {
		if (mCurrent >= getCount()) {
			mCurrent = getCount() - 1;
		}
		mAdapter.notifyDataSetChanged();
		mRecyclerView.scrollToPosition(Math.max(mCurrent, 0));
		onShown();
	}

	@Override
	protected void Init() {
	}
}
