/*
 * Base list adapter that holds one set of Universal Image Loader display options and an ImageLoad
 * helper for loading a URI into an ImageView. As written it reports zero rows and returns null
 * views, so it draws nothing itself. ImageLoad and the shared options are the parts that do work,
 * and every load from the same adapter uses the same options.
 */
package com.brivivan.m3c.Ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyListAdapter extends BaseAdapter 
{
	public static String Tag = "MyListAdapter";
	private Context mContext;
	private DisplayImageOptions options;
	
	public MyListAdapter(Context context) 
	{
		mContext = context;
    	// Built once per adapter; resetViewBeforeLoading blanks the target before each load so a
    	// reused ImageView does not keep its previous image while waiting, and RGB_565 stores two
    	// bytes per pixel instead of four.
    	options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)                                //是否缓存到SD卡上
                .imageScaleType(ImageScaleType.EXACTLY)            //记载方式：EXACTLY：图像将完全按比例缩小的目标大小
                .bitmapConfig(Bitmap.Config.RGB_565)               //表示压缩的方式以及像素  RGB_565表示  2个字节
                .considerExifParams(true)                          //JPEG图像EXIF参数（旋转，翻转）
                .build();                                                               //构建完成
	}
	
    protected void ImageLoad(String uri, ImageView img)
    {
		ImageLoader.getInstance().displayImage(uri, img, options, new SimpleImageLoadingListener()
		{
        	@Override
        	public void onLoadingStarted(String imageUri, View view) 
        	{
        	}

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
            {
              // Every failure type is accepted without action, so a failed load leaves the view as
              // it was reset before loading.
              switch (failReason.getType()) 
              {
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
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
            {
            	// On success the view's tag records the URI it now shows, so other code can
            	// compare it with the URI a row expects.
            	view.setTag(imageUri);
            }
		});

	}
	
	
	@Override
	public int getCount() 
	{
		// With zero rows the list never asks getView for a view.
		return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return null;
	}
}
