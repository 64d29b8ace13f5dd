package com.brivivan.m3c.Ui.Photo;

import android.os.Bundle;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.NetAlert.NetAlertActivity;
import com.brivivan.m3c.Ui.NetAlert.NetAlertInfo;
import com.tutk.P2PCam264.MediaInfo;

import java.util.List;

/**
 * The pictures of one cloud alert (the entry at "Position" of the alert gallery's list), one at a
 * time: swiping goes to the next, two fingers zoom. Delete removes the picture shown from the
 * cloud; the alert's last picture takes the alert off the gallery with it.
 */
public class GalleryRecyclerActivity extends GalleryPagerActivity {
	public static final String Tag = "GalleryRecyclerActivity";
	private int mPosition;
	private List<MediaInfo> mImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getIntent().getExtras().getInt("Position");
		NetAlertInfo alert = BriviVanApplication.getInstance().getBriviVanNetAlertCore().getNetAlertList().get(mPosition);
		mImages = alert.getImages();
		((TextView) findViewById(R.id.TVTitle)).setText(alert.getCamName() + " " + alert.getCreateTime());
		showPictures(new MyPhotoVideoThumbLoader(MyPhotoVideoThumbLoader.TYPE_NET_PHOTO, true));
	}

	@Override
	protected int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	/** Alert URLs are rewritten to https, as the alert lists do. */
	@Override
	protected String getPath(int position) {
		return mImages.get(position).mS3key.replace("http:", "https:");
	}

	@Override
	protected void deleteCurrent() {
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
		refresh();
	}
}
