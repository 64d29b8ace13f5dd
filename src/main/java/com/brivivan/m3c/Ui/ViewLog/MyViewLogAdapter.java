/*
 * Shows the log list held by the application's log core as a two-column staggered timeline. Each
 * row's type code picks its layout. Year and month headers span both columns, while left and right
 * entries each take one column. Binding fills in the texts, places connector circles based on
 * neighbouring rows, and loads avatars with Universal Image Loader, using a memory-cache shortcut
 * and options built at construction.
 */
package com.brivivan.m3c.Ui.ViewLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Control.CircleImageView;
import com.brivivan.m3c.Ui.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyViewLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
{
	private Context mContext;
	/**
	 * This list is read once, at construction. New rows appear only if the core keeps adding to
	 * this same list object.
	 */
	private List<LogViewInfo> datas = BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList();
	private String[] MONTH = null;
	private DisplayImageOptions options;
	
	public MyViewLogAdapter(Context context)
	{
		mContext = context;
		MONTH = context.getResources().getStringArray(R.array.array_month_name);
		InitImageLoader();
	}
	
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }
    
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		// Codes 1 to 4 each choose their own layout, and any other code falls back to the year
		// layout.
		switch (viewType) {
		case LogViewInfo.ITEM_YEAR:
			view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_log_item_year, viewGroup, false);
			break;
			
		case LogViewInfo.ITEM_MONTH:
			view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_log_item_month, viewGroup, false);
			break;
			
		case LogViewInfo.ITEM_LEFT:
			view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_log_item_left, viewGroup, false);
			break;
			
		case LogViewInfo.ITEM_RIGHT:
			view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_log_item_right, viewGroup, false);
			break;

		default:
			view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.view_log_item_year, viewGroup, false);
			break;
		}
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. Binding
		// therefore looks views up by id every time instead of caching them.
		return new RecyclerView.ViewHolder(view) {};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {
		// Fresh layout params are set on every bind; otherwise a recycled view would keep the full
		// span or margin of an earlier row.
		StaggeredGridLayoutManager.LayoutParams lp = 
				new StaggeredGridLayoutManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
        if (position ==datas.size()){
        	lp.setFullSpan(true);
        } else	if (datas.get(position).getType() == LogViewInfo.ITEM_YEAR
        		||datas.get(position).getType() == LogViewInfo.ITEM_MONTH
        		) {
            lp.setFullSpan(true);
        }else if (datas.get(position).getType() == LogViewInfo.ITEM_RIGHT
        		&& position > 2) {
        	// A right entry two rows after a month header is pushed down 40 dp. For example, with
        	// a month at 5, a left entry at 6 and a right entry at 7, the right entry starts lower
        	// than its left neighbour.
        	if (datas.get(position - 2).getType() == LogViewInfo.ITEM_MONTH) {
        		lp.topMargin= DensityUtil.dip2px(MainActivity.instance, 40);
			}
		}
        viewHolder.itemView.setLayoutParams(lp);
        switch (datas.get(position).getType()) {
		case LogViewInfo.ITEM_YEAR:
			TextView tv_year = (TextView) viewHolder.itemView.findViewById(R.id.tv_year);
			tv_year.setText(datas.get(position).getYear());
			View v_year_circle = viewHolder.itemView.findViewById(R.id.v_year_circle);
			if (position == 0) {
				v_year_circle.setVisibility(View.GONE);
			}else {
				v_year_circle.setVisibility(View.VISIBLE);				
			}
			break;

		case LogViewInfo.ITEM_MONTH:
			TextView tv_month = (TextView) viewHolder.itemView.findViewById(R.id.tv_month);
			TextView tv_day = (TextView) viewHolder.itemView.findViewById(R.id.tv_day);
			// The month string is parsed and reduced by one, so "3" shows MONTH[2]. A non-numeric
			// month throws NumberFormatException, and a month outside 1 to 12 falls past the
			// array.
			tv_month.setText(MONTH[Integer.valueOf(datas.get(position).getMonth()) - 1]);
			tv_day.setText(datas.get(position).getDay());
			break;
			
		case LogViewInfo.ITEM_LEFT:
			TextView tv_left_camname = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_camname);
			tv_left_camname.setText(datas.get(position).getCamName());
			TextView tv_left_time = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_time);
			tv_left_time.setText(datas.get(position).getCreateTime());
			TextView tv_left_email = (TextView) viewHolder.itemView.findViewById(R.id.tv_left_email);
			tv_left_email.setText(datas.get(position).getEmail());
			CircleImageView iv_left_img = (CircleImageView) viewHolder.itemView.findViewById(R.id.iv_left_img);
			// A null or empty avatar skips the load and shows the default head.
			if (datas.get(position).getAvatar()!= null && !datas.get(position).getAvatar().equals("")) 
			{
				ImageLoad(datas.get(position).getAvatar(),iv_left_img);
			}
			else
			{
				// Cancelling any pending load stops a slower request for the view's previous
				// avatar from replacing the default head.
				ImageLoader.getInstance().cancelDisplayTask(iv_left_img);
				iv_left_img.setImageResource(R.drawable.head_default);
			}
			ImageView iv_bottom_circle = (ImageView) viewHolder.itemView.findViewById(R.id.iv_bottom_circle);
			// The bottom circle shows only when a right entry comes directly next. The last row,
			// and any row followed by something else, hides it.
			if (datas.size() - 1 > position) {
				if (datas.get(position + 1).getType() == LogViewInfo.ITEM_RIGHT) {
					iv_bottom_circle.setVisibility(View.VISIBLE);
				}else {
					iv_bottom_circle.setVisibility(View.GONE);						
				}
			}else {
				iv_bottom_circle.setVisibility(View.GONE);					
			}
			break;
			
		case LogViewInfo.ITEM_RIGHT:
			TextView tv_right_camname = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_camname);
			tv_right_camname.setText(datas.get(position).getCamName());
			TextView tv_right_time = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_time);
			tv_right_time.setText(datas.get(position).getCreateTime());
			TextView tv_right_email = (TextView) viewHolder.itemView.findViewById(R.id.tv_right_email);
			tv_right_email.setText(datas.get(position).getEmail());
			CircleImageView iv_right_img = (CircleImageView) viewHolder.itemView.findViewById(R.id.iv_right_img);
			if (datas.get(position).getAvatar()!= null && !datas.get(position).getAvatar().equals("")) 
			{
				ImageLoad(datas.get(position).getAvatar(),iv_right_img);
			}
			else
			{
				ImageLoader.getInstance().cancelDisplayTask(iv_right_img);
				iv_right_img.setImageResource(R.drawable.head_default);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
	
	private void InitImageLoader()
	{
		// Views are cleared before each load. Images are cached on disk, scaled to the exact
		// target size, decoded as RGB_565 at two bytes per pixel, and rotated by their EXIF data.
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
		
		// Building an adapter empties the loader's shared memory cache, so avatars are fetched
		// again from disk or the network.
		ImageLoader.getInstance().getMemoryCache().clear();
	}
	
	private void ImageLoad(String uri,ImageView imageView)
	{
		// Every "http:" in the address becomes "https:", so both the cache lookup and the request
		// use that form.
		String imageUri = uri.replace("http:", "https:");
		// When the view has a tag and the address contains http, a bitmap already in memory is
		// shown directly and no display task is started.
		if (imageView.getTag() != null && imageUri.contains("http")) {
			Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imageUri);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// Otherwise the loader fetches and shows the image asynchronously, using the shared
		// options and listener.
		ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener);
	}
	
	SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			switch (failReason.getType()) {
			case IO_ERROR:
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	};
}
