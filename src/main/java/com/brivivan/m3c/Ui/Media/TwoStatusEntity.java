/*
 * Holds one row of up to three media items. Each slot, numbered 1 to 3, has an image string, a
 * time, an id, a database id and a selection int, and one mediaType applies to the whole row. The
 * accessors only get and set values and check nothing, so an unfilled slot keeps null strings and
 * a selection of 0.
 */
package com.brivivan.m3c.Ui.Media;

public class TwoStatusEntity{

	private String img1;
	private String img2;
	private String img3;
	private String time1;
	private String time2;
	private String time3;
	private String id1;
	private String id2;
	private String id3;
	private String db_id1;
	private String db_id2;
	private String db_id3;
	/**
	 * Selection values for the three slots start at 0 until a setter changes them.
	 */
	private int selImg1 = 0;
	private int selImg2 = 0;
	private int selImg3 = 0;
	/**
	 * The default of 0 equals MEDIA_TYPE.MEDIATYPE_LOCAL_PHOTO.
	 */
	private int mediaType = 0;
	
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	
	public String getTime1() {
		return time1;
	}
	public void setTime1(String time1) {
		this.time1 = time1;
	}
	
	public String getTime2() {
		return time2;
	}
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	
	public String getTime3() {
		return time3;
	}
	public void setTime3(String time3) {
		this.time3 = time3;
	}
	
	public String getId1() {
		return id1;
	}
	public void setId1(String id1) {
		this.id1 = id1;
	}
	
	public String getId2() {
		return id2;
	}
	public void setId2(String id2) {
		this.id2 = id2;
	}
	
	public String getId3() {
		return id3;
	}
	public void setId3(String id3) {
		this.id3 = id3;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int type) {
		this.mediaType = type;
	}
	
	public int getSelImg1() {
		return selImg1;
	}
	public void setSelImg1(int num) {
		this.selImg1 = num;
	}
	
	public int getSelImg2() {
		return selImg2;
	}
	public void setSelImg2(int num) {
		this.selImg2 = num;
	}
	
	public int getSelImg3() {
		return selImg3;
	}
	public void setSelImg3(int num) {
		this.selImg3 = num;
	}
	
	public String getDBId1() {
		return db_id1;
	}
	public void setDBId1(String id) {
		this.db_id1 = id;
	}
	
	public String getDBId2() {
		return db_id2;
	}
	public void setDBId2(String id) {
		this.db_id2 = id;
	}
	
	public String getDBId3() {
		return db_id3;
	}
	public void setDBId3(String id) {
		this.db_id3 = id;
	}
	
	/**
	 * Values for mediaType: 0 and 2 are local photo and video, 1 and 3 are their network
	 * counterparts.
	 */
	public class MEDIA_TYPE{
		public static final int MEDIATYPE_LOCAL_PHOTO = 0;
		public static final int MEDIATYPE_NET_PHOTO = 1;
		public static final int MEDIATYPE_LOCAL_VIDEO = 2;
		public static final int MEDIATYPE_NET_VIDEO = 3;
	}
}
