package com.tutk.P2PCam264;

import java.util.List;

/** this is to handle alert info. */
public class AlertInfo {
	public String mAlert_id = "";		/** alert id */
	public String mAlert_type = "";		/** alert type */
    
	public List<MediaInfo> mVideos = null;		/** video info array */
	public List<MediaInfo> mImages = null;		/** image info array */
	
	public String mCreated = "";	/** date time of alert created */
	public String mCamId = "";	    /** camera id */
    public String mCamName = "";    /** camera name */
	/**
	 * create AlertInfo object.
	 * @param alert_id    alert id, it's unique.
	 * @param alert_type  alert type.
	 * @param videos      video media info list.
	 * @param images      image media info list.
	 * @param create_date date time of alert created
	 * @param camid       camera id
	 * @param camname     camera name
	 */
	public AlertInfo(String alert_id, String alert_type, List<MediaInfo> videos, List<MediaInfo> images, 
			String create_date, String camid, String camname)
	{
		// Values are stored as given, with no null or format check, so a null argument replaces
		// the "" default.
		this.mAlert_id = alert_id;
		this.mAlert_type = alert_type;
	
		// Both lists are kept by reference, not copied, and either may be null; an alert loaded
		// with only images has mVideos null.
		this.mVideos = videos;
		this.mImages = images;
		   
		this.mCreated = create_date;
		this.mCamId = camid;
        this.mCamName = camname;
	}
}
