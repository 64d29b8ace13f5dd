/*
 * Holds one row of the alert timeline: a year, a month/day header, or a left or right alert card,
 * told apart by the type constants the adapter uses as view types. Each constructor fills only the
 * fields its row kind uses, and the rest stay null or zero.
 */
package com.brivivan.m3c.Ui.NetAlert;

import com.tutk.P2PCam264.MediaInfo;

import java.util.List;

public class NetAlertInfo {

	/**
	 * These values are RecyclerView view types, so they must stay distinct.
	 */
	public final static int ITEM_YEAR = 1;
	public final static int ITEM_MONTH = 2;
	public final static int ITEM_LEFT = 3;
	public final static int ITEM_RIGHT = 4;

	private int mType;
	private String mAlert_id;
	/**
	 * Kept as a string; the adapter treats "1" as motion and anything else as audio.
	 */
	private String mAlert_type;
	private String mCreated;
	private String mCamId;
	private String mCamName;
	private String mYear;
	private String mMonth;
	private String mDay;
	/**
	 * Null means no media; the adapter checks for null before reading either list.
	 */
	private List<MediaInfo> mVideos = null;
	private List<MediaInfo> mImages = null;
	/**
	 * Zero hides the marker, 1 is unselected and 2 is selected.
	 */
	private int mSelected;

	public NetAlertInfo(int type, String year ) {
		mType = type;
		mYear = year;
	}

	public NetAlertInfo( int type, String year, String month, String day ) {
		mType = type;
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public NetAlertInfo( int type, String alert_id, String alert_type, 
			List<MediaInfo> videos, List<MediaInfo> images, String create_date, String camid, String camname ) {
		mType = type;
		mAlert_id = alert_id;
		mAlert_type = alert_type;
		mVideos = videos;
		mImages = images;
		mCreated = create_date;
		mCamId = camid;
		mCamName = camname;
		mSelected = 0;
	}

	public void setType(int type) {
		mType = type;
	}
	public int getType() {
		return mType;
	}

	public String getAlertId() {
		return mAlert_id;
	}
	public String getAlertType() {
		return mAlert_type;
	}
	public List<MediaInfo> getVideos() {
		return mVideos;
	}
	public List<MediaInfo> getImages() {
		return mImages;
	}
	public String getCreateTime() {
		return mCreated;
	}
	public String getCamId() {
		return mCamId;
	}
	public String getCamName() {
		return mCamName;
	}

	public String getYear() {
		return mYear;
	}
	public String getMonth() {
		return mMonth;
	}
	public String getDay() {
		return mDay;
	}

	public int getSelected() {
		return mSelected;
	}
	public void setSelected(int sel){
		mSelected = sel;
	}
}
