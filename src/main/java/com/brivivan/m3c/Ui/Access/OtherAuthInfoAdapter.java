/*
 * Fills rows of the access_list_info layout from the application's shared other-authorization
 * list, read through the reference taken when the adapter is built. Each row shows the function
 * name in the language picked from the locale country and an icon marking the entry as granted or
 * not.
 */
package com.brivivan.m3c.Ui.Access;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.tutk.P2PCam264.OtherAuthInfo;

import java.util.List;

public class OtherAuthInfoAdapter extends BaseAdapter{
    private Context mContext = null;
	private List<OtherAuthInfo> mOtherAuthList = BriviVanApplication.getInstance().getBriviVanOtherAuthCore().getOtherAuthList();

	public OtherAuthInfoAdapter(Context ctx)
	{
		this.mContext = ctx;
	}

	public int getCount() {
	    return mOtherAuthList.size();
	}
	
	/**
	 * Returns null for an empty list or for a position at or past its end, so callers must handle
	 * a missing item.
	 */
	public Object getItem(int position) {
	    if(mOtherAuthList.size() == 0)
	    	return null;
	        
	    if(position < mOtherAuthList.size()) {

	        return mOtherAuthList.get(position);
	    }
	    return null;
	}

	public long getItemId(int position) {
	    return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

	    // Only a new row is inflated and has its views looked up; recycled rows get the holder
	    // back from their tag.
	    if (convertView == null) {
	    	convertView = LayoutInflater.from(mContext).inflate(R.layout.access_list_info, parent, false);
	    	holder = new ViewHolder();
	    	holder.access_content = (TextView) convertView.findViewById(R.id.tv_access_content);
	    	holder.access_check = (ImageView) convertView.findViewById(R.id.iv_access_check);
	    	convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    OtherAuthInfo otherAuthInfo = mOtherAuthList.get(position);
	   
    	// For example, a zh_TW locale has country TW and shows mFuncname_zhs, zh_CN shows
    	// mFuncname_chs, and every other country shows mFuncname_en.
    	if(mContext.getResources().getConfiguration().locale.getCountry().equals("CN"))
    		holder.access_content.setText(otherAuthInfo.mFuncname_chs);
		else if(mContext.getResources().getConfiguration().locale.getCountry().equals("HK") || mContext.getResources().getConfiguration().locale.getCountry().equals("TW"))
			holder.access_content.setText(otherAuthInfo.mFuncname_zhs);
		else
	    	holder.access_content.setText(otherAuthInfo.mFuncname_en);

    	// Only the exact string "1" counts as granted; any other value, such as "0", shows the no
    	// icon, so a recycled row never keeps the previous item's image.
    	if(otherAuthInfo.mAuthvalue.equals("1"))
    	{
    		holder.access_check.setImageResource(R.drawable.user_access_yes);
    	}
	    else
	    {
	    	holder.access_check.setImageResource(R.drawable.user_access_no);
	    }

	    return convertView;
	}
	
	public final class ViewHolder {
		public TextView access_content;
		public ImageView access_check;
	}
	
}
