/*
 * Holds one row of the log timeline: a year header, a month-day header, or a left or right entry,
 * told apart by the type code. Each constructor fills only the fields for its kind and leaves the
 * rest null.
 */
package com.brivivan.m3c.Ui.ViewLog;

public class LogViewInfo {
	/**
	 * The log adapter returns these codes as view types and picks each row's layout from them.
	 */
	public final static int ITEM_YEAR = 1;
	public final static int ITEM_MONTH = 2;
	public final static int ITEM_LEFT = 3;
	public final static int ITEM_RIGHT = 4;
	
    private int mType;
    private String mCreateTime;
    private String mCamName;
    private String mEmail;
    private String mAvatar;
    private String mYear;
    private String mMonth;
    private String mDay;
    
    public LogViewInfo(int type,String create_time,String camname,String email, String avatar){
    	mType = type;
    	mCreateTime = create_time;
    	mCamName = camname;
    	mEmail = email;
    	mAvatar = avatar;
    }
    
    public LogViewInfo(int type,String year){
    	mType = type;
    	mYear = year;
    }
    
    /**
     * The month must be a numeric string from 1 to 12, because the adapter subtracts one and uses
     * it as an index into its month names.
     */
    public LogViewInfo(int type,String year,String month,String day){
    	mType = type;
    	mYear = year;
    	mMonth = month;
    	mDay = day;
    }
    
    public int getType(){
    	return mType;
    }
    
    public String getCreateTime(){
    	return mCreateTime;
    }
    
    public String getCamName(){
    	return mCamName;
    }
    
    public String getEmail(){
    	return mEmail;
    }
    
    public String getAvatar(){
    	return mAvatar;
    }
    
    public String getYear(){
    	return mYear;
    }
    
    public String getMonth(){
    	return mMonth;
    }
    
    public String getDay(){
    	return mDay;
    }
}
