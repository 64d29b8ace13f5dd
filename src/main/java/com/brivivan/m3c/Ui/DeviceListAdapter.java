/*
 * Fills a grid of camera tiles from two lists held by the application's camera core, pairing the
 * DeviceInfo and MyCamera at the same index. getView inflates or reuses a tile and clears its
 * ViewHolder. It binds both objects only after every guard passes, so the three shared click
 * listeners, which find the holder through the view tag, act only on a fully drawn tile. A long
 * press flips the device's delete flag and redraws. A later click hides that button, or else
 * reports the camera to the registered OnCameraClickListener, as a tap on the delete icon does.
 */
package com.brivivan.m3c.Ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.MyTextView;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter 
{
	public static String Tag = "DeviceListAdapter";
	private LayoutInflater mInflater;	
    /**
     * The adapter keeps the list objects returned at construction and reads them on every call, so
     * entries added to or removed from those same lists appear after notifyDataSetChanged.
     */
    private List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
    private List<DeviceInfo> DeviceList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList();
    
    /**
     * Redraw counter for position 0 while its status is 5; it is shared by the whole adapter and
     * reset to 0 when the notice is shown.
     */
    private int notice_count = 0;
	public DeviceListAdapter(Context context) 
	{
		  mInflater = LayoutInflater.from(context);
	}
	
    private OnCameraClickListener onCameraClickListener = null;

    public void setOnCameraClickListener(OnCameraClickListener l) 
    {
    	onCameraClickListener = l;
    }

	public int getCount()
	{
		// The row count follows DeviceList alone; getView guards any position that CameraList
		// cannot match.
		return DeviceList.size();
	}

	public Object getItem(int position) 
	{
		// Returns null when either list is empty, even if DeviceList still has entries.
		if(DeviceList.size() == 0 || CameraList.size() == 0)
		{
			return null;
		}
		return DeviceList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (convertView == null) 
		{
		    convertView = mInflater.inflate(R.layout.device_list, null);
		    // Tile height is read from MainActivity each time, and the else branch reapplies it to
		    // reused views so a changed height also reaches recycled tiles.
		    int h = MainActivity.instance.getGridViewItemHeight();
		    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		    convertView.setLayoutParams(lp);
		    
		    holder = new ViewHolder();
		    holder.img = (ImageView) convertView.findViewById(R.id.img);
		    holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
		    holder.title = (TextView) convertView.findViewById(R.id.title);
		    holder.status = (ImageView) convertView.findViewById(R.id.status);
		    holder.eventCount = (TextView) convertView.findViewById(R.id.notice_count_text);
		    holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
		    holder.notice = (MyTextView) convertView.findViewById(R.id.notice);
		    // All tiles share one listener instance per action; the holder set as tag on img and
		    // img_delete tells a listener which tile was touched.
		    holder.img.setOnClickListener(imgListener);
		    holder.img.setOnLongClickListener(imgOnLongClickListener);
		    holder.img.setTag(holder);
		    holder.img_delete.setOnClickListener(imgdelListener);
		    holder.img_delete.setTag(holder);
		    		    
		    convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
			convertView.getLayoutParams().height = MainActivity.instance.getGridViewItemHeight();
		}
		// A row returned unbound below acts on no camera, not on the one it showed before.
		holder.cam = null;
		holder.dev = null;
		
		if(DeviceList.size() == 0 || CameraList.size() == 0)
		{
			return convertView;
		}
		
		// Example: with three devices and two cameras, getCount is 3 and position 2 returns here,
		// leaving a tile whose clicks do nothing.
		if(position >= DeviceList.size() || position >= CameraList.size())
		{
			return convertView;
		}
		
		DeviceInfo dev = DeviceList.get(position);
		final MyCamera cam = CameraList.get(position);
		if(dev == null || cam == null || holder == null)
		{
			return convertView;
		}
		if(dev.Snapshot != null)
		{
			holder.img.setImageBitmap(dev.Snapshot);
		}
		else
		{
			holder.img.setImageResource(R.drawable.videoclip);
		}
		
		holder.title.setText(dev.NickName);
		
		// Channel 0 alone decides whether the status dot is green or red.
		if(cam.isChannelConnected(0))
	    {
	    	holder.status.setImageResource(R.drawable.status_green);
	    }
	    else
	    {
	    	holder.status.setImageResource(R.drawable.status_red);
	    }
		
		// Only the visibility of the count text depends on the event count; its text is not set
		// here.
		int count = cam.getEventCount();
		if(count == 0)
		{
			holder.eventCount.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.eventCount.setVisibility(View.VISIBLE);
		}
		
		// Status 1 shows the spinner, status 5 swaps it for a one-time notice, and any other value
		// hides it.
		if(dev.ConStatus == 1)
		{
			holder.progress.setVisibility(View.VISIBLE);
		}
		else if(dev.ConStatus == 5)
		{
			// the first item only shows the notice after being redrawn three times
			if(position == 0 )
			{
				// Trace: the first two redraws raise the counter to 1 and 2 and leave status 5;
				// the third reaches 3, shows the notice and resets both values.
				this.notice_count++;
				if(notice_count >= 3)
				{
					 holder.progress.setVisibility(View.GONE);							    
			    	 holder.notice.Show();
					 // Setting status 0 sends later redraws to the last branch, so the notice
					 // appears once for each status-5 event.
					 dev.ConStatus = 0;
					 this.notice_count = 0;
				}
			    
			}
			else
			{
			     holder.progress.setVisibility(View.GONE);							    
			     holder.notice.Show();
				 dev.ConStatus = 0;
			}
		}
		else
		{
			holder.progress.setVisibility(View.GONE);
		}
		
		if(dev.bShowDelBtn == true)
		{
			holder.img_delete.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.img_delete.setVisibility(View.GONE);
		}
		
		// Binding last means every early return above leaves holder.cam and holder.dev null.
		holder.cam = cam;
		holder.dev = dev;

		return convertView;
	}
	
	View.OnClickListener imgListener = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{
			ViewHolder holder = (ViewHolder)v.getTag();			
			// Unbound tiles ignore clicks; a bound tile also has cam set, since both fields are
			// assigned together.
			if(holder.dev == null)
			{
				return;
			}
			// While the delete button is out, a click only retracts it and does not open the
			// camera.
			if(holder.dev.bShowDelBtn)
			{
				holder.dev.bShowDelBtn = false;
				notifyDataSetChanged();
			}
			else
			{
			    if (DeviceListAdapter.this.onCameraClickListener != null) 
			    {
			    	DeviceListAdapter.this.onCameraClickListener.onImgClick(holder.cam.getCamId(), holder.cam.getUID());
			    }
			}
		}
	};
	
	View.OnClickListener imgdelListener = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{
			ViewHolder holder = (ViewHolder)v.getTag();			
		    if (holder.cam != null && DeviceListAdapter.this.onCameraClickListener != null) 
		    {
		    	DeviceListAdapter.this.onCameraClickListener.onDeleteClick(holder.cam.getCamId());
		    }
		}
	};
	
	View.OnLongClickListener imgOnLongClickListener = new View.OnLongClickListener() 
	{
		
		@Override
		public boolean onLongClick(View v) 
		{
			ViewHolder holder = (ViewHolder)v.getTag();		
			if(holder.dev != null)
			{
				// The flag lives on the DeviceInfo rather than the view, so the toggled state
				// survives view recycling and redraws.
				holder.dev.bShowDelBtn = !holder.dev.bShowDelBtn;
				notifyDataSetChanged();
			}
			return false;
		}
	};
	
	public final class ViewHolder 
	{
		public ImageView img;
		public ImageView img_delete;
		public TextView title;
		public ImageView status;
		public TextView eventCount;
		public MyTextView notice;
		public  ProgressBar progress;
		public DeviceInfo dev;
		public MyCamera cam;
	}
	
	/**
	 * Receives taps forwarded from tiles: onImgClick gets the camera id and UID of the tapped
	 * tile, onDeleteClick only the camera id.
	 */
	public interface OnCameraClickListener 
	{
        public void onImgClick(String camId, String uid);
        public void onDeleteClick(String camId);
    }
}
