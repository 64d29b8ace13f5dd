/*
 * Binds the community post list to feed rows and forwards row taps to a single OnImgClickListener,
 * which CommunityActivity supplies. getView reuses rows through ViewHolder. Each clickable child
 * carries its holder as a tag, and the holder's pos is refreshed on every bind, so a tap on a
 * recycled row reports the post it now shows. A like tap first notifies the listener and then
 * flips the like flag and count on the CommunityInfo and on the row at once, without waiting for
 * the server. The image area's height comes from CommunityActivity.instance, so that activity must
 * exist when rows are drawn.
 */
package com.brivivan.m3c.Ui.Community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Ui.Control.RoundImageView;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.MyListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tutk.P2PCam264.CommunityInfo;

import java.util.List;

public class CommunityListAdapter extends MyListAdapter {
	public static String Tag = "CommunityListAdapter";

	/**
	 * Fetched once at construction from the community core; getCount, getItem and getView read it
	 * on every call.
	 */
	private List<CommunityInfo> CommunityList = BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
	private LayoutInflater mInflater;
	private Context mContext;

	private OnImgClickListener onImgClickListener = null;

	/**
	 * Callbacks receive the row position, not the post, and the receiver looks the post up itself.
	 */
	public interface OnImgClickListener {
		void onImgClick(int pos);
		void onImgLikeClick(int pos);
		void onImgCommentClick(int pos);
		void onImgDeleteClick(int pos);
		void onImgPlayClick(int pos);
		void onImgShareClick(int pos);
		void onImgReportClick(int pos);
	}
	public CommunityListAdapter(Context context) {
		super(context);

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	public void setOnImgClickListener(OnImgClickListener l) {
		onImgClickListener = l;
	}
	@Override
	public int getCount() {
		return CommunityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		if (CommunityList.size() != 0 && position < CommunityList.size()) {
			return CommunityList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their views and attach their listeners once; recycled rows reuse both
		// through the holder stored as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.tv_like_count = (TextView) convertView.findViewById(R.id.tv_like_count);
			holder.tv_create_time = ((TextView) convertView.findViewById(R.id.tv_create_time));
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);
			holder.caption = (TextView) convertView.findViewById(R.id.tv_caption);
			convertView.setTag(holder);
			// Each clickable view gets the holder as its tag, so the shared listeners can read the
			// row's current pos.
			holder.img_delete.setOnClickListener(imgdelListener);
			holder.img_delete.setTag(holder);
			holder.rl_img.setTag(holder);
			holder.iv_like.setTag(holder);
			holder.iv_like.setOnClickListener(imgLikeListener);
			holder.iv_comment.setTag(holder);
			holder.iv_comment.setOnClickListener(imgcommentListener);
			holder.iv_play.setTag(holder);
			holder.iv_play.setOnClickListener(imgplayListener);
			holder.iv_share.setTag(holder);
			holder.iv_share.setOnClickListener(imgShareListener);
			holder.iv_report.setTag(holder);
			holder.iv_report.setOnClickListener(imgReportListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An out-of-range position leaves a recycled row showing its old content.
		if (CommunityList.size() != 0 && position < CommunityList.size()) {
			CommunityInfo info = CommunityList.get(position);
			String avatar = info.getAvatar();
			// Without an avatar, any pending load into this recycled view is cancelled so an
			// earlier row's picture cannot arrive late, and the default head is shown.
			if(avatar != null){
				ImageLoad(avatar, holder.head);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.head);
				holder.head.setImageResource(R.drawable.head_default);
			}
			// The play icon starts hidden, with an image or without; the type check below has the last
			// word.
			String[] imageArray = info.getImages();
			holder.iv_play.setVisibility(View.GONE);
			if(imageArray != null && imageArray.length != 0){
				ImageLoad(imageArray[0], holder.img);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
			}
			// Type must be a decimal string or Integer.valueOf throws. 1 hides the play icon, 2
			// shows it, and other values leave it hidden as set above.
			if(Integer.valueOf(info.getType()) == 1){
				holder.iv_play.setVisibility(View.GONE);
			}else if(Integer.valueOf(info.getType()) == 2){
				holder.iv_play.setVisibility(View.VISIBLE);
			}
			// The delete icon follows the flag stored on the post, so its state survives row
			// recycling.
			holder.bShowDelBtn = info.getShowDelBtn();
			if (holder.bShowDelBtn) {
				holder.img_delete.setVisibility(View.VISIBLE);
			} else {
				holder.img_delete.setVisibility(View.GONE);
			}
			// The caption is hidden when it is missing or when it is the literal text "null".
			if(info.getCaption() != null && !info.getCaption().equals("null")){
				holder.caption.setVisibility(View.VISIBLE);
				holder.caption.setText(info.getCaption());
			}else{
				holder.caption.setVisibility(View.GONE);
			}
			// Counts and times are already strings and are shown unchanged.
			holder.tv_comment_count.setText(info.getCommentsCount());
			holder.tv_like_count.setText(info.getLikesCount());
			holder.tv_create_time.setText(info.getCreatedTime());
			holder.title.setText(MyActivity.
					getDisplayUserName(info.getFirstName(), info.getLastName(), info.getEmail()));
			if(info.getUserHasLiked()){
				holder.iv_like.setImageResource(R.drawable.like);
			}else{
				holder.iv_like.setImageResource(R.drawable.unlike);
			}
			// pos must be refreshed on every bind, because the listeners read it at click time.
			holder.pos = position;
			// The image area's height is the screen width minus dip2px(20). With a width of 1080
			// and dip2px returning 60, the area is 1020 pixels tall.
			int h = CommunityActivity.instance.getGridViewItemHeight();
			ViewGroup.LayoutParams para = holder.rl_img.getLayoutParams();
			para.height = h - DensityUtil.dip2px(mContext, 20.0F);
			holder.rl_img.setLayoutParams(para);
		}
		return convertView;
	}

	/**
	 * Caches a row's views plus the state its listeners need: the delete flag and the bound
	 * position.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public RelativeLayout rl_img;
		public RoundImageView head;
		public ImageView iv_like;
		public ImageView iv_comment;
		public TextView tv_like_count;
		public TextView tv_comment_count;
		public TextView tv_create_time;
		public ImageView iv_play;
		public ImageView iv_share;
		public ImageView iv_report;
		public ImageView img_delete;
		public boolean bShowDelBtn;
		public TextView caption;

		public int pos;
	}
	View.OnClickListener imgLikeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The activity is notified first, so it reads the old like state; the local change
			// follows. With no listener set, only the local toggle happens.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgLikeClick(holder.pos);
			}
			CommunityInfo info = CommunityList.get(holder.pos);
			if(info.getUserHasLiked()){
				info.setUserHasLiked(false);
				holder.iv_like.setImageResource(R.drawable.unlike);
				// The count is parsed, changed by one and stored back as text: "5" becomes "4" on
				// unlike and "6" on like. A non-numeric count makes Integer.valueOf throw.
				info.setLikesCount(String.valueOf(Integer.valueOf(info.getLikesCount()) - 1));
				holder.tv_like_count.setText(info.getLikesCount());
			}else{
				info.setUserHasLiked(true);
				holder.iv_like.setImageResource(R.drawable.like);
				info.setLikesCount(String.valueOf(Integer.valueOf(info.getLikesCount()) + 1));
				holder.tv_like_count.setText(info.getLikesCount());
			}
		}
	};
	/**
	 * Comment, play, delete, share and report taps only pass the row position to the listener, and
	 * they do nothing when no listener is set.
	 */
	View.OnClickListener imgcommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgCommentClick(holder.pos);
			}
		}
	};
	View.OnClickListener imgplayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgPlayClick(holder.pos);
			}
		}
	};
	View.OnClickListener imgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			List<CommunityInfo> list =  BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
			if(list.size() > 0 && list.size() > holder.pos){
				CommunityInfo info = list.get(holder.pos);
				if(info.getShowDelBtn()){
					info.setShowDelBtn(false);
					holder.img_delete.setVisibility(View.GONE);
				}
			}
		}
	};
	View.OnLongClickListener imgOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			List<CommunityInfo> list =  BriviVanApplication.getInstance().getBriviVanCommunityCore().getCommunityList();
			if(list.size() > 0 && list.size() > holder.pos){
				CommunityInfo info = list.get(holder.pos);
				String userId = BriviVanApplication.getInstance().getBriviVanUserCore().getUserID();
				if(userId.equals(info.getUserid())){
					info.setShowDelBtn(!info.getShowDelBtn());
					holder.bShowDelBtn = info.getShowDelBtn();
					if (holder.bShowDelBtn) {
						holder.img_delete.setVisibility(View.VISIBLE);
					} else {
						holder.img_delete.setVisibility(View.GONE);
					}
					return true;
				}
			}
			return false;
		}
	};
	View.OnClickListener imgdelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgDeleteClick(holder.pos);
			}
		}
	};
	View.OnClickListener imgShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgShareClick(holder.pos);
			}
		}
	};
	/**
	 * In CommunityActivity, a report tap opens the report window for the post at that position.
	 */
	View.OnClickListener imgReportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (onImgClickListener != null) {
				onImgClickListener.onImgReportClick(holder.pos);
			}
		}
	};
}
