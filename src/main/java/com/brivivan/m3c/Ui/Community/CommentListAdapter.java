/*
 * Shows the comment core's list as rows and reuses row views through a ViewHolder kept in each
 * view's tag. getView binds the head photo, display name, time and text of the comment at its
 * position. Positions past the end return null from getItem and leave a reused row as it was.
 */
package com.brivivan.m3c.Ui.Community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.RoundImageView;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.MyListAdapter;
import com.tutk.P2PCam264.CommentInfo;

import java.util.List;

/** One row per comment in the comment core list: the writer's head photo and name, the time and the text. */
public class CommentListAdapter extends MyListAdapter {
	public static String Tag = "CommentListAdapter";

	/**
	 * The adapter keeps the list the core returned when it was made, so changes to that same list
	 * show after the next refresh.
	 */
	private List<CommentInfo> CommentList = BriviVanApplication.getInstance().getBriviVanCommentCore().getCommentList();
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return CommentList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < CommentList.size()) {
			return CommentList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against the parent but not attached, since the list view adds
			// it.
			convertView = mInflater.inflate(R.layout.comment_list, parent, false);
			holder = new ViewHolder();
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Past the end, a reused row keeps its old content.
		if (position < CommentList.size()) {
			CommentInfo info = CommentList.get(position);
			// The default photo is set before loading, so a reused row never keeps the previous
			// writer's photo. A comment without an avatar keeps the default.
			holder.head.setImageResource(R.drawable.head_default);
			if (info.getAvatar() != null && !info.getAvatar().isEmpty()) {
				ImageLoad(info.getAvatar(), holder.head);
			}
			// The shown name comes from first name, last name and email through
			// MyActivity.getDisplayUserName.
			holder.title.setText(MyActivity.getDisplayUserName(info.getFirstName(), info.getLastName(), info.getEmail()));
			holder.tv_create_time.setText(info.getCreatedTime());
			holder.tv_comment.setText(info.getText());
		}
		return convertView;
	}

	public final class ViewHolder {
		public RoundImageView head;
		public TextView title;
		public TextView tv_create_time;
		public TextView tv_comment;
	}
}
