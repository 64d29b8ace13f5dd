/*
 * Binds the alert timeline list, taken from the application's alert core, into a staggered grid
 * where month headers span the full width and alert cards use a left or right layout.
 * onBindViewHolder looks two positions back or ahead for a month header to set margins, then fills
 * the card's text, thumbnails and selection marker. Tapping a thumbnail either toggles selection
 * in edit mode or opens the gallery and fetches the first video, and tapping the marker toggles
 * selection. Selection lives in each entry's selected value plus a running count that drives the
 * edit-state listener.
 */
package com.brivivan.m3c.Ui.NetAlert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.m3c.Fn.FnMedia;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.MainActivity;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Photo.GalleryRecyclerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tutk.P2PCam264.MediaInfo;

import java.io.File;
import java.util.List;

public class NetAlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final String Tag = "NetAlertAdapter";

	private Context mContext;
	/**
	 * Read once when the adapter is built; getItemCount, every bind and both click handlers index
	 * into this list, so positions stored in view tags are only valid while it keeps the same
	 * order.
	 */
	private List<NetAlertInfo> datas = BriviVanApplication.getInstance().getBriviVanNetAlertCore().getNetAlertList();
	/**
	 * Month display names, indexed by the entry's month number minus one.
	 */
	private String[] MONTH = null;
	private DisplayImageOptions options;
	/**
	 * Count of entries that setCheck has moved to selected (2); setSelMode does not update it, so
	 * callers pair it with resetSelCount.
	 */
	private int mSelect_count = 0;

	// 编辑模式：点击图片时切换选中状态
	private boolean bEditMode = false;
	/**
	 * Month header height in pixels (60dp), used as the margin that makes room for a header beside
	 * a card.
	 */
	private int mMonth_Height = DensityUtil.dip2px(MainActivity.instance, 60);

	public interface OnChangeEditListener {
		public void onChangeEditState(boolean bEdit);
	}
	private OnChangeEditListener onChangeEditListener = null;

	/**
	 * Needed after setSelMode, because the count is never recomputed from the entries.
	 */
	public void resetSelCount() {
		mSelect_count = 0;
	}

	public void setOnChangeEditListener(OnChangeEditListener listener) {
		onChangeEditListener = listener;
	}

	public NetAlertAdapter(Context context){
		mContext = context;
		MONTH = context.getResources().getStringArray(R.array.array_month_name);
		this.InitImageLoader();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The entry's type constant doubles as the RecyclerView view type.
		return datas.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = null;
		switch (i) {
			case NetAlertInfo.ITEM_MONTH:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.net_alert_item_month, viewGroup, false);
			break;
			case NetAlertInfo.ITEM_LEFT:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.net_alert_item_left, viewGroup, false);
			break;
			case NetAlertInfo.ITEM_RIGHT:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.net_alert_item_right, viewGroup, false);
			break;  		 
		}
    	
	    return new RecyclerView.ViewHolder(view) {};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		StaggeredGridLayoutManager.LayoutParams p = null;
        // One LayoutParams object is cached in the item's tag and reused on every rebind of that
        // holder.
        if (viewHolder.itemView.getTag() == null) {
            p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.itemView.setTag(p);
        } else {
            p = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getTag();
        }
	        
		// 在item上下添加边距值
		if ( datas.get(i).getType() == NetAlertInfo.ITEM_YEAR || datas.get(i).getType() == NetAlertInfo.ITEM_MONTH ) {
			p.topMargin = 0;
			p.bottomMargin = 0;
			p.setFullSpan(true);
		} else if (datas.get(i).getType() == NetAlertInfo.ITEM_RIGHT && i > 1 && datas.get(i-2).getType() == NetAlertInfo.ITEM_MONTH ) {
			p.topMargin = mMonth_Height;
			p.bottomMargin = 0;
			p.setFullSpan(false);
		} else if (datas.get(i).getType() == NetAlertInfo.ITEM_LEFT && i+2 < datas.size()  && datas.get(i+2).getType() == NetAlertInfo.ITEM_MONTH) {
			p.topMargin = 0;
			p.bottomMargin = mMonth_Height;
			p.setFullSpan(false);
		} else if (datas.get(i).getType() == NetAlertInfo.ITEM_RIGHT && i+2 < datas.size()  && datas.get(i+2).getType() == NetAlertInfo.ITEM_MONTH) {
			p.topMargin = 0;
			p.bottomMargin = mMonth_Height;
			p.setFullSpan(false);
		}else {
			p.topMargin = 0;
			p.bottomMargin = 0;
			p.setFullSpan(false);
		}
		
        // Setting the params back on the view is what applies the margins and full-span flag.
        viewHolder.itemView.setLayoutParams(p);
        
		switch (datas.get(i).getType()) {
			case NetAlertInfo.ITEM_MONTH:
			{
				TextView tv_month = (TextView) viewHolder.itemView.findViewById(R.id.tv_month);
				TextView tv_day = (TextView) viewHolder.itemView.findViewById(R.id.tv_day);

				// The month string is parsed as a number, so "3" shows MONTH[2]; it must lie
				// between 1 and the array length.
				tv_month.setText(MONTH[Integer.valueOf(datas.get(i).getMonth()).intValue()-1]);
				tv_day.setText(datas.get(i).getDay());
			}
			break;
			case NetAlertInfo.ITEM_LEFT:
			{
				TextView tv_left_camname = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_camname);
				tv_left_camname.setText(datas.get(i).getCamName());

				TextView tv_left_time = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_time);
				tv_left_time.setText(datas.get(i).getCreateTime());

				TextView tv_left_alerttype = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_alerttype);
				ImageView iv_left_alerttype = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_alerttype);
				// Alert type "1" shows motion text and icon; every other value shows the audio
				// ones.
				if ( Integer.valueOf(datas.get(i).getAlertType()).intValue() == 1 ) {
					tv_left_alerttype.setText(mContext.getResources().getString(R.string.setting_MotionDetection));
					iv_left_alerttype.setImageResource(R.drawable.brivivan_m3c_alert_motion );
				} else {
					tv_left_alerttype.setText(mContext.getResources().getString(R.string.setting_AudioDetection));
					iv_left_alerttype.setImageResource(R.drawable.brivivan_m3c_alert_sound );
				}

				ImageView iv_left_img1 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_img1);
				ImageView iv_left_img2 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_img2);
				ImageView iv_left_img3 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_img3);
				ImageView iv_left_play = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_play);

				this.setAlertImg(i, iv_left_img1, iv_left_img2, iv_left_img3, iv_left_play);

				ImageView iv_bottom_circle = (ImageView) viewHolder.itemView.findViewById(R.id.iv_bottom_circle);
				// The circle under a left card shows only when the next entry is a right card.
				if ( (datas.size()-1) > i && datas.get(i+1).getType() == NetAlertInfo.ITEM_RIGHT) {
					iv_bottom_circle.setVisibility(View.VISIBLE);
				} else {
					iv_bottom_circle.setVisibility(View.GONE);
				}
						
				ImageView iv_left_selected = (ImageView) viewHolder.itemView.findViewById(R.id.iv_left_selected);
				this.setImageSel(iv_left_selected, i);
				// The position captured at bind time is what the click listeners read back.
				iv_left_selected.setTag(i);
				iv_left_selected.setOnClickListener(btnCheckOnClickListener);

				// Only the first thumbnail is clickable; it also acts as the video tile.
				iv_left_img1.setTag(i);
				iv_left_img1.setOnClickListener(btnImgClickListener);
			}
			break;
			case NetAlertInfo.ITEM_RIGHT:
			{
				TextView tv_right_camname = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_camname);
				tv_right_camname.setText(datas.get(i).getCamName());

				TextView tv_right_time = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_time);
				tv_right_time.setText(datas.get(i).getCreateTime());

				TextView tv_right_alerttype = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_alerttype);
				ImageView iv_right_alerttype = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_alerttype);
				if ( Integer.valueOf(datas.get(i).getAlertType()).intValue() == 1 ) {
					tv_right_alerttype.setText(mContext.getResources().getString(R.string.setting_MotionDetection));
					iv_right_alerttype.setImageResource(R.drawable.brivivan_m3c_alert_motion );
				} else {
					tv_right_alerttype.setText(mContext.getResources().getString(R.string.setting_AudioDetection));
					iv_right_alerttype.setImageResource(R.drawable.brivivan_m3c_alert_sound );
				}

				LinearLayout ll_right_top = (LinearLayout) viewHolder.itemView.findViewById(R.id.ll_right_top);
				// The right layout's top row is always hidden.
				ll_right_top.setVisibility(View.GONE);

				ImageView iv_right_img1 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_img1);
				ImageView iv_right_img2 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_img2);
				ImageView iv_right_img3 = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_img3);
				ImageView iv_right_play = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_play);

				this.setAlertImg(i, iv_right_img1, iv_right_img2, iv_right_img3, iv_right_play);

				ImageView iv_right_selected = (ImageView) viewHolder.itemView.findViewById(R.id.iv_right_selected);
				this.setImageSel(iv_right_selected, i);
				iv_right_selected.setTag(i);
				iv_right_selected.setOnClickListener(btnCheckOnClickListener);

				iv_right_img1.setTag(i);
				iv_right_img1.setOnClickListener(btnImgClickListener);
			}
			break;
		}
	}

	/**
	 * Fills up to three thumbnail views from the entry's images. If the entry also has videos, the
	 * video branch runs afterwards and wins: the first video thumbnail replaces the first view,
	 * the other two are hidden and the play icon is shown.
	 */
	public void setAlertImg(int i, ImageView iv_img1, ImageView iv_img2, ImageView iv_img3, ImageView iv_play) {
		List<MediaInfo> infos = datas.get(i).getImages();
		if ( infos != null ) {
			iv_img1.setVisibility(View.VISIBLE);
			iv_img2.setVisibility(View.VISIBLE);
			iv_img3.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			// No images blank the three views, and more than three show the first three.
			switch (infos.size()) {
				case 0:
				{
					iv_img1.setImageBitmap(null);
					iv_img2.setImageBitmap(null);
					iv_img3.setImageBitmap(null);
				}
				break;
				case 1:
				{
					this.ImageLoad(infos.get(0).mThumb_s3key, iv_img1);
					iv_img2.setImageBitmap(null);
					iv_img3.setImageBitmap(null);
				}
				break;
				case 2:
				{
					this.ImageLoad(infos.get(0).mThumb_s3key, iv_img1);
					this.ImageLoad(infos.get(1).mThumb_s3key, iv_img2);
					iv_img3.setImageBitmap(null);
				}
				break;
				default:
				{
					this.ImageLoad(infos.get(0).mThumb_s3key, iv_img1);
					this.ImageLoad(infos.get(1).mThumb_s3key, iv_img2);
					this.ImageLoad(infos.get(2).mThumb_s3key, iv_img3);
				}
				break;
			}
		}
		// Runs after the image branch, so an entry with both images and videos is shown as a
		// video.
		infos = datas.get(i).getVideos();
		if ( infos != null && infos.size() > 0 ) {
			this.ImageLoad(infos.get(0).mThumb_s3key, iv_img1);
			iv_img2.setImageBitmap(null);
			iv_img3.setImageBitmap(null);
			iv_img2.setVisibility(View.GONE);
			iv_img3.setVisibility(View.GONE);
			iv_play.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	private void InitImageLoader(){
		// resetViewBeforeLoading keeps a recycled view from showing its old bitmap while loading,
		// and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
		
		// Each new adapter empties the image loader's shared memory cache.
		ImageLoader.getInstance().getMemoryCache().clear();
	}

	private void ImageLoad(String strUrl, ImageView imageView) {
		if ( strUrl.contains("http:") ) {
			strUrl = strUrl.replace("http:", "https:");
		}
		// The memory cache shortcut applies only to views that already carry a tag; in this
		// adapter only the first thumbnail is tagged, and only after its first bind.
		if ( imageView.getTag() != null && strUrl.contains("http")) {
		Bitmap l_bmp = ImageLoader.getInstance().getMemoryCache().get(strUrl);
			if (l_bmp != null) {
				imageView.setImageBitmap(l_bmp);
				return;
			}
		}
		ImageLoader.getInstance().displayImage(strUrl, imageView, options, listener);
	}

	SimpleImageLoadingListener listener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			switch(failReason.getType()){
				case IO_ERROR:
				break;
				case DECODING_ERROR:
				break;
				case NETWORK_DENIED:
				break;
				case OUT_OF_MEMORY:
				break;
				case UNKNOWN:
				break;
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}
	};

	private View.OnClickListener btnCheckOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the position stored at bind time; the bounds check skips stale positions
			// past the end of the list.
			int position = (int)v.getTag();
			if ( position < datas.size() ) {
				setCheck(position, v);
			}
		}
	};

	private View.OnClickListener btnImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int)v.getTag();
			if ( position < datas.size() ) {
				if ( bEditMode ) {
					// Rebinding the item is what redraws its marker after the toggle.
					setCheck(position);
					notifyItemChanged(position);
				} else {
					gotoImgView(position, v);
				}
			}
		}
	};

	/**
	 * Sets every left and right card to sel (0 hides markers, 1 shows them unselected) without
	 * notifying the view or touching the selection count.
	 */
	public void setSelMode( int sel ) {
		for ( int i = 0; i < datas.size(); i++ ) {
			if ( datas.get(i).getType() == NetAlertInfo.ITEM_LEFT ||
					datas.get(i).getType() == NetAlertInfo.ITEM_RIGHT) {
				datas.get(i).setSelected(sel);
			}
		}
	}

	private void setCheck(int position, View v) {
		setCheck(position);
		this.setImageSel( (ImageView)v, position);
	}
	/**
	 * Toggles between 1 and 2 while keeping the count in step; any value other than 1, including
	 * 0, becomes 1 and decrements the count. The listener gets true while the count is nonzero and
	 * false once it drops to 0.
	 */
	private void setCheck(int position) {
		if( datas.get(position).getSelected() == 1) {
			datas.get(position).setSelected(2);
			mSelect_count++;
		} else {
			mSelect_count--;
			 datas.get(position).setSelected(1);
		}
		// 变换选择时通知监听者是否还有选中项
		if ( onChangeEditListener != null ) {
			if ( mSelect_count == 0 ) {
				onChangeEditListener.onChangeEditState(false);
			} else {
				onChangeEditListener.onChangeEditState(true);
			}
		}
	}

	/**
	 * Images open the gallery at this adapter position. Videos show the activity's progress dialog
	 * and start the download; an entry with both does both.
	 */
	private void gotoImgView(int position, View v) {
		List<MediaInfo> infos = datas.get(position).getImages();
		if ( infos != null ) {
			Intent intent = new Intent(mContext, GalleryRecyclerActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("Position", position);
			intent.putExtras(mBundle);

			mContext.startActivity(intent);
			MyActivity.overridePendingTransitionEnter(NetAlertActivity.instance);
		}
		infos = datas.get(position).getVideos();
		if ( infos != null && infos.size() > 0 ) {
			NetAlertActivity.instance.myDialog.show(20000);
			new NetVideoWorkerTask().execute(
					infos.get(0).mS3key);
		}
	}
	/**
	 * Resolves a local path from the video key and the activity's temp file name, downloads only
	 * if that file is missing, and returns the path.
	 */
	private class NetVideoWorkerTask extends AsyncTask<String, Void, String> {

		public NetVideoWorkerTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			String LocFilePath = "";

			// Video File
			LocFilePath = FnMedia.getVideoPath(params[0], NetAlertActivity.instance.mTempFileName);
			File videoFile = new File(LocFilePath);
			if (!videoFile.exists()) {
				FnMedia.getFileByUrl(videoFile, params[0]);
			}

			return LocFilePath;
		}
		
		@Override
		protected void onPostExecute(String fileName) {
			// Playback starts only if the dialog is still showing, so hiding it before the
			// download ends stops the viewer from opening.
			if (NetAlertActivity.instance.myDialog.IsShowing()) {
				NetAlertActivity.instance.myDialog.hide();

				Intent it = new Intent(Intent.ACTION_VIEW);
				// The local path is turned into a file URI and handed to any app that views
				// "video/avi".
				Uri uri = Uri.parse("file://"+fileName);
				//fileName是其路径
				it.setDataAndType(uri, "video/avi");//播放类型按实  际情况设置
				mContext.startActivity(it);
			}
		}
	}

	/**
	 * Selected value 0 hides the marker, 1 shows it empty, and any other value shows it checked.
	 */
	public void setImageSel(ImageView iv, int position) {
		if ( datas.get(position).getSelected() == 0) {
			iv.setImageResource(R.drawable.alert_unselect);
			iv.setVisibility(View.GONE);
		} else if ( datas.get(position).getSelected() == 1) {
			iv.setImageResource(R.drawable.alert_unselect);
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setImageResource(R.drawable.alert_selected);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Affects only what a thumbnail tap does; marker taps always toggle.
	 */
	public void setEditMode(boolean e) {
		bEditMode = e;
	}
}
