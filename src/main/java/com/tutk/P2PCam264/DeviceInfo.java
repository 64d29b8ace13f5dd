package com.tutk.P2PCam264;

import android.graphics.Bitmap;

/** What a camera tile shows: the camera's ids, its name, its last snapshot and its state. */
public class DeviceInfo {
	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	public String CamId;
	/** Text of the connection state shown on the tile. */
	public String Status;
	/** The last session or channel code (1 connecting, 2 connected, 3, 5, 6, 8). */
	public int ConStatus;
	public boolean Online;
	public int ChannelIndex;
	public int EventNotification;
	/** Connection mode (P2P, relay, LAN) as the camera reported it. */
	public int Mode;
	public Bitmap Snapshot;
	/** Whether the tile shows its delete button (a long press toggles it). */
	public boolean bShowDelBtn;

	public DeviceInfo(long db_id, String uuid, String nickname, String uid, String view_acc, String view_pwd,
			String status, int event_notification, int camera_channel, Bitmap snapshot, String camid) {
		DBID = db_id;
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		View_Account = view_acc;
		View_Password = view_pwd;
		Status = status;
		EventNotification = event_notification;
		ChannelIndex = camera_channel;
		Snapshot = snapshot;
		CamId = camid;
	}
}
