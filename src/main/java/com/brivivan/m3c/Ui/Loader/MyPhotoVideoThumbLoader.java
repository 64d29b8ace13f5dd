/*
 * Loads bitmaps into image views for four kinds of media through AsyncTasks, keeping decoded
 * bitmaps in an LRU memory cache keyed by path or URL. loadBitmap first checks the memory cache;
 * on a miss it picks a task by type, and network tasks resolve the URL to a local file through
 * FileCache and FnMedia before decoding. mDownloadingUrls lists network URLs in flight, so a
 * second request for one of them starts no new task. A finished task shows its bitmap only if the
 * view's tag still equals the URL, unless setCheck(false) drops that test for network tasks.
 */
package com.brivivan.m3c.Ui.Loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.brivivan.m3c.Fn.FnMedia;
import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.Photo.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class MyPhotoVideoThumbLoader 
{
    public final static int TYPE_PHOTO       = 1;
    public final static int TYPE_VIDEO       = 2;
    public final static int TYPE_NET_PHOTO   = 3;
    public final static int TYPE_NET_VIDEO   = 4;
    public   final  static  String Tag = "MyPhotoVideoThumbLoader";

    private  LruCache<String, Bitmap> mMemoryCache;
    private  AbstractFileCache  fileCache;
    /**
     * Chooses which worker task loadBitmap starts and whether a FileCache is created.
     */
    private  int type ;
    /**
     * When true, tasks decode the full HD image instead of a thumbnail sized to the requested
     * width.
     */
    private  boolean isHDPhoto;
    private  boolean isCheck=true;
    private List<String> mDownloadingUrls = Collections.synchronizedList(new ArrayList<String>()); //正在加载图片列表;
    private int default_picture_id = R.drawable.defaut_picture;
    public MyPhotoVideoThumbLoader(int type,boolean  isHDPhoto)
    {
        this.type = type;
        this.isHDPhoto=isHDPhoto;
        // Maximum heap size of this process, in KB.
        final int memClass = (int)(Runtime.getRuntime().maxMemory()/1024);
        // Use 1/32nd of the available memory for this memory cache.
        final int cacheSize = memClass / 32;
        // The limit is in KB and sizeOf also returns KB, so the units match; for example a 256 MB
        // heap gives 262144 / 32 = 8192 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @SuppressLint("NewApi")
			@Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                return  bitmap.getByteCount() / 1024;
            }
        };

        // Network tasks call fileCache.getFile, so they depend on the file cache created only for
        // these two types.
        if(type==TYPE_NET_PHOTO||type==TYPE_NET_VIDEO)
        {
            fileCache = new FileCache();
        }
    }
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        // The first bitmap stored for a key is kept; a later decode of the same key does not
        // replace it.
        if (getBitmapFromMemCache(key) == null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }
    public Bitmap getBitmapFromMemCache(String key)
    {
        return mMemoryCache.get(key);
    }

    /**
     * True when the bitmap is cached (and is shown at once) or a network load for the URL is in
     * flight; false means the caller still has to load it.
     */
    public boolean checkContains(final String url,ImageView imageView)
    {
    	Bitmap localBitmap =  getBitmapFromMemCache(url);
    	if(localBitmap!=null)
    	{
    		imageView.setImageBitmap(localBitmap);
    		return true;
    	}
    	else
    	{
    		if(mDownloadingUrls.contains(url))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    public void loadBitmap(final String url, ImageView imageView, final String reqwidth)
    {

        Bitmap localBitmap =  getBitmapFromMemCache(url);
        if(localBitmap!=null)
        {
            imageView.setImageBitmap(localBitmap);
        }
        else
        {
        	// Only network tasks add to this list, so for local types every cache miss starts a
        	// new task.
        	if(!mDownloadingUrls.contains(url))
        	{
        		switch (type)
                {
                    case TYPE_PHOTO:
                    	
                        new LocPhotoBitmapWorkerTask(imageView,url).executeOnExecutor(Executors.newCachedThreadPool(),url,reqwidth);
                        break;

                    case TYPE_VIDEO:
                    	
                       // A placeholder is shown while the task runs; TYPE_PHOTO leaves the view's
                       // current image instead.
                       imageView.setImageResource(R.drawable.default_video);
                       new LocVideoBitmapWorkerTask(imageView,url).executeOnExecutor(Executors.newCachedThreadPool(),url,reqwidth);
                       break;

                    case TYPE_NET_PHOTO:

                    	imageView.setImageResource(this.default_picture_id);

                        new NetPhotoBitmapWorkerTask(imageView,url).executeOnExecutor(Executors.newCachedThreadPool(),url,reqwidth);
                        break;
                    case TYPE_NET_VIDEO:
                    	
                        imageView.setImageResource(R.drawable.default_video);
                       // Network videos use the photo task, which decodes the local file that
                       // FnMedia resolves for the URL.
                       new NetPhotoBitmapWorkerTask(imageView,url).executeOnExecutor(Executors.newCachedThreadPool(),url,reqwidth);
                       break;
                    default:break;
                }
        	}
        }
    }
    public void loadBitmap(final String url, ZoomImageView imageView)
    {
    	Bitmap localBitmap =  getBitmapFromMemCache(url);
        if(localBitmap!=null)
        {
        	imageView.setImageBitmap(localBitmap);
        }
        else
        {
        	// With HD mode off the tasks decode a thumbnail this wide: the screen's, which a zoom
        	// view fills.
        	String reqwidth = String.valueOf(imageView.getResources().getDisplayMetrics().widthPixels);
        	// This overload handles only the two photo types and does not consult
        	// mDownloadingUrls.
        	switch (type)
        	{
            	case TYPE_PHOTO:
            	    // The argument's static type is ZoomImageView, so the ZoomImageView
            	    // constructor is chosen and the result goes to zImageView.
            	    new LocPhotoBitmapWorkerTask(imageView,url).execute(url, reqwidth);
            	    break;
            	case TYPE_NET_PHOTO:
            	    new NetPhotoBitmapWorkerTask(imageView,url).execute(url, reqwidth);
            	    break;
            	default:break;
        	}
        }
    }

    /**
     * Only network loaders have a file cache; the memory cache is left as it is.
     */
    public   void clearCache()
    {
    	if(fileCache != null)
    	{
    		fileCache.clear();
    	}
    }
    public void setDefaultPicture(int image_resource) 
    {
    	default_picture_id=image_resource;
	}
    // When false, loaded network images are shown without checking the view's tag
    public void setCheck(boolean isCheck) 
    {
		this.isCheck=isCheck;
	}
    /**
     * Network tasks put their URL in mDownloadingUrls when constructed, before they run, so a
     * repeated request made meanwhile is skipped.
     */
    private class  NetPhotoBitmapWorkerTask  extends AsyncTask<String, Void, Bitmap>
    {
        private ImageView mImageView=null;
        private ZoomImageView zImageView=null;
        private String imgUrl=null;

        public NetPhotoBitmapWorkerTask(ImageView imageView, String imgUrl)
        {
            mImageView = imageView;
            this.imgUrl    = imgUrl;
            mDownloadingUrls.add(imgUrl);
        }
       public NetPhotoBitmapWorkerTask(ZoomImageView imageView, String imgUrl)
        {
        	zImageView = imageView;
            this.imgUrl    = imgUrl;
            mDownloadingUrls.add(imgUrl);
        }
        @Override
        protected Bitmap doInBackground(String... params)
        {
            Bitmap localBitmap = null;
            // FnMedia.getFileByUrl yields a local file path, or null, in which case no bitmap is
            // returned.
            File f = fileCache.getFile(params[0]);
            String filepath = FnMedia.getFileByUrl(f, params[0]);
            if (filepath != null)
            {
                if (!isHDPhoto)
                    localBitmap = FnMedia.decodeThumbFromPhoto(filepath, Integer.valueOf(params[1]));
                else
                    localBitmap = FnMedia.decodeHDFromPhoto(filepath);
                // The key is the URL, not the local file path, matching the lookup in loadBitmap.
                if (localBitmap != null)
                    addBitmapToMemoryCache(params[0], localBitmap);
            }

            return localBitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
        	if(isCheck)
        	{
        		// A view can be reused for another URL while the task runs; the tag test keeps a
        		// late result from landing in the wrong view.
        		if (mImageView != null && bitmap != null && mImageView.getTag()!=null&&mImageView.getTag().toString().equals(imgUrl))
	            {
	                mImageView.setImageBitmap(bitmap);
	            }
	            if (zImageView != null && bitmap != null && zImageView.getTag()!=null&&zImageView.getTag().toString().equals(imgUrl))
	            {
	            	zImageView.setImageBitmap(bitmap);
	            }
        	}
        	else
        	{
        		 if (mImageView != null && bitmap != null )
 	            {
 	                mImageView.setImageBitmap(bitmap);
 	            }
 	            if (zImageView != null && bitmap != null)
 	            {
 	            	zImageView.setImageBitmap(bitmap);
 	            }
        	}
        	
        	// Removed even when decoding failed, so a later request for the URL starts a new
        	// attempt.
        	mDownloadingUrls.remove(imgUrl);
        }
    }
    private class  LocPhotoBitmapWorkerTask  extends AsyncTask<String, Void, Bitmap>
    {
        private ImageView mImageView = null;
        private ZoomImageView zImageView=null;
        private   String imgUrl;

        public LocPhotoBitmapWorkerTask(ImageView imageView,String imgUrl)
        {
            mImageView = imageView;
            this.imgUrl=imgUrl;
        }
        public LocPhotoBitmapWorkerTask(ZoomImageView imageView,String imgUrl)
        {
            zImageView = imageView;
            this.imgUrl=imgUrl;
        }
        @Override
        protected Bitmap doInBackground(String... params)
        {
            Bitmap localBitmap =null;
            // Here params[0] is a file path, which is also the cache key.
            if(!isHDPhoto)
                localBitmap = FnMedia.decodeThumbFromPhoto(params[0], Integer.valueOf(params[1]));
            else
                localBitmap = FnMedia.decodeHDFromPhoto(params[0]);
            if(localBitmap!=null)
                addBitmapToMemoryCache(params[0], localBitmap);
            return  localBitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
             if (mImageView != null && bitmap != null && mImageView.getTag()!=null&&mImageView.getTag().toString().equals(imgUrl))
            {
                mImageView.setImageBitmap(bitmap);
            }
            if (zImageView != null && bitmap != null && zImageView.getTag()!=null&&zImageView.getTag().toString().equals(imgUrl))
            {
            	zImageView.setImageBitmap(bitmap);
            }
        }
    }
    private class  LocVideoBitmapWorkerTask  extends AsyncTask<String, Void, Bitmap>
    {
        private  final ImageView mImageView;
        private   String imgUrl;

        public LocVideoBitmapWorkerTask(ImageView imageView,String imgUrl)
        {
            mImageView = imageView;
            this.imgUrl=imgUrl;
        }

        @SuppressLint("NewApi")
		@Override
        protected Bitmap doInBackground(String... params) {

            // ThumbnailUtils returns null when no frame can be read, and extractThumbnail then
            // also returns null, so nothing is cached.
            Bitmap originalImage = ThumbnailUtils.createVideoThumbnail(params[0], Thumbnails.MINI_KIND);
            int width = Integer.valueOf(params[1]);
            // Fixes a 16:9 box, e.g. width 320 gives height 180; extractThumbnail scales and
            // centre-crops the frame to it.
            int height = width * 9 / 16;
            Bitmap  localBitmap = ThumbnailUtils.extractThumbnail(originalImage, width, height);
            if(localBitmap!=null)
                addBitmapToMemoryCache(params[0], localBitmap);

           return localBitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (mImageView != null && bitmap != null && mImageView.getTag()!=null&&mImageView.getTag().toString().equals(imgUrl))
            {
                mImageView.setImageBitmap(bitmap);
            }
         }

    }
}
