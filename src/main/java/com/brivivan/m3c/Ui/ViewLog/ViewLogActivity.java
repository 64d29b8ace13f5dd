/*
 * Shows the log timeline and loads it in pages on a background GetLogViewThread. A pull at the top
 * resets the create-time cursor and reloads from the start. A pull at the bottom asks for entries
 * after the last create time. The thread reports back through the handler, which updates the
 * adapter over the shared log list, stores the new cursor, and clears the busy flag that blocks
 * overlapping loads and touch scrolling.
 */
package com.brivivan.m3c.Ui.ViewLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.GetLogViewThread;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;

public class ViewLogActivity extends MyActivity implements SwipyRefreshLayout.OnRefreshListener
{
	private TextView mTVTitle;
	private RecyclerView recyclerView;
	private MyViewLogAdapter mAdapter;
	private SwipyRefreshLayout swipeRefreshLayout;
	public MyProcessDialog myDialog=null;
	/**
	 * Holds the list size before the current load; 0 means the whole list is being rebuilt.
	 */
	private int lastIndex = 0;
	/**
	 * The paging cursor sent to the thread; "0" requests the first page.
	 */
	private String mlastCreateTime = "0";
	private boolean mIsRefreshing = false;
	private View v_line;
	
	private Button btnExit;
	private Button btnOpt;
	private Context context;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // Every message hides the progress dialog, and after the switch clears the busy flag
			 // and the spinner, so a failed load still unlocks the list.
			 if(myDialog != null)
			 {
				 myDialog.hide();
			 }
			 switch (msg.what) 
			 {
			case -2:
				Toast.makeText(ViewLogActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			case 0:
				if (BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList().size() > 0) {
					v_line.setVisibility(View.VISIBLE);
				}
				if (lastIndex == 0) {
					mAdapter.notifyDataSetChanged();
				}else {
					// Only the new tail is announced. For example, with lastIndex 10 and 25
					// entries now, 15 items are inserted at position 10.
					mAdapter.notifyItemRangeInserted(lastIndex, BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList().size() - lastIndex);
				}
				mlastCreateTime = BriviVanApplication.getInstance().getBriviVanLogViewCore().getLastCreateTime();
				break;
			default:
					break;
			 }
			 mIsRefreshing = false;
			 swipeRefreshLayout.setRefreshing(false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupView();
		context=this;
		super.onCreate(savedInstanceState);
	}
	
	private void setupView(){
		// requestWindowFeature must run before setContentView, and the custom title layout can
		// only be set after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view_log);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		mTVTitle=(TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.main_activity);
		btnExit  = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animfinish();
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Uses two columns, with gap handling off so items are not moved between columns after
		// layout.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(mLayoutManager);
		// Block touch scrolling while a load is in progress
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsRefreshing;
			}
		});
		
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		v_line  = findViewById(R.id.v_line);
		v_line.setVisibility(View.GONE);
		mAdapter = new MyViewLogAdapter(this);
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		mContext = this;
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) 
	{
		if (!mIsRefreshing) {
			if (direction == SwipyRefreshLayoutDirection.TOP) {
				// Setting both the local cursor and the core's copy to "0" makes Init's check
				// pass, so a load from the first page starts.
				mlastCreateTime = "0";
				BriviVanApplication.getInstance().getBriviVanLogViewCore().setLastCreateTime(mlastCreateTime);
				Init();
				PullType = 2;
			}else {
				mIsRefreshing = true;
				// Records the current size so the handler can announce only the rows this load
				// appends.
				lastIndex = BriviVanApplication.getInstance().getBriviVanLogViewCore().getLogViewList().size();
				new GetLogViewThread(handler,mlastCreateTime).SafeStart();
				PullType = 1;
			}
		}
	}
	
    private void setPosition() {
        if (recyclerView.getChildCount() == 0) {
        	return;
        }
    	// A PullType of 1, set by a bottom pull, scrolls to the index of the last attached child
    	// view; any other value scrolls to the top.
    	if (PullType == 1)
        {
        	recyclerView.smoothScrollToPosition(recyclerView.getChildCount() - 1);
        }else
        {
        	recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
	public void Init()
	{
    	// Loads only when the core's cursor is "0". Setting lastIndex to 0 tells the handler to
    	// redraw the whole list.
    	if (BriviVanApplication.getInstance().getBriviVanLogViewCore().getLastCreateTime().equals("0")) {
    		mIsRefreshing = true;
    		lastIndex = 0;
        	new GetLogViewThread(handler,mlastCreateTime).SafeStart();
		}
	}
}
