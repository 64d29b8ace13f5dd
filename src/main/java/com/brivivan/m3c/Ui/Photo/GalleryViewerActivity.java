package com.brivivan.m3c.Ui.Photo;

import android.os.Bundle;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Tk.DateFormatUtil;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.Media.MediaMainActivity;
import com.brivivan.m3c.Ui.Media.OneStatusEntity;
import com.brivivan.m3c.Ui.Media.TwoStatusEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the media screen's list (MediaMainActivity.oneList) one at a time, from the one
 * tapped: local snapshots (media type 0) or alert pictures (1). Swiping goes to the next photo of
 * the same kind, two fingers zoom, and delete removes the photo shown the way the media screen
 * does (deleteSinglePicture).
 */
public class GalleryViewerActivity extends GalleryPagerActivity {
	public static final String Tag = "GalleryViewerActivity";
	private TextView mTVTitle;
	/** The photo cells of oneList in list order: {groupPosition, childPosition, index 1..3}. */
	private List<int[]> mCells = new ArrayList<int[]>();
	private int mMediaType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		Bundle extras = getIntent().getExtras();
		mMediaType = extras.getInt("mediatype");
		readCells();
		for (int i = 0; i < mCells.size(); i++) {
			int[] cell = mCells.get(i);
			if (cell[0] == extras.getInt("groupPosition") && cell[1] == extras.getInt("childPosition")
					&& cell[2] == extras.getInt("index")) {
				mCurrent = i;
			}
		}
		showPictures(new MyPhotoVideoThumbLoader(mMediaType == TwoStatusEntity.MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO ? MyPhotoVideoThumbLoader.TYPE_PHOTO
				: MyPhotoVideoThumbLoader.TYPE_NET_PHOTO, true));
	}

	@Override
	protected int getCount() {
		return mCells.size();
	}

	@Override
	protected String getPath(int position) {
		return getPath(mCells.get(position));
	}

	/** The photo cells of the tapped kind, in the order the media screen lists them. */
	private void readCells() {
		mCells.clear();
		List<OneStatusEntity> oneList = MediaMainActivity.oneList;
		for (int g = 0; oneList != null && g < oneList.size(); g++) {
			List<TwoStatusEntity> two = oneList.get(g).getTwoList();
			for (int c = 0; c < two.size(); c++) {
				if (two.get(c).getMediaType() != mMediaType) {
					continue;
				}
				String[] imgs = { two.get(c).getImg1(), two.get(c).getImg2(), two.get(c).getImg3() };
				for (int i = 0; i < 3; i++) {
					if (imgs[i] != null) {
						mCells.add(new int[] { g, c, i + 1 });
					}
				}
			}
		}
	}

	/** A local file path, or an alert picture's URL, rewritten to https as the alert lists do. */
	private String getPath(int[] cell) {
		TwoStatusEntity two = MediaMainActivity.oneList.get(cell[0]).getTwoList().get(cell[1]);
		String path = cell[2] == 1 ? two.getImg1() : cell[2] == 2 ? two.getImg2() : two.getImg3();
		return mMediaType == TwoStatusEntity.MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO ? path : path.replace("http:", "https:");
	}

	/** The camera and the date of the photo shown. */
	@Override
	protected void onShown() {
		if (mCurrent < mCells.size()) {
			OneStatusEntity one = MediaMainActivity.oneList.get(mCells.get(mCurrent)[0]);
			mTVTitle.setText(one.getCameraName() + " " + DateFormatUtil.datetimeformat(one.getAlertDate()));
		}
	}

	@Override
	protected void deleteCurrent() {
		if (mCurrent >= mCells.size()) {
			return;
		}
		int[] cell = mCells.get(mCurrent);
		MediaMainActivity.instance.deleteSinglePicture(cell[0], cell[1], cell[2]);
		readCells();
		if (mCells.size() == 0) {
			animfinish();
			return;
		}
		refresh();
	}
}
