/*
 * Binds a two-level expandable list of media feeds: each group row shows an alert's camera name,
 * date and type, and each child row shows either up to three photo thumbnails or one video
 * thumbnail with a play button. Both levels read the static MediaMainActivity.oneList directly, so
 * that list must be filled before the list view asks for counts or views. Local thumbnails come
 * from two MyPhotoVideoThumbLoader instances, and network ones from the Universal Image Loader
 * singleton. In edit mode, taps toggle selection values stored on the entities and keep a running
 * count that drives OnChangeEditListener. Outside edit mode, taps open GalleryViewerActivity or a
 * video player, and network videos are downloaded on a background task first.
 */
package com.brivivan.m3c.Ui.Media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Fn.FnMedia;
import com.brivivan.m3c.R;
import com.brivivan.m3c.Tk.DateFormatUtil;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Media.OneStatusEntity.ALERT_TYPE;
import com.brivivan.m3c.Ui.Media.TwoStatusEntity.MEDIA_TYPE;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Photo.GalleryViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class StatusExpandAdapter extends BaseExpandableListAdapter{
	/**
	 * Told after every selection toggle: true while at least one image is selected, false once the
	 * count drops back to zero.
	 */
	public interface OnChangeEditListener{
		public void onChangeEditState(boolean is_edit);
	}
	public static final String Tag = "StatusExpandAdapter";
	private LayoutInflater inflater = null;
	/**
	 * Separate loaders for local photos and local videos; clearCache clears both and sets them to
	 * null.
	 */
	private MyPhotoVideoThumbLoader myLocImageLoader;
	private MyPhotoVideoThumbLoader myLocVideoLoader;
	private Context mContext;
	/**
	 * Cell sizes in pixels, computed once from the screen width in the constructor and applied as
	 * row heights in getChildView.
	 */
	private int img_width;
	private int img_height;
	private int vid_width;
	private int vid_height;
	/**
	 * Passed as a string to the local video thumbnail loader in place of the photo cell width.
	 */
	private int video_default_width = 320;
	/**
	 * Decides whether cell and play-button taps toggle selection or open a viewer.
	 */
	private boolean bEditMode = false;
	/**
	 * Running number of images whose selection value is 2, across all entities; changeSelImgState
	 * moves it up or down by one per toggle.
	 */
	private int mSelect_count = 0;
	
	private DisplayImageOptions options;
	private OnChangeEditListener onChangeEditListener = null;
	/**
	 * Shared by every network load in ImageLoad; only failures produce feedback, as a short toast.
	 */
	SimpleImageLoadingListener listener = new SimpleImageLoadingListener()
	{
		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason)
		{
			String message = null;
			// Each failure type maps to its own message; a type not listed leaves message null.
			switch (failReason.getType())
			{
				case IO_ERROR:
					message = "Image can't be founded";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@SuppressLint("NewApi")
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
		}
	};
	
	/**
	 * Reads the screen size through MediaMainActivity.instance, so that activity must already
	 * exist with a window when the adapter is built.
	 */
	public StatusExpandAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myLocImageLoader = new MyPhotoVideoThumbLoader(MyPhotoVideoThumbLoader.TYPE_PHOTO,false);
		myLocVideoLoader = new MyPhotoVideoThumbLoader(MyPhotoVideoThumbLoader.TYPE_VIDEO,false);
		mContext = context;
		
		DisplayMetrics dm = new DisplayMetrics();
		MediaMainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three photo cells share the width minus 20 dp of margins, with 16:9 heights. For
		// example, on a 1080-px screen where dip2px returns 60, img_width = (1080 - 60) / 3 = 340
		// and img_height = 340 * 9 / 16 = 191 after integer division.
		img_width = (dm.widthPixels - DensityUtil.dip2px(mContext, 20))/3;
		img_height = img_width * 9/16; 
		// A video cell spans the full width minus 10 dp. If that is 30 px on a 1080-px screen,
		// vid_width = 1050 and vid_height = 1050 * 9 / 16 = 590.
		vid_width = dm.widthPixels - DensityUtil.dip2px(mContext, 10);
		vid_height = vid_width * 9/16;
		
		// Missing or failed network images show the default picture. Views are cleared before each
		// load so a recycled cell never shows the previous row's image while the new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaut_picture)
				.showImageOnFail(R.drawable.defaut_picture)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		// Empties the shared image loader's memory cache so bitmaps cached before this adapter
		// existed are not reused.
		ImageLoader.getInstance().getMemoryCache().clear();
	}
	
	/**
	 * Only zeroes the counter; the selection values stored on the entities are left unchanged.
	 */
	public void resetSelCount(){
		mSelect_count = 0;
	}
	public void setOnChangeEditListener(OnChangeEditListener l){
		onChangeEditListener = l;
	}
	
	@Override
	public int getGroupCount() {
		if(MediaMainActivity.oneList != null){
			return MediaMainActivity.oneList.size();
		}else{
			return 0;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position past the end of oneList, or a group without a child list, counts as having no
		// children.
		if((groupPosition >= MediaMainActivity.oneList.size()) || (MediaMainActivity.oneList.get(groupPosition).getTwoList() == null))
			return 0;
		else
			return MediaMainActivity.oneList.get(groupPosition).getTwoList().size();
	}

	@Override
	public OneStatusEntity getGroup(int groupPosition) {
		return MediaMainActivity.oneList.get(groupPosition);
	}

	@Override
	public TwoStatusEntity getChild(int groupPosition, int childPosition) {
		return MediaMainActivity.oneList.get(groupPosition).getTwoList().get(childPosition);
	}

	/**
	 * Ids are plain positions, so hasStableIds has to report false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		 return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Reuses the holder stored on a recycled row, but the views are looked up again and the
		// texts rewritten on every call.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.one_status_item, null);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.tvAlertType = (TextView) convertView.findViewById(R.id.tv_alert_type);
		holder.tvCameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
		holder.tvAlertDate = (TextView) convertView.findViewById(R.id.tv_alert_date);
		holder.ivAlertType = (ImageView) convertView.findViewById(R.id.iv_alert_type);
		if (MediaMainActivity.oneList != null) {
			holder.tvCameraName.setText(MediaMainActivity.oneList.get(groupPosition).getCameraName());
			holder.tvAlertDate.setText(DateFormatUtil.datetimeformat(MediaMainActivity.oneList.get(groupPosition).getAlertDate()));
			// Picks the label and icon by alert type; only these four types set them.
			if (MediaMainActivity.oneList.get(groupPosition).getAlertType() == ALERT_TYPE.ALERT_TYPE_MOTION) {
				holder.tvAlertType.setText(mContext.getResources().getString(R.string.setting_MotionDetection));
				holder.ivAlertType.setImageResource(R.drawable.brivivan_m3c_alert_motion);
			} else if (MediaMainActivity.oneList.get(groupPosition).getAlertType() == ALERT_TYPE.ALERT_TYPE_SOUND) {
				holder.tvAlertType.setText(mContext.getResources().getString(R.string.setting_AudioDetection));
				holder.ivAlertType.setImageResource(R.drawable.brivivan_m3c_alert_sound);
			} else if(MediaMainActivity.oneList.get(groupPosition).getAlertType() == ALERT_TYPE.ALERT_TYPE_LOCAL_PHOTO){
				holder.tvAlertType.setText(mContext.getResources().getString(R.string.media_main_local_photo));
				holder.ivAlertType.setImageResource(R.drawable.feedslocalphoto);
			}else if(MediaMainActivity.oneList.get(groupPosition).getAlertType() == ALERT_TYPE.ALERT_TYPE_LOCAL_VIDEO){
				holder.tvAlertType.setText(mContext.getResources().getString(R.string.media_main_local_video));
				holder.ivAlertType.setImageResource(R.drawable.feedslocalvideo);
			}
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The entity is fetched before the view is prepared, so an out-of-range position throws
		// here.
		TwoStatusEntity entity = getChild(groupPosition, childPosition);
		ChildViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ChildViewHolder)convertView.getTag();
		} else {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.two_status_item, null);
			viewHolder.ivImg1 = (ImageView)convertView.findViewById(R.id.ivImg1); 
			viewHolder.ivImg2 = (ImageView)convertView.findViewById(R.id.ivImg2); 
			viewHolder.ivImg3 = (ImageView)convertView.findViewById(R.id.ivImg3); 
			viewHolder.tvTime1 = (TextView)convertView.findViewById(R.id.time1); 
			viewHolder.tvTime2 = (TextView)convertView.findViewById(R.id.time2); 
			viewHolder.tvTime3 = (TextView)convertView.findViewById(R.id.time3);
			viewHolder.ivImgsel1 = (ImageView)convertView.findViewById(R.id.ivImgsel1); 
			viewHolder.ivImgsel2 = (ImageView)convertView.findViewById(R.id.ivImgsel2); 
			viewHolder.ivImgsel3 = (ImageView)convertView.findViewById(R.id.ivImgsel3);
			viewHolder.play = (ImageView)convertView.findViewById(R.id.iv_imgplay);
			
			viewHolder.rlImg1 = (RelativeLayout)convertView.findViewById(R.id.rlImg1);
			viewHolder.rlImg2 = (RelativeLayout)convertView.findViewById(R.id.rlImg2);
			viewHolder.rlImg3 = (RelativeLayout)convertView.findViewById(R.id.rlImg3);
			
			viewHolder.llImg1 = (LinearLayout)convertView.findViewById(R.id.llImg1);
			viewHolder.llImg2 = (LinearLayout)convertView.findViewById(R.id.llImg2);
			viewHolder.llImg3 = (LinearLayout)convertView.findViewById(R.id.llImg3);
		}
		// Positions, media type and file names are stored on the holder at each bind, so the click
		// listeners read the row's current data rather than the data from when the listener was
		// made.
		viewHolder.groupPosition = groupPosition;
		viewHolder.childPosition = childPosition;
		viewHolder.media_type = entity.getMediaType();
		
		// Local and network photos share one layout of up to three cells; every other media type
		// takes the single-video layout below.
		if((entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO) || (entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO)){
			// Cells 2 and 3 are made visible again first, because a recycled view may come from a
			// video row (GONE) or a photo row with fewer images (INVISIBLE).
			viewHolder.llImg2.setVisibility(View.VISIBLE);
			viewHolder.llImg3.setVisibility(View.VISIBLE);
			viewHolder.play.setVisibility(View.INVISIBLE);
			viewHolder.mediafile1 = entity.getImg1();
			viewHolder.mediafile2 = entity.getImg2();
			viewHolder.mediafile3 = entity.getImg3();
			
			viewHolder.tvTime1.setText(entity.getTime1());
			viewHolder.tvTime2.setText(entity.getTime2());
			viewHolder.tvTime3.setText(entity.getTime3());
			
			if(entity.getImg1() != null){
				if(entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO){
					// Local photos go through the thumbnail loader at the cell width. Network
					// photos go through ImageLoad. The file name is then set as the view's tag,
					// which ImageLoad checks on the next bind of this view.
					myLocImageLoader.loadBitmap(entity.getImg1(), viewHolder.ivImg1, String.valueOf(img_width));
				}else{
					ImageLoad(entity.getImg1(),viewHolder.ivImg1);
				}
				viewHolder.ivImg1.setTag(entity.getImg1());
			}
			if(entity.getImg2() != null){
				if(entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO){
					myLocImageLoader.loadBitmap(entity.getImg2(), viewHolder.ivImg2, String.valueOf(img_width));
				}else{
					ImageLoad(entity.getImg2(),viewHolder.ivImg2);
				}
				viewHolder.ivImg2.setTag(entity.getImg2());
			}else{
				// INVISIBLE rather than GONE keeps the empty cell's space, so the cells that
				// remain stay a third of the width each.
				viewHolder.llImg2.setVisibility(View.INVISIBLE);
			}
			
			if(entity.getImg3() != null){
				if(entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO){
					myLocImageLoader.loadBitmap(entity.getImg3(), viewHolder.ivImg3, String.valueOf(img_width));
				}else{
					ImageLoad(entity.getImg3(),viewHolder.ivImg3);
				}
				viewHolder.ivImg3.setTag(entity.getImg3());
			}else{
				viewHolder.llImg3.setVisibility(View.INVISIBLE);
			}
			
			// update image select state
			switch(entity.getSelImg1()){
				case 0:
					viewHolder.ivImgsel1.setVisibility(View.INVISIBLE);
					break;
				case 1:
					viewHolder.ivImgsel1.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel1.setImageResource(R.drawable.iblmediaeditnormal);
					break;
				case 2:
					viewHolder.ivImgsel1.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel1.setImageResource(R.drawable.iblmediaeditselected);
					break;
			}
			switch(entity.getSelImg2()){
				case 0:
					viewHolder.ivImgsel2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					viewHolder.ivImgsel2.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel2.setImageResource(R.drawable.iblmediaeditnormal);
					break;
				case 2:
					viewHolder.ivImgsel2.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel2.setImageResource(R.drawable.iblmediaeditselected);
					break;
			}
			switch(entity.getSelImg3()){
				case 0:
					viewHolder.ivImgsel3.setVisibility(View.INVISIBLE);
					break;
				case 1:
					viewHolder.ivImgsel3.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel3.setImageResource(R.drawable.iblmediaeditnormal);
					break;
				case 2:
					viewHolder.ivImgsel3.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel3.setImageResource(R.drawable.iblmediaeditselected);
					break;
			}
			
			// One LayoutParams object is given to all three cells, so the 16:9 photo height
			// applies to each.
			ViewGroup.LayoutParams para = viewHolder.rlImg1.getLayoutParams();
			para.height = img_height;
			viewHolder.rlImg1.setLayoutParams(para);
			viewHolder.rlImg2.setLayoutParams(para);
			viewHolder.rlImg3.setLayoutParams(para);
			
			// Each cell carries the holder as its tag, so its click listener can find the row and
			// media type from the tapped view alone.
			viewHolder.rlImg1.setTag(viewHolder);
			viewHolder.rlImg2.setTag(viewHolder);
			viewHolder.rlImg3.setTag(viewHolder);
		}else{
			// Video rows use only the first cell; GONE removes cells 2 and 3 so the thumbnail can
			// span the row.
			viewHolder.llImg2.setVisibility(View.GONE);
			viewHolder.llImg3.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.VISIBLE);
			// For videos the play handler passes mediafile1 to the player for local files and
			// mediafile2 to the download task for network files.
			viewHolder.mediafile1 = entity.getImg1();
			viewHolder.mediafile2 = entity.getImg2();
			viewHolder.mediafile3 = entity.getImg3();
			
			viewHolder.tvTime1.setText(entity.getTime1());
			// Only local videos use the video thumbnail loader; any other video type loads its
			// thumbnail through ImageLoad.
			if(entity.getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_VIDEO){
				myLocVideoLoader.loadBitmap(entity.getImg1(), viewHolder.ivImg1, String.valueOf(video_default_width));
			}else{
				ImageLoad(entity.getImg1(),viewHolder.ivImg1);
			}
			viewHolder.ivImg1.setTag(entity.getImg1());
			switch(entity.getSelImg1()){
				case 0:
					viewHolder.ivImgsel1.setVisibility(View.INVISIBLE);
					break;
				case 1:
					viewHolder.ivImgsel1.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel1.setImageResource(R.drawable.iblmediaeditnormal);
					break;
				case 2:
					viewHolder.ivImgsel1.setVisibility(View.VISIBLE);
					viewHolder.ivImgsel1.setImageResource(R.drawable.iblmediaeditselected);
					break;
			}
			
			ViewGroup.LayoutParams para = viewHolder.rlImg1.getLayoutParams();
			// The video cell gets the full-width 16:9 height, for example 590 px in the
			// constructor example.
			para.height = vid_height;
			viewHolder.rlImg1.setLayoutParams(para);
			
			// The play button gets the holder as its tag only here. In the image branch it is
			// INVISIBLE and receives no clicks. The thumbnail around it answers taps as well.
			viewHolder.play.setTag(viewHolder);
			viewHolder.rlImg1.setTag(viewHolder);
		}
		
		// The holder is stored again on the whole row, so the next recycle of this view finds it.
		convertView.setTag(viewHolder);
		// Listeners are replaced on every bind. In edit mode a tap first updates the entity and
		// the count, then redraws just that marker from the entity's new value.
		viewHolder.play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChildViewHolder holder = (ChildViewHolder) v.getTag();
				if(bEditMode){
					changeSelImgState(1, holder.groupPosition, holder.childPosition);
					updateSelect(holder, 1, holder.groupPosition, holder.childPosition);
				}else{
					gotoVideoViewerActivity(holder.mediafile1,holder.mediafile2,holder.media_type);
				}
			}
		});
		
		viewHolder.rlImg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChildViewHolder holder = (ChildViewHolder) v.getTag();
				if(bEditMode){
					changeSelImgState(1, holder.groupPosition, holder.childPosition);
					updateSelect(holder, 1, holder.groupPosition, holder.childPosition);
				}else{
					// Outside edit mode a cell tap opens the gallery viewer at the tapped image,
					// even in a video row.
					gotoImgViewActivity(holder.groupPosition, holder.childPosition, 1,holder.media_type);
				}
			}
		});
		viewHolder.rlImg2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChildViewHolder holder = (ChildViewHolder) v.getTag();
				if(bEditMode){
					changeSelImgState(2, holder.groupPosition, holder.childPosition);
					updateSelect(holder, 2, holder.groupPosition, holder.childPosition);
				}else{
					gotoImgViewActivity(holder.groupPosition, holder.childPosition, 2,holder.media_type);
				}
			}
		});
		viewHolder.rlImg3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChildViewHolder holder = (ChildViewHolder) v.getTag();
				if(bEditMode){
					changeSelImgState(3, holder.groupPosition, holder.childPosition);
					updateSelect(holder, 3, holder.groupPosition, holder.childPosition);
				}else{
					gotoImgViewActivity(holder.groupPosition, holder.childPosition, 3,holder.media_type);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Child rows are not selectable as list items; all taps go to the per-cell and play-button
	 * listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Local videos open at once in any app that handles ACTION_VIEW for a file URI as video/mp4.
	 * Network videos show the main activity's dialog and hand the URL to NetVideoWorkerTask.
	 */
	private void gotoVideoViewerActivity(String fileName1,String fileName2,int mediatype){
		if(mediatype == MEDIA_TYPE.MEDIATYPE_LOCAL_VIDEO){
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			Uri uri = Uri.parse("file://" + fileName1);
			intent.setDataAndType(uri, "video/mp4");
			mContext.startActivity(intent);	
		}else{
			MediaMainActivity.instance.myDialog.show(20000);
			new NetVideoWorkerTask().execute(fileName2);
		}
	}
	
	/**
	 * Only positions, the image index (1 to 3) and the media type are sent; the gallery is given
	 * no file names or bitmaps.
	 */
	private void gotoImgViewActivity(int groupPosition,int childPosition,int index,int mediatype){
		Intent intent = new Intent(mContext, GalleryViewerActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("groupPosition", groupPosition);
		mBundle.putInt("childPosition", childPosition);
		mBundle.putInt("index", index);
		mBundle.putInt("mediatype", mediatype);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);	
		
		// Called after startActivity so the enter transition applies to the activity just
		// launched.
		MyActivity.overridePendingTransitionEnter(MediaMainActivity.instance);
	}
	
	/**
	 * The null checks make a repeated call clear only the shared memory cache; after the first
	 * call neither local loader is available to getChildView.
	 */
	public void clearCache(){
		if(myLocVideoLoader != null){
			myLocVideoLoader.clearCache();
			myLocVideoLoader = null;
		}
		if(myLocImageLoader != null){
			myLocImageLoader.clearCache();
			myLocImageLoader = null;
		}
		ImageLoader.getInstance().getMemoryCache().clear();
	}
	
	public void setEditMode(boolean flag){
		bEditMode = flag;
	}
	/**
	 * Toggles one image between 1 (shown, unselected) and 2 (selected) and moves the count to
	 * match; 0 (hidden) is left alone and does not change the count. Any index other than 1 or 2
	 * is treated as image 3. For example, selecting two images and deselecting one leaves the
	 * count at 1, so the listener is told true; deselecting the last gives false.
	 */
	public void changeSelImgState(int imgIndex,int groupPosition,int childPosition){
		TwoStatusEntity entity = getChild(groupPosition, childPosition);
		if(imgIndex == 1){
			switch(entity.getSelImg1()){
				case 0:
					break;
				case 1:
					mSelect_count++;
					entity.setSelImg1(2);
					break;
				case 2:
					mSelect_count--;
					entity.setSelImg1(1);
					break;
			}
		}else if(imgIndex == 2){
			switch(entity.getSelImg2()){
				case 0:
					break;
				case 1:
					mSelect_count++;
					entity.setSelImg2(2);
					break;
				case 2:
					mSelect_count--;
					entity.setSelImg2(1);
					break;
			}
		}else{
			switch(entity.getSelImg3()){
				case 0:
					break;
				case 1:
					mSelect_count++;
					entity.setSelImg3(2);
					break;
				case 2:
					mSelect_count--;
					entity.setSelImg3(1);
					break;
			}
		}
		if(onChangeEditListener != null){
			if(mSelect_count == 0){
				onChangeEditListener.onChangeEditState(false);
			}else{
				onChangeEditListener.onChangeEditState(true);
			}
		}
	}
	// selection state: 0 = hidden, 1 = shown unselected, 2 = shown selected
	private void updateSelect(ChildViewHolder holder,int imgIndex,int groupPosition,int childPosition){
		TwoStatusEntity entity = getChild(groupPosition, childPosition);
		switch(imgIndex){
			case 1:
				switch(entity.getSelImg1()){
					case 0:
						holder.ivImgsel1.setVisibility(View.INVISIBLE);
						break;
					case 1:
						holder.ivImgsel1.setVisibility(View.VISIBLE);
						holder.ivImgsel1.setImageResource(R.drawable.iblmediaeditnormal);
						break;
					case 2:
						holder.ivImgsel1.setVisibility(View.VISIBLE);
						holder.ivImgsel1.setImageResource(R.drawable.iblmediaeditselected);
						break;
				}
				break;
			case 2:
				switch(entity.getSelImg2()){
					case 0:
						holder.ivImgsel2.setVisibility(View.INVISIBLE);
						break;
					case 1:
						holder.ivImgsel2.setVisibility(View.VISIBLE);
						holder.ivImgsel2.setImageResource(R.drawable.iblmediaeditnormal);
						break;
					case 2:
						holder.ivImgsel2.setVisibility(View.VISIBLE);
						holder.ivImgsel2.setImageResource(R.drawable.iblmediaeditselected);
						break;
				}
				break;
			case 3:
				switch(entity.getSelImg3()){
					case 0:
						holder.ivImgsel3.setVisibility(View.INVISIBLE);
						break;
					case 1:
						holder.ivImgsel3.setVisibility(View.VISIBLE);
						holder.ivImgsel3.setImageResource(R.drawable.iblmediaeditnormal);
						break;
					case 2:
						holder.ivImgsel3.setVisibility(View.VISIBLE);
						holder.ivImgsel3.setImageResource(R.drawable.iblmediaeditselected);
						break;
				}
				break;
		}
	}
	/**
	 * Every http: in the URI is rewritten to https: before it is used, and the rewritten URI is
	 * also the memory-cache key.
	 */
	private void ImageLoad(String uri,ImageView imageView){
		String imageUri = uri.replace("http:", "https:");
		// The cache lookup runs only when the view already has a tag, which getChildView sets only
		// after the first load. A first bind therefore always goes through displayImage, and later
		// binds can take a cached bitmap at once.
		if((imageView.getTag() != null)&&(imageUri.contains("http"))){
			Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imageUri);
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// On a cache miss, the loader fetches the image asynchronously with the shared options and
		// failure listener.
		ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener);
	}
	
	/**
	 * Downloads a network video to a local file off the UI thread, then opens it in a player.
	 */
	private class NetVideoWorkerTask extends AsyncTask<String, Void, String> {

		public NetVideoWorkerTask() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The local path is built from the URL and the activity's temp file name. An existing
			// file is reused, so only the first open of a video downloads it.
			String LocFilePath = FnMedia.getVideoPath(params[0],MediaMainActivity.instance.mTempFileName);
			File videoFile = new File(LocFilePath);
			if(!videoFile.exists()){
				FnMedia.getFileByUrl(videoFile, params[0]);
			}
			
			return LocFilePath;
		}

		@Override
		protected void onPostExecute(String fileName) {
			// The player starts only if the dialog is still showing; if the dialog has already
			// closed, the downloaded file is kept but not opened.
			if(MediaMainActivity.instance.myDialog.IsShowing()){
				MediaMainActivity.instance.myDialog.hide();
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				Uri uri = Uri.parse("file://" + fileName);
				// The downloaded file is sent with the video/avi type, while local files use
				// video/mp4.
				intent.setDataAndType(uri, "video/avi");
				mContext.startActivity(intent);	
			}
		}
	}
	private class GroupViewHolder {
		public TextView tvAlertType;
		public ImageView ivAlertType;
		public TextView tvCameraName;
		public TextView tvAlertDate;
	}

	/**
	 * Each numbered set is one cell (container, image, time text, selection marker). The numbered
	 * file names and positions describe the row most recently bound to this view.
	 */
	private class ChildViewHolder {
		public RelativeLayout rlImg1;
		public ImageView ivImg1;
		public TextView tvTime1;
		public ImageView ivImgsel1;
		
		public RelativeLayout rlImg2;
		public ImageView ivImg2;
		public TextView tvTime2;
		public ImageView ivImgsel2;

		public RelativeLayout rlImg3;
		public ImageView ivImg3;
		public TextView tvTime3;
		public ImageView ivImgsel3;
		
		public ImageView play;
		public LinearLayout llImg1;
		public LinearLayout llImg2;
		public LinearLayout llImg3;
		public int groupPosition;
		public int childPosition;
		public String mediafile1;
		public String mediafile2;
		public String mediafile3;
		public int media_type;
	}

}
