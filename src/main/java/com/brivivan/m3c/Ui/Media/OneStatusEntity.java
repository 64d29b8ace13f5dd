/*
 * Holds one alert group: its type, the camera's name and id, a date string, and a list of
 * TwoStatusEntity rows. Instances sort by their date string, and ALERT_TYPE lists the values used
 * for alertType.
 */
package com.brivivan.m3c.Ui.Media;

import java.util.List;

public class OneStatusEntity implements Comparable<OneStatusEntity> {

	private int alertType;
	private String cameraName;
	private String cameraId;
	private String alertDate;
	private List<TwoStatusEntity> twoList;
	
	public int getAlertType() {
		return alertType;
	}
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	
	public String getCameraName() {
		return cameraName;
	}
	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}
	
	public String getCameraId() {
		return cameraId;
	}
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
	
	public String getAlertDate() {
		return alertDate;
	}
	public void setAlertDate(String alertDate) {
		this.alertDate = alertDate;
	}
	
	public List<TwoStatusEntity> getTwoList() {
		return twoList;
	}
	public void setTwoList(List<TwoStatusEntity> list){
		this.twoList = list;
	}

	/**
	 * Compares the date strings character by character, so the order is chronological only if
	 * every date uses the same fixed-width format with the largest unit first; a null date throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(OneStatusEntity arg0) {
		return getAlertDate().compareTo(arg0.getAlertDate());
	}
	
	/**
	 * Values 1 to 4 used for alertType: motion, sound, local photo and local video.
	 */
	public class ALERT_TYPE{
		public static final int ALERT_TYPE_MOTION = 1;
		public static final int ALERT_TYPE_SOUND = 2;
		public static final int ALERT_TYPE_LOCAL_PHOTO = 3;
		public static final int ALERT_TYPE_LOCAL_VIDEO = 4;
	}
}
