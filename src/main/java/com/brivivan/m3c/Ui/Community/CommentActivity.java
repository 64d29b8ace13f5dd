/*
 * Shows the comments of one community post and loads them on a background thread. The current user
 * can post a new comment or delete one of their own. Loads are started with getcommenthandler,
 * while posts and deletes are started with handler, which hides the progress dialog and, on
 * success, redraws the list and updates the community screen. The comment list lives in the
 * application's comment core, which onCreate clears first.
 */
package com.brivivan.m3c.Ui.Community;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelMediaCommentThread;
import com.brivivan.m3c.Thread.GetCommentsThread;
import com.brivivan.m3c.Thread.PostCommentThread;
import com.brivivan.m3c.Ui.Control.MyGridView;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;
import com.tutk.P2PCam264.CommentInfo;
import com.tutk.P2PCam264.CommunityInfo;

import java.util.List;

public class CommentActivity extends MyActivity implements SwipyRefreshLayout.OnRefreshListener{
	
	public static final String TAG = "CommentActivity";

	public static CommentActivity instance = null;
	
    /**
     * Confirmation dialog for deleting a comment, set by askDelete; not to be confused with
     * myDialog, the progress dialog.
     */
    private Dialog mydialog = null;
	public  MyProcessDialog myDialog = null;
	
	private CommentListAdapter adapter;
	private MyGridView commentListLV;
	
	private String mPostId, mUserId;
	private SwipyRefreshLayout swipeRefreshLayout;
	/**
	 * Stops a second comment load from starting while one is running; getcommenthandler clears it
	 * when any reply arrives.
	 */
	private boolean mIsRefreshing = false;

	private TextView mTVTitle;
	private Button btnExit;
	
	public static List<CommunityInfo> oneList;
	
	@SuppressLint("HandlerLeak")
	Handler getcommenthandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or not, ends the refresh state and stops the spinner before the
			// result code is handled.
			mIsRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case -2:
				Toast.makeText(CommentActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		BriviVanApplication.getInstance().getBriviVanCommentCore().clearContent();
		setupView();
		instance = this;
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void setupView() {   
		// The custom title must be requested before setContentView and filled with setFeatureInt
		// after it, because Android requires this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//禁止休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_comment_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
		
		// Requires the launching intent to carry extras with a "postid" string, the post whose
		// comments are loaded, posted to and deleted from.
		mPostId = this.getIntent().getExtras().getString("postid");
		mUserId = BriviVanApplication.getInstance().getBriviVanUserCore().getUserID();
		
		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.community_title);
		
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				animfinish();
			}
		});
		EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		et_sendmessage.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Action id 4 is EditorInfo.IME_ACTION_SEND. The text is handed to the thread
				// before the field is cleared, then the progress dialog stays up until handler
				// hides it.
				if(arg1 == 4) {
					new PostCommentThread(handler, mPostId, arg0.getText().toString()).SafeStart();
					arg0.setText("");
					myDialog.show(10000);
				}
				return false;
			}
		});
		
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		commentListLV = (MyGridView) findViewById(R.id.lstCommentList);
		setAdapter();
		
		myDialog = new MyProcessDialog(this,handler);

	}

	public void setAdapter() {
		if(commentListLV.getAdapter() == null) {
			adapter = new CommentListAdapter(CommentActivity.this);
			commentListLV.setAdapter(adapter);
			commentListLV.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					List<CommentInfo> CommentList = BriviVanApplication.getInstance().getBriviVanCommentCore().getCommentList();
					// Only a tap on a comment whose user id matches the current user id from the
					// user core opens the delete prompt; taps on other users' comments or on
					// out-of-range positions do nothing.
					if(arg2>=0 && arg2<CommentList.size())
					{
						if(mUserId.equals(CommentList.get(arg2).getUserid()))
							askDelete(mPostId, CommentList.get(arg2).getId());
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if(myDialog != null)
			myDialog.hide();
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);

			//隐藏过程提示窗口
			if(myDialog != null)
				myDialog.hide();
			
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				// Relies on CommunityActivity.instance having been set; it runs after every
				// successful post or delete so that screen updates too.
				CommunityActivity.instance.updateData();
				break;
			case -2:
				Toast.makeText(CommentActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void askDelete(final String postid, final String commentid) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_delete_img_view, null);
		dialog.setView(layout);
		Button btnYes = (Button)layout.findViewById(R.id.yes_button);
		Button btnNo = (Button)layout.findViewById(R.id.no_button);
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The delete result comes back to handler, the same one used for posting, so a
				// success also redraws the list and updates the community screen.
				new DelMediaCommentThread(handler, postid, commentid).SafeStart();
				// mydialog is assigned from dialog.show() below, before any button can be tapped,
				// so it is set by the time this runs.
				mydialog.dismiss();
				myDialog.show(10000);
			}
		});
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    mydialog.dismiss();
			}
		});
		
		mydialog = dialog.show();
	}

	@Override
	protected void Init() {
		swipeRefreshLayout.setRefreshing(true);
		mIsRefreshing = true;
		new GetCommentsThread(getcommenthandler,mPostId,"0").SafeStart();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Pulls are ignored while a load is running. A top pull with an empty list starts a new
		// load and leaves the spinner for getcommenthandler to stop. A top pull with, say, 3
		// comments only redraws them, and a pull from any other direction just stops the spinner.
		if(!mIsRefreshing) {
	    	if (direction == SwipyRefreshLayoutDirection.TOP) {
	    		if(BriviVanApplication.getInstance().getBriviVanCommentCore().getCommentList().size() == 0) {
	    			mIsRefreshing = true;
	    			new GetCommentsThread(getcommenthandler,mPostId,"0").SafeStart();
	        		return;
				}
	    		else {
	    			adapter.notifyDataSetChanged();
	    		}
	        }
	    	mIsRefreshing = false;
	    	swipeRefreshLayout.setRefreshing(false);
		}
	}
	
}
