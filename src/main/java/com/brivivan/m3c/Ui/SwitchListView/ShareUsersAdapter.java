package com.brivivan.m3c.Ui.SwitchListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.tutk.P2PCam264.UserInfo;

import java.util.List;

/**
 * The users a camera is shared with, one row each: the e-mail and whether the user owns the
 * camera. For the owner each row has a delete area on its right, shown by a swipe of the
 * SwipeListView, that tells the listener.
 */
public class ShareUsersAdapter extends BaseAdapter {
	public static String Tag = "ShareUsersAdapter";

	public interface OnRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private Context mContext;
	private boolean mIsOwner;
	private int mRightWidth;
	private OnRightItemClickListener mListener = null;
	/** The user core's list, which ShareUsersThread refills in place. */
	private List<UserInfo> mUserList = BriviVanApplication.getInstance().getBriviVanUserCore().getUserList();

	public ShareUsersAdapter(Context context, boolean isOwner, int rightViewWidth) {
		mContext = context;
		mIsOwner = isOwner;
		mRightWidth = rightViewWidth;
	}

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < mUserList.size() ? mUserList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_users_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = convertView.findViewById(R.id.item_left);
			holder.item_right = convertView.findViewById(R.id.item_right);
			holder.tv_email = (TextView) convertView.findViewById(R.id.tv_share_email);
			holder.tv_role = (TextView) convertView.findViewById(R.id.tv_share_role);
			// The left part fills the row; the right part lies beyond it until the row slides.
			holder.item_left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.item_right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.item_right.setVisibility(mIsOwner ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still be slid open.
		convertView.scrollTo(0, 0);

		UserInfo user = mUserList.get(position);
		holder.tv_email.setText(user.mMail);
		holder.tv_role.setText(user.mRoles.equals("0") ? R.string.share_user_role_owner : R.string.share_user_role_shared);
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public View item_left;
		public View item_right;
		public TextView tv_email;
		public TextView tv_role;
	}
}
