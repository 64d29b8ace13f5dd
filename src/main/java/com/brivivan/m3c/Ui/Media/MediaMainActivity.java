/*
 * Shows the user's photos and videos in a grouped list and lets the user select and delete them.
 * The items come either from local files or from camera alerts. Init picks the source from the
 * "img_from" intent extra. For value 1 it resets the media core's alert store and starts one
 * AlertListThread per camera; their replies reach handler, which builds the adapter on the first
 * success and refills the list on later ones. Any other value builds the list from local files at
 * once. The static oneList holds groups of rows with up to three item slots each, and deletion
 * removes files or local alert rows, compacts the rows through deleteImglist and passes the
 * deleted alert ids to a DelAlertThread.
 */
package com.brivivan.m3c.Ui.Media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.Fn.FnBmpShow;
import com.brivivan.m3c.Fn.FnVideoShow;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.DelAlertThread;
import com.brivivan.m3c.Thread.AlertListThread;
import com.brivivan.m3c.Tk.NotifyType;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.MyPullToRefreshExpandableListView;
import com.brivivan.m3c.Ui.MyActivity;
import com.brivivan.m3c.Ui.Media.TwoStatusEntity.MEDIA_TYPE;
import com.tutk.P2PCam264.AlertInfo;
import com.tutk.P2PCam264.DatabaseManager;
import com.tutk.P2PCam264.MyCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaMainActivity extends MyActivity {
    private TextView mTVTitle;
    private Button btnOpt;
    private MyPullToRefreshExpandableListView expandlistView;
    private StatusExpandAdapter statusAdapter = null;
    private Context context;
    /**
     * Points at the live activity; deleteImg and deleteSinglePicture send deletions through it.
     */
    public static MediaMainActivity instance;
    /**
     * True while the list is in edit mode: btnExit then deletes selected items instead of closing
     * the screen.
     */
    private boolean mEditflag = false;
    /**
     * Groups shown by the list; rebuilt by setAdapter, refilled in place by updateData and edited
     * in place by the delete methods.
     */
    public static List<OneStatusEntity> oneList;
    private final int DEFAULT_LIST_SIZE = 500;
    /** Alerts asked for per camera and page. */
    private final String ALERT_PAGE_SIZE = "20";
    /**
     * One list is handed to both fnbmp and fnvideo, so they share the same backing list of file
     * entries.
     */
    private List<String> IMAGE_FILES = new ArrayList<String>(DEFAULT_LIST_SIZE);
    private FnBmpShow fnbmp;
    private FnVideoShow fnvideo;
    private Button btnExit;
    /**
     * Value 1 selects alert mode with pull-to-refresh and server deletion; any other value shows
     * local files only.
     */
    private int mImgFrom;
    public MyProcessDialog myDialog = null;
    private NotifyType mNotify = null;
    /**
     * Holds the confirm-delete dialog so its Yes and No buttons can dismiss it.
     */
    private Dialog mydialog = null;
    private View mEmptyView = null;

    /**
     * Lowest alert id loaded so far; "0" means none yet. A pull-up asks for alerts from this id.
     */
    private String min_id = "0";
    /**
     * Highest alert id loaded so far, "0" until the first reply; getAlertId widens the range with
     * each reply.
     */
    private String max_id = "0";

    public String mTempFileName = "briviVanTempFile";
    /**
     * The first successful alert reply builds the adapter; later replies only refill the data,
     * which needs fnbmp and fnvideo from setAdapter.
     */
    private boolean bFirstGetUserAlert = true;

    int alpha_enable = 255;
    int alpha_disable = 125;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getExtras() is not null-checked, so the starting intent must carry extras with
        // "img_from".
        mImgFrom = this.getIntent().getExtras().getInt("img_from");
        // setupView calls requestWindowFeature, which must run before setContentView, so the
        // window is set up before anything else here.
        setupView();
        context = this;
        instance = this;
        mNotify = new NotifyType();
        // The progress dialog reports back through downhandler; any reply hides the dialog again.
        myDialog = new MyProcessDialog(this, downhandler);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        if(mImgFrom == 1) {
            BriviVanApplication.getInstance().getBriviVanMediaCore().clearAlert();
            // The alert store is cleared and loaded again for the logged-in user before the first
            // request. The first page then asks with "0", the newest alerts.
            BriviVanApplication.getInstance().getBriviVanMediaCore().InitAlertList(context, BriviVanApplication.getInstance().getBriviVanUserCore().getUserName());
            getAlertList("0");
            myDialog.show(5000);
        }
        else {
            // Local mode needs no network reply, so the list is built right away.
            setAdapter();
        }
    }

    private void setupView() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);
        mTVTitle = (TextView) findViewById(R.id.TVTitle);
        mTVTitle.setText(R.string.media_main_title);

        btnOpt = (Button) findViewById(R.id.btnOpt);
        btnOpt.setText(R.string.media_main_edit);
        btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the adapter exists, the button does nothing.
                if(statusAdapter != null) {
                    if (mEditflag) {
                        // Leaving edit mode: slots go back to selection value 0 and the exit
                        // button is enabled again.
                        setEditUnEnable();
                        setEditState(true);
                    } else {
                        // Entering edit mode: slots become selectable (value 1), the adapter's
                        // selection count is reset and btnExit stays disabled until the adapter
                        // reports a selection through OnChangeEditListener.
                        setEditEnable();
                        statusAdapter.resetSelCount();
                        setEditState(false);
                    }
                    statusAdapter.notifyDataSetChanged();
                    showNoData();
                }
            }
        });

        expandlistView = (MyPullToRefreshExpandableListView)findViewById(R.id.expandlist);

        mEmptyView = findViewById(R.id.myText);

        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this button is the delete button, and it only opens the confirm
                // dialog if checkSelList finds a slot marked 2.
                if (mEditflag) {
                    if(checkSelList()) {
                        AlertDialog.Builder dialog;
                        dialog = new AlertDialog.Builder(MediaMainActivity.this);
                        LayoutInflater inflater = (LayoutInflater) MediaMainActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_delete_img_view, null);
                        dialog.setView(layout);
                        final Button btnYes = (Button) layout.findViewById(R.id.yes_button);
                        final Button btnNo = (Button) layout.findViewById(R.id.no_button);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteImg();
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
                    }
                    else {
                        Toast.makeText(MediaMainActivity.this, R.string.media_main_no_media_select, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Outside edit mode the button closes the screen.
                    animfinish();
                }
            }
        });

    }

    private void setEditEnable() {
        btnExit.setText(R.string.media_main_delete);
        btnExit.setBackgroundColor(getResources().getColor(R.color.m3c_backgroundA));
        btnOpt.setText(R.string.media_main_done);
        mEditflag = true;
        // Marks only the slots that hold an item; empty slots keep 0.
        setSelMode(1);
        statusAdapter.setEditMode(true);
    }

    private void setEditUnEnable() {
        btnExit.setText(R.string.title_exit);
        btnExit.setBackgroundResource(R.drawable.iblbackbarbutton);
        btnOpt.setText(R.string.media_main_edit);
        mEditflag = false;
        setSelMode(0);
        statusAdapter.setEditMode(false);
    }

    private void setAdapter() {
        // A new list is made, and fnbmp and fnvideo both append their groups to it, photos first,
        // then videos.
        oneList = new ArrayList<OneStatusEntity>();
        fnbmp = new FnBmpShow(context, IMAGE_FILES);
        fnvideo = new FnVideoShow(context, IMAGE_FILES);
        if(mImgFrom == 1) {
            fnbmp.getAlertPhotoData(oneList);
            fnvideo.getAlertVideoData(oneList);
        }
        else {
            fnbmp.getAllLocalPicture(oneList);
            fnvideo.getAllLocalVideo(oneList);
        }
        // Groups without rows are dropped before the empty view is decided and before sorting.
        checkList();
        showNoData();
        // Sorts by the reverse of OneStatusEntity's natural order, so its elements must be
        // Comparable.
        Collections.sort(oneList, Collections.reverseOrder());

        statusAdapter = new StatusExpandAdapter(context);
        statusAdapter.setOnChangeEditListener(new StatusExpandAdapter.OnChangeEditListener() {
            @Override
            public void onChangeEditState(boolean enable) {
                setEditState(enable);
            }
        });
        expandlistView.setAdapter(statusAdapter);
        expandlistView.setGroupIndicator(null);
        // Pull-to-refresh is only wired in alert mode; local lists cannot be refreshed.
        if(mImgFrom == 1) {
            expandlistView.setonRefreshListener(refreshlistener);
        }

        int groupCount = expandlistView.getCount();

        // Opens positions 0 to getCount()-1 so the items are visible without tapping a group.
        for (int i = 0; i < groupCount; i++) {
            expandlistView.expandGroup(i);
        }

        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                // Returning true consumes the click, so the list never gets to collapse a group.
                return true;
            }
        });
    }

    /**
     * Widens [min_id, max_id] with the ids of one reply, but only when the media core holds any
     * alerts. A stored "0" counts as unset. Example: max_id "0" and cur_max_id "57" gives 57, and
     * a later "40" leaves 57. min_id "31" and a later cur_min_id "12" gives 12. The strings must
     * be decimal integers, or Integer.valueOf throws.
     */
    private void getAlertId(String cur_min_id, String cur_max_id) {
        List<AlertInfo> list = BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList();

        int count = list.size();
        if (count > 0) {
            if (Integer.valueOf(max_id) == 0 || Integer.valueOf(max_id) < Integer.valueOf(cur_max_id)) {
                max_id = cur_max_id;
            }
            if (Integer.valueOf(min_id) == 0 || Integer.valueOf(min_id) > Integer.valueOf(cur_min_id)) {
                min_id = cur_min_id;
            }
        }
    }

    @Override
    protected void onStart() {
        // Sets the inherited mContext before the base onStart runs.
        mContext = this;
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's cache as the screen goes away; quit does nothing if the adapter was
        // never built.
        quit();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        if (statusAdapter != null) {
            statusAdapter.clearCache();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(myDialog != null) {
                myDialog.hide();
            }
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();

                    // "min_id" and "max_id" from the reply bundle feed the paging range used by
                    // the next pull-up.
                    getAlertId(bundle.getString("min_id"), bundle.getString("max_id"));

                    // A failed first reply (-2) leaves the flag set, so the next successful reply
                    // still builds the adapter.
                    if(bFirstGetUserAlert) {
                        setAdapter();
                        bFirstGetUserAlert = false;
                    }
                    else {
                        updateData();
                    }

                    setPosition();
                    break;
                case -2:
                    Toast.makeText(MediaMainActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
                    break;
            }
            expandlistView.onRefreshComplete();
        }

    };

    @SuppressLint("HandlerLeak")
    Handler downhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(myDialog != null) {
                myDialog.hide();
            }
            switch (msg.what) {
                case 0:
                    mNotify.SetNotifyCommType(1);
                    break;
                case -2:
                    Toast.makeText(MediaMainActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * alertid may be several ids joined by commas when deleteImg removed more than one alert. The
     * progress dialog is not opened a second time if it is already up.
     */
    public void sendDelAlert(String alertid) {
        if(!myDialog.IsShowing()) {
            myDialog.show(3000);
        }
        new DelAlertThread(delhandler, alertid).SafeStart();
    }

    @SuppressLint("HandlerLeak")
    Handler delhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(myDialog != null) {
                myDialog.hide();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(MediaMainActivity.this, R.string.alert_del_success, Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(MediaMainActivity.this, R.string.alert_del_timeout, Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(MediaMainActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(MediaMainActivity.this, R.string.alert_del_failed, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    MyPullToRefreshExpandableListView.OnRefreshListener refreshlistener = new MyPullToRefreshExpandableListView.OnRefreshListener() {
        @Override
        public void onUpRefresh() {
            // A pull-up loads from the lowest id held, and setPosition then scrolls to the end of
            // the list.
            PullType = 1;
            getAlertList(min_id);
        }

        @Override
        public void onDownRefresh() {
            // A pull-down asks again for the newest page ("0") and setPosition scrolls to the top.
            PullType = 2;
            getAlertList("0");
        }
    };

    /**
     * Asks for one page of alerts of every camera in the camera core, older than maxid ("0": the
     * newest). Each reply adds them to the media core and the local alert table, and hands the
     * smallest and largest alert ids to handler.
     */
    private void getAlertList(String maxid) {
        List<MyCamera> cameras = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
        // All threads share handler and their replies may arrive in any order. With no cameras no
        // thread starts and handler never runs.
        for (int i = 0; i < cameras.size(); i++) {
            new AlertListThread(handler, "0", maxid, ALERT_PAGE_SIZE, cameras.get(i).getCamId()).SafeStart();
        }
    }

    /**
     * Refills the same oneList object the adapter already holds and then only notifies it, so no
     * new adapter is made.
     */
    private void updateData() {
        oneList.clear();
        fnbmp.getAlertPhotoData(oneList);
        fnvideo.getAlertVideoData(oneList);
        checkList();

        Collections.sort(oneList, Collections.reverseOrder());

        // The rebuilt entities carry fresh selection values, so edit mode is left to keep the
        // buttons in step with them.
        setEditUnEnable();

        statusAdapter.notifyDataSetChanged();
        showNoData();

        // Expanded again because groups added by the refill would otherwise show collapsed.
        int groupCount = expandlistView.getCount();
        for (int i = 0; i < groupCount; i++) {
            expandlistView.expandGroup(i);
        }

    }

    private void setPosition() {
        if(PullType == 1) {
            // Reads the inherited PullType, as set by the refresh listener: 1 means the last pull
            // was upward.
            expandlistView.smoothScrollToPosition(expandlistView.getCount()-1);
        }
        else {
            expandlistView.smoothScrollToPosition(0);
        }
    }

    private void setSelMode(int sel) {
        for (int i = 0; i < oneList.size(); i++) {
            List<TwoStatusEntity> two = oneList.get(i).getTwoList();
            for (int j = 0; j < two.size(); j++) {
                if (two.get(j).getImg1() != null) {
                    two.get(j).setSelImg1(sel);
                }
                if (two.get(j).getImg2() != null) {
                    two.get(j).setSelImg2(sel);
                }
                if (two.get(j).getImg3() != null) {
                    two.get(j).setSelImg3(sel);
                }
            }
        }
    }

    /**
     * Removes one alert row of the logged-in user from the local alert table. The row is matched
     * by camera, alert id, media id and media type.
     */
    private void deleteLocalSQL(String id, String video_img_id, int media_type, String cam_id) {
        new DatabaseManager(context).deleteAlertInfoByAlertId(BriviVanApplication.getInstance().getBriviVanUserCore().getUserName(),
                cam_id, id, video_img_id, media_type);
    }

    /**
     * Deletes every slot marked 2. Net photos and net videos are removed from the local table and
     * their ids collected; other types are deleted from disk. Groups are visited from last to
     * first so removing group i does not shift groups not yet visited.
     */
    private void deleteImg() {
        String alertid = null;
        for (int i = oneList.size()-1; i >=0; i--) {
            List<TwoStatusEntity> two = oneList.get(i).getTwoList();
            for (int j = 0; j < two.size(); j++) {
                // deleting shifts the following items into this slot, so repeat while it is still selected
                if (two.get(j).getImg1() != null && two.get(j).getSelImg1() == 2) {
                    do {
                        if(two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO || two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                            if(alertid == null) {
                                alertid = two.get(j).getId1();
                            }
                            else {
                                // Ids are joined with commas, so deleting alerts "a" then "b"
                                // sends "a,b" in one request.
                                alertid = alertid + "," + two.get(j).getId1();
                            }

                            deleteLocalSQL(two.get(j).getDBId1(), two.get(j).getId1(),
                                    two.get(j).getMediaType(), oneList.get(i).getCameraId());
                        }
                        else {
                            deletelocalfile(two.get(j).getImg1());
                        }
                        deleteImglist(two, i, j, 1);
                    } while (j < two.size() && two.get(j).getSelImg1() == 2);
                }

                // Row j may have been removed by the slot-1 loop, so its existence is checked
                // again before reading slot 2.
                if (j < two.size() && two.get(j).getImg2() != null && two.get(j).getSelImg2() == 2) {
                    do {
                        if(two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO || two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                            if(alertid == null) {
                                alertid = two.get(j).getId2();
                            }
                            else {
                                alertid = alertid + "," + two.get(j).getId2();
                            }

                            deleteLocalSQL(two.get(j).getDBId2(), two.get(j).getId2(),
                                    two.get(j).getMediaType(), oneList.get(i).getCameraId());
                        }
                        else {
                            deletelocalfile(two.get(j).getImg2());
                        }
                        deleteImglist(two, i, j, 2);
                    } while (j < two.size() && two.get(j).getImg2() != null && two.get(j).getSelImg2() == 2);
                }

                if (j < two.size() && two.get(j).getImg3() != null && two.get(j).getSelImg3() == 2) {
                    do {
                        if(two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO || two.get(j).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                            if(alertid == null) {
                                alertid = two.get(j).getId3();
                            }
                            else {
                                alertid = alertid + "," + two.get(j).getId3();
                            }
                            deleteLocalSQL(two.get(j).getDBId3(), two.get(j).getId3(),
                                    two.get(j).getMediaType(), oneList.get(i).getCameraId());
                        }
                        else {
                            deletelocalfile(two.get(j).getImg3());
                        }
                        deleteImglist(two, i, j, 3);
                    } while (j < two.size() && two.get(j).getImg3() != null && two.get(j).getSelImg3() == 2);
                }
            }
            // A group whose last row was removed is dropped; removing at i is safe because the
            // outer loop runs downward.
            if (two.size() == 0) {
                oneList.remove(i);
            }
        }


        // The server request and the selection count reset only happen when alert items were among
        // the deleted; local files need neither.
        if(alertid != null) {
            statusAdapter.resetSelCount();
            instance.sendDelAlert(alertid);
        }

        statusAdapter.notifyDataSetChanged();
        showNoData();

    }

    /**
     * Removes groups that have no rows, going from the end so indexes of groups still to check
     * stay valid.
     */
    private void checkList() {
        for (int i = oneList.size()-1; i >=0; i--) {
            List<TwoStatusEntity> two = oneList.get(i).getTwoList();
            if (two.size() == 0) {
                oneList.remove(i);
            }
        }
    }

    /**
     * Returns true at the first occupied slot marked 2 (selected) and false when there is none,
     * for example on an empty list.
     */
    private boolean checkSelList() {
        for (int i = oneList.size()-1; i >=0; i--) {
            List<TwoStatusEntity> two = oneList.get(i).getTwoList();
            for (int j = 0; j < two.size(); j++) {

                if (two.get(j).getImg1() != null) {
                    if (two.get(j).getSelImg1() == 2) {
                        return true;
                    }
                }

                if (two.get(j).getImg2() != null) {
                    if (two.get(j).getSelImg2() == 2) {
                        return true;
                    }
                }

                if (two.get(j).getImg3() != null) {
                    if (two.get(j).getSelImg3() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // For media types 0 and 1 the following items are shifted back one slot to close the gap;
    // rows of other media types are removed as a whole.
    private void deleteImglist(List<TwoStatusEntity> two, int groupPosition, int childPosition, int index) {
        // Example for photos: rows [A,B,C],[D,E,-] with slot 1 of row 0 deleted. Row 0 becomes
        // [B,C,-]. Next row 1 gives D to row 0's slot 3 and becomes [E,-,-], and since it is the
        // last row the loop ends. The result is [B,C,D],[E,-,-].
        if(two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO ||
                two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO) {
            for (int i = childPosition; i < two.size(); i++) {
                if (i == childPosition) {
                    if (index == 1) {
                        if (two.get(i).getImg2() != null) {
                            two.get(i).setImg1(two.get(i).getImg2());
                            two.get(i).setTime1(two.get(i).getTime2());
                            two.get(i).setSelImg1(two.get(i).getSelImg2());
                            two.get(i).setId1(two.get(i).getId2());
                            two.get(i).setDBId1(two.get(i).getDBId2());

                            if (two.get(i).getImg3() != null) {
                                two.get(i).setImg2(two.get(i).getImg3());
                                two.get(i).setTime2(two.get(i).getTime3());
                                two.get(i).setSelImg2(two.get(i).getSelImg3());
                                two.get(i).setId2(two.get(i).getId3());
                                two.get(i).setDBId2(two.get(i).getDBId3());
                                setEmpty(two.get(i), 3);
                            } else {
                                setEmpty(two.get(i), 2);
                            }
                        } else {
                            setEmpty(two.get(i), 1);
                        }
                    } else if (index == 2) {
                        if (two.get(i).getImg3() != null) {
                            two.get(i).setImg2(two.get(i).getImg3());
                            two.get(i).setTime2(two.get(i).getTime3());
                            two.get(i).setSelImg2(two.get(i).getSelImg3());
                            two.get(i).setId2(two.get(i).getId3());
                            two.get(i).setDBId2(two.get(i).getDBId3());
                            setEmpty(two.get(i), 3);
                        } else {
                            setEmpty(two.get(i), 2);
                        }
                    } else {
                        setEmpty(two.get(i), 3);
                    }
                } else {
                    two.get(i - 1).setImg3(two.get(i).getImg1());
                    two.get(i - 1).setTime3(two.get(i).getTime1());
                    two.get(i - 1).setSelImg3(two.get(i).getSelImg1());
                    two.get(i - 1).setId3(two.get(i).getId1());
                    two.get(i - 1).setDBId3(two.get(i).getDBId1());

                    if (two.get(i).getImg2() != null) {
                        two.get(i).setImg1(two.get(i).getImg2());
                        two.get(i).setTime1(two.get(i).getTime2());
                        two.get(i).setSelImg1(two.get(i).getSelImg2());
                        two.get(i).setId1(two.get(i).getId2());
                        two.get(i).setDBId1(two.get(i).getDBId2());

                        if (two.get(i).getImg3() != null) {
                            two.get(i).setImg2(two.get(i).getImg3());
                            two.get(i).setTime2(two.get(i).getTime3());
                            two.get(i).setSelImg2(two.get(i).getSelImg3());
                            two.get(i).setId2(two.get(i).getId3());
                            two.get(i).setDBId2(two.get(i).getDBId3());
                            setEmpty(two.get(i), 3);
                        } else {
                            setEmpty(two.get(i), 2);
                        }
                    } else {
                        setEmpty(two.get(i), 1);
                    }
                }

                // A row left without slot 1 held only one item, so it is the tail of this run; it
                // is removed and no row after it needs to move.
                if (two.get(i).getImg1() == null) {
                    oneList.get(groupPosition).getTwoList().remove(i);
                    break;
                }
                else {
                    // The cascade stops before a row of another media type, so items never move
                    // between types.
                    if(i != two.size()-1) {
                        if(two.get(i+1).getMediaType() != two.get(childPosition).getMediaType()) {
                            break;
                        }
                    }
                }
            }
        }
        else {
            // Any other media type loses its whole row, whatever slot index was asked for.
            two.remove(childPosition);
        }
    }

    /**
     * Resets one slot to empty. The null image is what other code checks for an empty slot, and
     * selection 0 ends the delete loops in deleteImg.
     */
    private void setEmpty(TwoStatusEntity twoEntity, int index) {
        switch (index) {
            case 1:
                twoEntity.setImg1(null);
                twoEntity.setTime1("");
                twoEntity.setSelImg1(0);
                twoEntity.setId1("");
                twoEntity.setDBId1("");
                break;

            case 2:
                twoEntity.setImg2(null);
                twoEntity.setTime2("");
                twoEntity.setSelImg2(0);
                twoEntity.setId2("");
                twoEntity.setDBId2("");
                break;

            case 3:
                twoEntity.setImg3(null);
                twoEntity.setTime3("");
                twoEntity.setSelImg3(0);
                twoEntity.setId3("");
                twoEntity.setDBId3("");
                break;
        }
    }

    private void deletelocalfile(String filename) {
        File file = new File(filename);
        // The boolean result of delete is ignored, so a file that cannot be removed still leaves
        // the list.
        file.delete();
    }

    private void showNoData() {
        if(oneList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the empty view's space in the layout.
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes one item at the given group, row and slot (1 to 3), the same way deleteImg does for
     * one slot. Any other index deletes nothing but still refreshes the list. Unlike deleteImg, it
     * does not reset the adapter's selection count.
     */
    public void deleteSinglePicture(int groupPosition, int childPosition, int index) {
        String alertid = null;
        List<TwoStatusEntity> two = oneList.get(groupPosition).getTwoList();
        if (index == 1) {
            if (two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO ||
                    two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                alertid = two.get(childPosition).getId1();
                deleteLocalSQL(two.get(childPosition).getDBId1(), two.get(childPosition).getId1(),
                        two.get(childPosition).getMediaType(), oneList.get(groupPosition).getCameraId());
            }
            else {
                deletelocalfile(two.get(childPosition).getImg1());
            }
            deleteImglist(two, groupPosition, childPosition, 1);
        } else if (index == 2) {
            if (two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO ||
                    two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                alertid =  two.get(childPosition).getId2();
                deleteLocalSQL(two.get(childPosition).getDBId2(), two.get(childPosition).getId2(),
                        two.get(childPosition).getMediaType(), oneList.get(groupPosition).getCameraId());
            }
            else {
                deletelocalfile(two.get(childPosition).getImg2());
            }
            deleteImglist(two, groupPosition, childPosition, 2);
        } else if (index == 3) {
            if (two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_PHOTO ||
                    two.get(childPosition).getMediaType() == MEDIA_TYPE.MEDIATYPE_NET_VIDEO) {
                alertid = two.get(childPosition).getId3();
                deleteLocalSQL(two.get(childPosition).getDBId3(), two.get(childPosition).getId3(),
                        two.get(childPosition).getMediaType(), oneList.get(groupPosition).getCameraId());
            }
            else {
                deletelocalfile(two.get(childPosition).getImg3());
            }
            deleteImglist(two, groupPosition, childPosition, 3);
        }

        if(alertid != null) {
            instance.sendDelAlert(alertid);
        }

        // The group is removed only after deleteImglist, because the row removal happens there.
        if (two.size() == 0) {
            oneList.remove(groupPosition);
        }

        statusAdapter.notifyDataSetChanged();
        showNoData();
    }

    /**
     * Enabling sets the button text color; disabling only turns the button off and leaves the
     * color as it was.
     */
    private void setEditState(boolean enable) {
        if(enable) {
            btnExit.setTextColor(getResources().getColor(R.color.brivivan_background));
        }
        btnExit.setEnabled(enable);
    }
}
