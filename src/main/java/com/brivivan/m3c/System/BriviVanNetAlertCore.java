/*
 * Keeps one synchronized list for an alert view in which header rows and alert items share the
 * list: type 1 rows hold a year, type 2 rows a year, month and day, and items carry the caller's
 * type plus their alert id, media lists and camera. The existence checks let a caller add each
 * year or day header once, and getLastIndex tells how far a day header lies from the list's end. A
 * last-create-time string, starting at "0", is stored for the caller.
 */
package com.brivivan.m3c.System;

import com.brivivan.m3c.Ui.NetAlert.NetAlertInfo;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanNetAlertCore
{
	public String Tag = "BriviVanNetAlertCore";
	
	private List<NetAlertInfo> NetAlertList = Collections.synchronizedList(new ArrayList<NetAlertInfo>());
	private String mLastCreateTime = "0";
		
	public List<NetAlertInfo> getNetAlertList() 
	{
		return NetAlertList;
	}
	
	public NetAlertInfo addYear(String year)
    {
    	NetAlertInfo dbNetAlert = new NetAlertInfo(1,year);
    	NetAlertList.add(dbNetAlert);
    	return dbNetAlert;		
    }
	
	public NetAlertInfo addMonth(String year, String month, String day)
    {
    	NetAlertInfo dbNetAlert = new NetAlertInfo(2,year,month,day);
    	NetAlertList.add(dbNetAlert);
    	return dbNetAlert;		
    }
	
	/**
	 * Always appends. Unlike BriviVanMediaCore.addAlert, it neither looks for an existing alert id
	 * nor keeps the list ordered.
	 */
	public NetAlertInfo addItemAlert(int type, String alert_id, String alert_type, List<MediaInfo> videos,  List<MediaInfo> images, String create, String camid, String camname)
    {
    	NetAlertInfo dbNetAlert = new NetAlertInfo(type,alert_id, alert_type, videos, images, create, camid, camname);
    	NetAlertList.add(dbNetAlert);
    	return dbNetAlert;		
    }

    public void clearNetAlert()
    {
    	NetAlertList.clear();
    }
    
    public void setLastCreateTime(String create_time)
    {
    	mLastCreateTime = create_time;
    }
    
    public String getLastCreateTime()
    {
    	return mLastCreateTime;
    }
	
	/**
	 * A linear scan in which only type 1 rows are compared, so items and day headers with the same
	 * year never count.
	 */
	public boolean checkYearExist(String year)
    {
    	int index;
    	for(index = 0; index < NetAlertList.size(); index++)
    	{
    		if((NetAlertList.get(index).getType() == 1) && (NetAlertList.get(index).getYear().equals(year)))
    		{
    			return true;
    			
    		}
    	}
    	return false;
    }
    public boolean checkMonthExist(String year, String month, String day)
    {
    	int index;
    	for(index = 0; index < NetAlertList.size(); index++)
    	{
    		if((NetAlertList.get(index).getType() == 2) 
    				&& (NetAlertList.get(index).getYear().equals(year))
    				&& (NetAlertList.get(index).getMonth().equals(month))
    				&& (NetAlertList.get(index).getDay().equals(day)))
    		{
    			return true;
    			
    		}
    	}
    	return false;
    }			

	/**
	 * Returns size-1-index for the first type 2 row matching year, month and day: with 12 entries
	 * and the match at index 4 this is 7. A match in the final slot and no match both yield 0.
	 */
	public int getLastIndex(String year, String month, String day)
    {
    	int index;
    	for(index = 0; index < NetAlertList.size(); index++)
    	{
    		if((NetAlertList.get(index).getType() == 2) 
    				&& (NetAlertList.get(index).getYear().equals(year))
    				&& (NetAlertList.get(index).getMonth().equals(month))
    				&& (NetAlertList.get(index).getDay().equals(day)))
    		{
    			return (NetAlertList.size()-1-index);
    			
    		}
    	}
    	return 0;
    }			
}
