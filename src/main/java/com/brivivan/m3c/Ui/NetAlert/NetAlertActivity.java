/*
 * Shows the alert list held by the application's net-alert core in a two-column staggered grid,
 * loads it in pages, and lets the user select and delete alerts. A pull at the top resets the
 * core's cursor and reloads, while a pull at the bottom appends from the cursor; each
 * UserAlertThread result reaches the refresh handler, which updates the adapter and takes the new
 * cursor from the core. The right title button toggles edit mode, and in edit mode the left button
 * deletes checked alerts instead of closing the screen. Deletion removes items from the shared
 * list at once, re-alternates the left/right column types, drops ITEM_MONTH/ITEM_YEAR items left
 * with nothing below them, and sends the collected ids to DelAlertThread, whose result only shows
 * a toast. Because the list lives in the core, onDestroy clears every selection state, and the
 * visible-range helpers choose between a partial and a full adapter refresh.
 */
package com.brivivan.m3c.Ui.NetAlert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelAlertThread;
import com.brivivan.m3c.Thread.UserAlertThread;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.MediaInfo;

import java.util.List;

public class NetAlertActivity extends MyActivity implements
		SwipyRefreshLayout.OnRefreshListener {
	/**
	 * Set in onCreate, so other code can reach the running screen through this field.
	 */
	public static NetAlertActivity instance = null;
	public static final String Tag = "NetAlertActivity";
	private Button btnExit, btnOpt;
	private TextView mTVTitle;
	public MyProcessDialog myDialog = null;
	private SwipyRefreshLayout swipeRefreshLayout;
	public RecyclerView recyclerView;
	public StaggeredGridLayoutManager mLayoutManager;
	private Context context;
	private NetAlertAdapter mAdapter;
	/**
	 * List size taken just before a bottom pull; 0 means the next result is a full reload, and a
	 * larger value means the handler inserts only the rows past it.
	 */
	private int lastIndex = 0;
	/**
	 * Cursor passed to UserAlertThread; "0" requests the list from the start, and Init treats a
	 * "0" in the core as nothing loaded yet.
	 */
	private String mlastCreateTime = "0";
	/**
	 * True while a load is running: it blocks new pulls in onRefresh and makes the touch listener
	 * consume every touch on the grid.
	 */
	private boolean mIsRefreshing = false;
	private boolean mEditflag = false;
	private Dialog mydialog = null;
	private View v_line;
	/**
	 * Cleared by deleteImg(list, position) when a removed position lies outside the visible range,
	 * which makes deleteImg() do a full refresh instead of a partial one.
	 */
	private boolean bDelVisible = true;
	public String mTempFileName = "briviVanTempFile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view is set up before super.onCreate because requestWindowFeature must come before
		// setContentView.
		setupView();
		context = this;
		NetAlertActivity.instance = this;
		myDialog = new MyProcessDialog(this, processhandler);
		super.onCreate(savedInstanceState);
	}

	private void setupView() {

		// Window features must be set before setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_net_alert);

		// set self title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.alert_gallery_title);

		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.media_main_edit);
		// Ignored while the adapter is missing or the grid is still scrolling. Leaving edit mode
		// re-enables the left button; entering it clears the selection count and disables the left
		// button until the adapter reports a selection through onChangeEditState.
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null
						&& recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					if (mEditflag) {
						setEditUnEnable();
						setEditState(true);
						mAdapter.setEditMode(false);
					} else {
						setEditEnable();
						mAdapter.resetSelCount();
						setEditState(false);
						mAdapter.setEditMode(true);
					}
				}
			}
		});
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the left button deletes: it asks for confirmation when checkSelList
				// finds a checked alert, and shows a toast otherwise. Outside edit mode it closes
				// the screen.
				if (mEditflag) {
					if (checkSelList()) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								NetAlertActivity.this);
						LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.dialog_delete_img_view, null);
						dialog.setView(layout);
						Button btnYes = (Button) layout
								.findViewById(R.id.yes_button);
						Button btnNo = (Button) layout
								.findViewById(R.id.no_button);
						btnYes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteImg();
								mAdapter.resetSelCount();
								setEditState(false);
								mydialog.dismiss();
							}
						});
						btnNo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mydialog.dismiss();
							}
						});
						mydialog = dialog.show();
					} else {
						Toast.makeText(NetAlertActivity.this,
								R.string.media_main_no_media_select,
								Toast.LENGTH_LONG).show();
					}
				} else {
					animfinish();
				}
			}
		});

		// set recyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Two vertical columns, with GAP_HANDLING_NONE so the layout does not move items between
		// spans on its own.
		mLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsRefreshing;
			}
		});

		// set swipyrefreshlayout
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		v_line = findViewById(R.id.v_line);
		v_line.setVisibility(View.GONE);

		mAdapter = new NetAlertAdapter(this);
		recyclerView.setAdapter(mAdapter);
		mAdapter.setOnChangeEditListener(new NetAlertAdapter.OnChangeEditListener() {

			@Override
			public void onChangeEditState(boolean enable) {
				setEditState(enable);
			}
		});
	}

	@Override
	protected void onStart() {
		mContext = this;
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		reset();
		super.onDestroy();
	}

	/**
	 * The list belongs to the shared core and outlives this screen, so every selection state is
	 * set back to 0 here.
	 */
	private void reset() {
		List<NetAlertInfo> list = BriviVanApplication.getInstance()
				.getBriviVanNetAlertCore().getNetAlertList();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(0);
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A pull that comes while a load is running is ignored. A top pull resets the cursor in
		// this field and in the core and reloads everything, with PullType 2; a bottom pull
		// records the current size in lastIndex and fetches from the existing cursor, with
		// PullType 1.
		if (!mIsRefreshing) {
			if (direction == SwipyRefreshLayoutDirection.TOP) {
				mlastCreateTime = "0";
				BriviVanApplication.getInstance().getBriviVanNetAlertCore()
						.setLastCreateTime(mlastCreateTime);
				Update();
				PullType = 2;
			} else {
				mIsRefreshing = true;
				lastIndex = BriviVanApplication.getInstance()
						.getBriviVanNetAlertCore().getNetAlertList().size();
				new UserAlertThread(handler, mlastCreateTime).SafeStart();
				PullType = 1;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any result hides the progress dialog that Init shows.
			if (myDialog != null && myDialog.IsShowing()) {
				myDialog.hide();
			}

			switch (msg.what) {
			case 0: {
				List<NetAlertInfo> list = BriviVanApplication.getInstance()
						.getBriviVanNetAlertCore().getNetAlertList();
				if (list.size() > 0) {
					v_line.setVisibility(View.VISIBLE);
				}

				// Rows appended while edit mode is on move from selected state 0 to 1; rows
				// already at 1 or 2 keep their state.
				if (mEditflag) {
					for (int i = lastIndex; i < list.size(); i++) {
						if (list.get(i).getSelected() == 0)
							list.get(i).setSelected(1);
					}
				}

				// After a full reload the whole adapter is refreshed. After a bottom pull only the
				// new tail is inserted; for example, lastIndex 20 and a list of 32 give
				// notifyItemRangeInserted(20, 12). If the list did not grow, neither the adapter
				// nor the cursor changes.
				if (lastIndex == 0) {
					mAdapter.notifyDataSetChanged();
					mlastCreateTime = BriviVanApplication.getInstance()
							.getBriviVanNetAlertCore().getLastCreateTime();
				} else {
					if (lastIndex < list.size()) {
						mAdapter.notifyItemRangeInserted(lastIndex,
								list.size() - lastIndex);
						mlastCreateTime = BriviVanApplication.getInstance()
								.getBriviVanNetAlertCore().getLastCreateTime();
					}
				}
				break;
			}
			case -2: {
				Toast.makeText(NetAlertActivity.this, R.string.error_connect_failed,
						Toast.LENGTH_LONG).show();
				break;
			}
			case -1:
			default:
				break;
			}

			// Runs for every result code, so a failed load still stops the spinner and unblocks
			// touches and pulls.
			mIsRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Receives the outcome of DelAlertThread; the list was already changed locally before the
	 * request, so this handler only reports 0 as success, -1 as timeout, -2 as connection failure
	 * and any other code as failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler delhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				Toast.makeText(NetAlertActivity.this, R.string.alert_del_success,
						Toast.LENGTH_LONG).show();
				break;
			}
			case -1: {
				Toast.makeText(NetAlertActivity.this, R.string.alert_del_timeout,
						Toast.LENGTH_LONG).show();
				break;
			}
			case -2: {
				Toast.makeText(NetAlertActivity.this, R.string.error_connect_failed,
						Toast.LENGTH_LONG).show();
				break;
			}
			default: {
				Toast.makeText(NetAlertActivity.this, R.string.alert_del_failed,
						Toast.LENGTH_LONG).show();

				break;
			}
			}
		}
	};

	private void setPosition() {
		if (recyclerView.getChildCount() == 0) {
			return;
		}
		// PullType 1, set by a bottom pull, scrolls to position getChildCount() - 1; any other
		// value scrolls to position 0. Nothing happens when the grid has no laid-out children.
		if (PullType == 1) {
			recyclerView.smoothScrollToPosition(recyclerView.getChildCount() - 1);
		} else {
			recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void Init() {

		// Loads only when the shared core has no cursor yet. Otherwise the list already held in
		// the core is shown as it is, and a pull from the bottom goes on from the core's cursor.
		mlastCreateTime = BriviVanApplication.getInstance().getBriviVanNetAlertCore().getLastCreateTime();
		if (BriviVanApplication.getInstance().getBriviVanNetAlertCore()
				.getLastCreateTime().equals("0")) {
			myDialog.show(10000);
			Update();
		}
	}

	private void Update() {
		// lastIndex 0 makes the refresh handler treat the result as a full reload.
		mIsRefreshing = true;
		lastIndex = 0;
		new UserAlertThread(handler, mlastCreateTime).SafeStart();
	}

	private void setEditEnable() {
		btnExit.setText(R.string.media_main_delete);
		btnExit.setBackgroundColor(getResources().getColor(
				R.color.m3c_backgroundA));
		btnOpt.setText(R.string.media_main_done);
		mEditflag = true;
		// Mode 1 is passed to the adapter when editing starts, and mode 0 when it ends.
		setSelMode(1);
	}

	private void setEditUnEnable() {
		btnExit.setText(R.string.title_exit);
		btnExit.setBackgroundResource(R.drawable.iblbackbarbutton);
		btnOpt.setText(R.string.media_main_edit);
		mEditflag = false;
		setSelMode(0);
	}

	private void setEditState(boolean enable) {
		// Only enabling sets the text colour; disabling leaves the colour as it was.
		if (enable) {
			btnExit.setTextColor(getResources().getColor(R.color.brivivan_background));
		}
		btnExit.setEnabled(enable);
	}

	private void setSelMode(int sel) {
		// Nothing is done for an empty or missing adapter.
		if (mAdapter == null || mAdapter.getItemCount() == 0) {
			return;
		}
		mAdapter.setSelMode(sel);

		final int[] firstItemPosition = mLayoutManager
				.findFirstVisibleItemPositions(null);
		if (firstItemPosition.length > 0) {
			getMin(firstItemPosition);
		}
		final int[] lastItemPosition = mLayoutManager
				.findLastVisibleItemPositions(null);
		if (lastItemPosition.length > 0) {
			getMax(lastItemPosition);
		}

		// Scrolls to the largest of the per-span first visible positions.
		recyclerView.scrollToPosition(getMax(firstItemPosition));

		// item view types 3 and 4 are the left and right alert columns
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			int position = recyclerView.getChildAdapterPosition(recyclerView
					.getChildAt(i));
			int type = mAdapter.getItemViewType(position);
			RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView
					.getChildAt(i));
			// The selection icon of each attached alert view is updated directly, without a rebind
			// through the adapter; other item types are skipped.
			if (type == NetAlertInfo.ITEM_LEFT) {
				ImageView iv_left_selected = (ImageView) viewHolder.itemView
						.findViewById(R.id.iv_left_selected);
				mAdapter.setImageSel(iv_left_selected, position);
			} else if (type == NetAlertInfo.ITEM_RIGHT) {
				ImageView iv_right_selected = (ImageView) viewHolder.itemView
						.findViewById(R.id.iv_right_selected);
				mAdapter.setImageSel(iv_right_selected, position);
			}
		}
	}

	/**
	 * The layout returns one position per span, and NO_POSITION (-1) for a span that shows no
	 * item; such spans are left out, and 0 stands when no span shows one.
	 */
	private int getMin(int[] items) {
		int ret = -1;
		for (int i = 0; i < items.length; i++) {
			// For example, {7, -1} gives 7 and {-1, -1} gives 0.
			if (items[i] >= 0 && (ret < 0 || items[i] < ret)) {
				ret = items[i];
			}
		}
		return ret < 0 ? 0 : ret;
	}

	/**
	 * Expects at least one element because it starts from items[0]. Unlike getMin it does not skip
	 * NO_POSITION: {-1, 9} gives 9, and {-1, -1} gives -1.
	 */
	private int getMax(int[] items) {
		int ret = items[0];
		for (int i = 1; i < items.length; i++) {
			if (items[i] > ret) {
				ret = items[i];
			}
		}
		return ret;
	}

	private boolean checkSelList() {
		boolean bSel = false;
		List<NetAlertInfo> list = BriviVanApplication.getInstance()
				.getBriviVanNetAlertCore().getNetAlertList();
		// an alert item (type 3 or 4) with selected state 2 is checked
		for (int i = list.size() - 1; i >= 0; i--) {
			if ((list.get(i).getType() == NetAlertInfo.ITEM_LEFT || list
					.get(i).getType() == NetAlertInfo.ITEM_RIGHT)
					&& list.get(i).getSelected() == 2) {
				bSel = true;
				break;
			}
		}
		return bSel;
	}

	public boolean deleteImg() {
		List<NetAlertInfo> list = BriviVanApplication.getInstance()
				.getBriviVanNetAlertCore().getNetAlertList();
		String alertid = null;
		bDelVisible = true;
		// Walks backwards so that removing index i never shifts indices not yet visited. A header
		// is reached only after the items below it, so an emptied header is dropped in the same
		// pass: [YEAR, MONTH, L(2), R(2)] removes R, then L, then MONTH once it is last, and then
		// YEAR.
		for (int i = list.size() - 1; i >= 0; i--) {
			String str = deleteImg(list, i);
			if (str != null) {
				if (alertid == null) {
					alertid = str;
				} else {
					// The ids from all removed items are joined with commas and sent in a single
					// DelAlertThread request.
					alertid = alertid + "," + str;
				}
			}
		}
		if (alertid != null) {
			sendDelAlert(alertid);
		}
		// If any removal fell outside the visible range, the whole adapter is refreshed and the
		// grid returns to the top; otherwise only the visible rows are rebound.
		if (!bDelVisible) {
			mAdapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(0);
		} else {
			notifyDataSetChanged();
		}
		return false;
	}

	public boolean notifyDataSetChanged() {
		int firstPos = 0;
		final int[] firstItemPosition = mLayoutManager
				.findFirstVisibleItemPositions(null);
		if (firstItemPosition.length > 0) {
			firstPos = getMin(firstItemPosition);
		}
		int lastPos = 0;
		final int[] lastItemPosition = mLayoutManager
				.findLastVisibleItemPositions(null);
		if (lastItemPosition.length > 0) {
			lastPos = getMax(lastItemPosition);
		}
		// Visible positions 4 to 9 give notifyItemRangeChanged(4, 6).
		mAdapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1);
		return false;
	}

	public String deleteImg(List<NetAlertInfo> list, int position) {
		String alertid = null;
		if (list.get(position).getType() == NetAlertInfo.ITEM_LEFT
				|| list.get(position).getType() == NetAlertInfo.ITEM_RIGHT) {
			// Only checked alerts (state 2) are removed; an unchecked alert returns null and
			// leaves the list unchanged.
			if (list.get(position).getSelected() == 2) {
				int type = list.get(position).getType();
				List<MediaInfo> imgs = list.get(position).getImages();
				if (imgs != null) {
					for (int i = 0; i < imgs.size(); i++) {
						// Image ids come first and video ids second, all joined with commas. An
						// alert with no media is still removed but returns null, so no request is
						// sent for it.
						if (alertid == null) {
							alertid = imgs.get(i).mId;
						} else {
							alertid += "," + imgs.get(i).mId;
						}
					}
				}
				List<MediaInfo> videos = list.get(position).getVideos();
				if (videos != null) {
					for (int i = 0; i < videos.size(); i++) {
						if (alertid == null) {
							alertid = videos.get(i).mId;
						} else {
							alertid += "," + videos.get(i).mId;
						}
					}
				}
				list.remove(position);
				mAdapter.notifyItemRemoved(position);
				// re-alternate left/right columns up to the next header item
				for (int i = position; i < list.size(); i++) {
					if (list.get(i).getType() == NetAlertInfo.ITEM_MONTH
							|| list.get(i).getType() == NetAlertInfo.ITEM_YEAR) {
						break;
					}
					list.get(i).setType(type);
					if (type == NetAlertInfo.ITEM_LEFT) {
						type = NetAlertInfo.ITEM_RIGHT;
					} else {
						type = NetAlertInfo.ITEM_LEFT;
					}
				}
				// Visibility is checked after removal, at the index that now holds the next item.
				if (!checkItemVisible(position)) {
					bDelVisible = false;
				}
				return alertid;
			}
		} else if (list.get(position).getType() == NetAlertInfo.ITEM_MONTH
				|| list.get(position).getType() == NetAlertInfo.ITEM_YEAR) {
			// drop a header that has no alert items left below it
			if (position == list.size() - 1) {
				list.remove(position);
				mAdapter.notifyItemRemoved(position);
				if (!checkItemVisible(position)) {
					bDelVisible = false;
				}
			} else {
				// A header is removed only when it is last in the list or is directly followed by
				// another header; in both cases it returns null.
				if (list.get(position + 1).getType() == NetAlertInfo.ITEM_MONTH
						|| list.get(position + 1).getType() == NetAlertInfo.ITEM_YEAR) {
					list.remove(position);
					mAdapter.notifyItemRemoved(position);
					if (!checkItemVisible(position)) {
						bDelVisible = false;
					}
				}
			}
		}
		return alertid;
	}

	public void notifyItemChange(int position) {
		// Rebinds the images of the given position only if its view is attached; an off-screen
		// position is left for normal binding.
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			int pos = recyclerView.getChildAdapterPosition(recyclerView
					.getChildAt(i));
			if (pos == position) {
				int type = mAdapter.getItemViewType(pos);
				RecyclerView.ViewHolder viewHolder = recyclerView
						.getChildViewHolder(recyclerView.getChildAt(i));

				if (type == NetAlertInfo.ITEM_LEFT) {
					ImageView iv_left_img1 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_left_img1);
					ImageView iv_left_img2 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_left_img2);
					ImageView iv_left_img3 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_left_img3);
					ImageView iv_left_play = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_left_play);
					mAdapter.setAlertImg(position, iv_left_img1, iv_left_img2,
							iv_left_img3, iv_left_play);
				} else if (type == NetAlertInfo.ITEM_RIGHT) {
					ImageView iv_right_img1 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_right_img1);
					ImageView iv_right_img2 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_right_img2);
					ImageView iv_right_img3 = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_right_img3);
					ImageView iv_right_play = (ImageView) viewHolder.itemView
							.findViewById(R.id.iv_right_play);
					mAdapter.setAlertImg(position, iv_right_img1,
							iv_right_img2, iv_right_img3, iv_right_play);
				}
			}
		}
	}

	public void notifyItemRemoved(int position) {
		// Adapter removal is announced only when the position is on screen.
		if (checkItemVisible(position)) {
			mAdapter.notifyItemRemoved(position);
		}
	}

	public void RemoveItem(int position) {
		List<NetAlertInfo> list = BriviVanApplication.getInstance()
				.getBriviVanNetAlertCore().getNetAlertList();
		// Marks the item as checked so that deleteImg(list, position) removes it and returns its
		// ids.
		list.get(position).setSelected(2);
		String alertid = deleteImg(list, position);
		if (alertid != null) {
			sendDelAlert(alertid);
		}
		// Then applies the same routine to the item above, so a header left with no alerts below
		// it is removed too.
		deleteImg(list, position - 1);
	}

	/**
	 * Sends the delete request only; the local list and adapter are not touched.
	 */
	public void DeleteSingleAlert(String alertid) {
		if (alertid != null) {
			sendDelAlert(alertid);
		}
	}

	public boolean checkItemVisible(int position) {
		int firstPos = 0;
		final int[] firstItemPosition = mLayoutManager
				.findFirstVisibleItemPositions(null);
		if (firstItemPosition.length > 0) {
			firstPos = getMin(firstItemPosition);
		}
		int lastPos = 0;
		final int[] lastItemPosition = mLayoutManager
				.findLastVisibleItemPositions(null);
		if (lastItemPosition.length > 0) {
			lastPos = getMax(lastItemPosition);
		}
		// The range is inclusive and spans from the smallest first-visible position to the largest
		// last-visible position across both columns.
		if ((position >= firstPos) && (position <= lastPos)) {
			return true;
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	Handler processhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog != null) {
				myDialog.hide();
			}
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	public void sendDelAlert(String alertid) {
		// The ids string may hold several comma-joined ids; the result arrives on delhandler.
		new DelAlertThread(delhandler, alertid).SafeStart();
	}
}
