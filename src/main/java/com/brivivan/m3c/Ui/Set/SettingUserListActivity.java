/*
 * Lists the users a camera is shared with, and lets the owner invite users, revoke shares and open
 * a user's access settings. The "bing_type" extra decides ownership: "0" shows the Add button,
 * enables the swipe-to-delete panel and makes rows clickable. The list lives in the application's
 * user core. It is filled by ShareUsersThread, which reports to getlisthandler. Deleting runs
 * DelDeviceThread, which reports to userlistdelhandler, and on success that handler removes the
 * entry with the remembered mUID. mIsRefreshing keeps fetches from overlapping, and mRunFlag,
 * cleared by animfinish, makes late list replies be dropped.
 */
package com.brivivan.m3c.Ui.Set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelDeviceThread;
import com.brivivan.m3c.Thread.ShareUsersThread;
import com.brivivan.m3c.Ui.Access.AccessLevelInfoActivity;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.SegmentView;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayout;
import com.brivivan.m3c.Ui.Control.Swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.SwitchListView.ShareUsersAdapter;
import com.brivivan.m3c.Ui.SwitchListView.SwipeListView;
import com.tutk.P2PCam264.UserInfo;

import java.util.List;

public class SettingUserListActivity extends MyActivity implements SwipyRefreshLayout.OnRefreshListener {

    public static String Tag = SettingUserListActivity.class.getSimpleName();
    /**
     * Request code for the invite screen; onActivityResult matches it to refetch the list.
     */
    public static final int REQUEST_INVITEUSER = 0x0000;

    private String mCamID;
    private String mBindType;

    private Button btnExit;
    private Button btnOpt;
    private TextView mTVTitle;
    private SegmentView mSVUserType;
    private MyProcessDialog myDialog = null;

    private SwipeListView mLVUserList;
    private ShareUsersAdapter adapter;
    /**
     * A reference taken from the user core when the activity object is built; the click listeners
     * index it by list position, and deleteUid edits it in place.
     */
    private List<UserInfo> UserList = BriviVanApplication.getInstance().getBriviVanUserCore().getUserList();
    private boolean isOwner = false;
    /**
     * Cleared in animfinish, so that getlisthandler ignores fetch replies arriving after the
     * screen starts closing.
     */
    private boolean mRunFlag = true;
    public Dialog mydialog = null;
    private Dialog myDeletedialog = null;
    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Set when a fetch starts and cleared when getlisthandler handles its reply. While it is set,
     * onRefresh does nothing.
     */
    private boolean mIsRefreshing = false;

    /**
     * UID of the user whose deletion is in flight, saved so that deleteUid can find the entry when
     * the success reply arrives.
     */
    private String mUID;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupView runs before super.onCreate because requestWindowFeature must come before any
        // content is set.
        setupView();
        BriviVanApplication.getInstance().getBriviVanUserCore().clearUsers();
        super.onCreate(savedInstanceState);
    }

    private void setupView() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting_userlist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

        btnOpt = (Button) findViewById(R.id.btnOpt);
        btnOpt.setText(R.string.add);

        mTVTitle = (TextView) findViewById(R.id.TVTitle);

        Bundle bundle = getIntent().getExtras();
        mCamID = bundle.getString("cam_id");
        mBindType = bundle.getString("bing_type");

        btnOpt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingUserListActivity.this, SettingInviteUsersActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("cam_id", mCamID);
                intent.putExtras(mBundle);
                startActivityForResult(intent, REQUEST_INVITEUSER);
                overridePendingTransitionEnter(SettingUserListActivity.this);
            }
        });

        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                animfinish();
            }
        });

        myDialog = new MyProcessDialog(SettingUserListActivity.this, userlistdelhandler);

        // A missing or non-"0" bind type makes the viewer a non-owner. isOwner must be settled
        // here, before InitAdapter, because the adapter and the click listeners are chosen from
        // it.
        if (mBindType != null && mBindType.equals("0")) {
            btnOpt.setVisibility(View.VISIBLE);
            isOwner = true;
        } else {
            btnOpt.setVisibility(View.INVISIBLE);
            isOwner = false;
        }

        mSVUserType = (SegmentView) findViewById(R.id.svUserType);
        mSVUserType.setSegmentText(getResources().getStringArray(R.array.array_user_type));
        mSVUserType.setSelect(0);

        InitAdapter();

        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void animfinish() {
        mRunFlag = false;
        // With adapter null, the null checks in both handlers skip notifyDataSetChanged for
        // replies that arrive after finishing.
        adapter = null;
        super.animfinish();
    }


    @SuppressLint("HandlerLeak")
    Handler getlisthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRunFlag) {
                mIsRefreshing = false;
                // The spinner stops for any reply code. Only -2 shows a connection error, and only
                // 0 redraws the list from the user core's data.
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case -2:
                        Toast.makeText(SettingUserListActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Linear search by UID that removes only the first match and does nothing if none matches, for
     * example when the list was refetched while the delete was running.
     */
    private void deleteUid() {
        for (int i = 0; i < UserList.size(); i++) {
            if (UserList.get(i).mUID.equals(mUID)) {
                UserList.remove(i);
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler userlistdelhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is hidden for every reply. Codes -1 and -2 then end silently, 0
            // removes the user locally, and any other code shows the "errorMsg" string carried in
            // the message.
            if (myDialog != null)
                myDialog.hide();
            switch (msg.what) {
                case -1:
                    break;
                case -2:
                    break;
                case 0:
                    deleteUid();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    //异常错误
                    Toast.makeText(SettingUserListActivity.this, msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void InitAdapter() {
        mLVUserList = (SwipeListView) findViewById(R.id.LVUserlist);
        // The right-side panel is set to half of its configured width; non-owners get 0 below, so
        // swiping reveals nothing.
        mLVUserList.setRightViewWidth(mLVUserList.getRightViewWidth() / 2);
        adapter = new ShareUsersAdapter(this, isOwner, mLVUserList.getRightViewWidth());

        if (isOwner) {
            adapter.setOnRightItemClickListener(new ShareUsersAdapter.OnRightItemClickListener() {
                @Override
                public void onRightItemClick(View v, int position) {
                    // A row whose email equals the signed-in user name is the owner's own entry,
                    // which gets a notice dialog instead of a delete prompt.
                    if (UserList.get(position).mMail.equals(BriviVanApplication.getInstance()
                            .getBriviVanUserCore().getUserName())) {
                        ownerCannotDelete();
                    } else {
                        deleteShareUser(position);
                    }
                }
            });
            mLVUserList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows whose role is "0" are not clickable through to the access-level screen;
                    // every other role opens it with the camera, user id and email.
                    if (!UserList.get(position).mRoles.equals("0")) {
                        Intent intent = new Intent(SettingUserListActivity.this, AccessLevelInfoActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("cam_id", mCamID);
                        mBundle.putString("user_id", UserList.get(position).mUID);
                        mBundle.putString("email", UserList.get(position).mMail);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        overridePendingTransitionEnter(SettingUserListActivity.this);
                    }
                }

            });
        } else {
            mLVUserList.setRightViewWidth(0);
        }
        mLVUserList.setAdapter(adapter);
    }

    private void ownerCannotDelete() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_notify, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(SettingUserListActivity.this);
        dialog.setView(layout);

        TextView tvNotifyTitle = (TextView) layout.findViewById(R.id.tvNotifyTitle);
        TextView tvNotifyContent = (TextView) layout.findViewById(R.id.tvNotifyContent);
        Button btnOK = (Button) layout.findViewById(R.id.ok_button);

        tvNotifyTitle.setText(R.string.share_user_delete_title);
        tvNotifyContent.setText(R.string.share_user_delete_notice_owner_cannot_delete);

        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mydialog holds the notice dialog shown last.
                mydialog.dismiss();
                mLVUserList.hiddenRight();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key event dismisses the notice. Returning false still lets the dialog's own
                // key handling run.
                mydialog.dismiss();
                mLVUserList.hiddenRight();
                return false;
            }
        });
        // show returns the displayed dialog, which is kept so that the OK button and the key
        // listener can dismiss it.
        mydialog = dialog.show();
    }

    private void deleteShareUser(final int position) {
        View layout = getLayoutInflater().inflate(R.layout.dialog_custom_view, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingUserListActivity.this);
        dialog.setView(layout);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_delete_title);
        TextView tv_notice = (TextView) layout.findViewById(R.id.tv_delete_notice);

        tv_title.setText(R.string.share_user_delete_title);
        tv_notice.setText(R.string.share_user_delete_notice);

        Button btnYes = (Button) layout.findViewById(R.id.btnYes);
        Button btnNo = (Button) layout.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myDeletedialog.dismiss();
                myDialog.show(10000);

                UserInfo user = UserList.get(position);
                // The UID is read at click time instead of keeping the position, since the success
                // reply later removes the entry by UID.
                mUID = user.mUID;
                new DelDeviceThread(userlistdelhandler, mCamID, user.mUID).SafeStart();
                mLVUserList.hiddenRight();
            }
        });
        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myDeletedialog.dismiss();
                mLVUserList.hiddenRight();
            }
        });

        myDeletedialog = dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INVITEUSER:
                if (resultCode == RESULT_OK) {
                    // A successful invite starts the spinner and a full refetch, so the new user
                    // appears in the list.
                    swipeRefreshLayout.setRefreshing(true);
                    mIsRefreshing = true;
                    new ShareUsersThread(getlisthandler, mCamID).SafeStart();
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void Init() {
        // The first fetch is started here with the spinner already showing; its reply clears
        // mIsRefreshing in getlisthandler.
        swipeRefreshLayout.setRefreshing(true);
        mIsRefreshing = true;
        new ShareUsersThread(getlisthandler, mCamID).SafeStart();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (!mIsRefreshing) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                // A pull from the top only hits the network when the list is empty. With, say,
                // three users already loaded, it just redraws and stops the spinner. A pull from
                // the bottom only stops the spinner.
                if (BriviVanApplication.getInstance().getBriviVanUserCore().getUserList().size() == 0) {
                    mIsRefreshing = true;
                    new ShareUsersThread(getlisthandler, mCamID).SafeStart();
                } else {
                    adapter.notifyDataSetChanged();
                    mIsRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                mIsRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
