/*
 * Fills a list view with the help categories held by the application's help core, one row per
 * category. Rows are inflated once and reused through a holder kept in the view tag. Each bind
 * loads the icon through the supplied thumbnail loader and picks the title by the device locale's
 * country.
 */
package com.brivivan.m3c.Ui.SwitchListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Loader.MyPhotoVideoThumbLoader;
import com.tutk.P2PCam264.HelpCategoryInfo;

import java.util.List;

public class HelpCategoryAdapter extends BaseAdapter
{
	private Context mContext=null;
	private MyPhotoVideoThumbLoader myLoader;
	/**
	 * This list is read once, when the adapter is built. The adapter sees later changes only if
	 * the core keeps filling this same list object.
	 */
	private List<HelpCategoryInfo> CategoryList = BriviVanApplication.getInstance().getBriviVanHelpCore().getHelpCategoryList();
	
	public HelpCategoryAdapter(Context context,MyPhotoVideoThumbLoader myLoader)
	{
		mContext=context;
		this.myLoader=myLoader;
	}

	@Override
	public int getCount()
	{
		return CategoryList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return CategoryList.size()==0?null:CategoryList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_list, parent, false);
			holder=new ViewHolder();
			holder.iv_category_icon=(ImageView) convertView.findViewById(R.id.iv_category_icon);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		HelpCategoryInfo Category=CategoryList.get(position);
		// An icon field holding the text "null" means no icon, so no load is requested and the
		// row shows none.
		if (!Category.mIcon.equals("null")) {
			// The requested size is 35 dp converted to pixels and passed as text.
			myLoader.loadBitmap(Category.mIcon,holder.iv_category_icon,
				    String.valueOf(DensityUtil.dip2px(mContext,35)));
		}else{
			// Rows are reused, so the icon must be cleared here; otherwise the row would keep the
			// icon of the category it showed before.
			holder.iv_category_icon.setImageDrawable(null);
		}
		// Country CN uses mCategory_chs and HK or TW use mCategory_zhs. Every other country,
		// including an empty one, falls back to mCategory_en.
		if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
			holder.tv_content.setText(Category.mCategory_chs);
		}else if(mContext.getResources().getConfiguration().locale.getCountry().equals("HK")||
				 mContext.getResources().getConfiguration().locale.getCountry().equals("TW")){
			holder.tv_content.setText(Category.mCategory_zhs);
		}else{
			holder.tv_content.setText(Category.mCategory_en);
		}
		return convertView;
	}
	
	public final class ViewHolder{
		   public ImageView iv_category_icon;
		   public TextView  tv_content;
	}
}
