package com.tutk.P2PCam264;

/** this is to handle media info. */
public class MediaInfo {
	/**
	 * In alertlist rows an id of "0" marks an empty slot; queryAlertInfo never builds a MediaInfo
	 * for one.
	 */
	public String mId = "";			/** media id */
	public String mS3key = "";		/** media url */
    public String mThumb_s3key = "";/** media thumbnail url */
    
	/**
	 * create MediaInfo object.
	 * @param id	       media id, it's unique.
	 * @param s3key        media s3key for server. e.g. http://203.0.113.10/media/DEVICE-UID/20170704035409336b002800.mp4
	 * @param thumb_s3key  media thumbnail s3key for server. e.g. http://203.0.113.10/media/DEVICE-UID/20170704035409336b002800_640x320.jpg
	 */
	public MediaInfo(String id, String s3key, String thumb_s3key)
	{
		// The three values are stored as given, with no check.
		this.mId = id;
		this.mS3key = s3key;
		this.mThumb_s3key = thumb_s3key;
	}
}
