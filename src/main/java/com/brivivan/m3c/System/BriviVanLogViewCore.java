/*
 * Builds one synchronized list for a log view in which header rows and log items share the list:
 * type 1 rows carry a year, type 2 rows a year, month and day, and items carry whatever type the
 * caller passes. Callers can ask whether a header already exists before adding one, and
 * getLastIndex measures how far a day header sits from the end of the list. A last-create-time
 * string, starting at "0", is kept alongside for the caller to read back.
 */
package com.brivivan.m3c.System;

import com.brivivan.m3c.Ui.ViewLog.LogViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanLogViewCore
{
	public String Tag = "BriviVanLogViewCore";
	
	private List<LogViewInfo> LogViewList = Collections.synchronizedList(new ArrayList<LogViewInfo>());
	private String mLastCreateTime = "0";
		
	public List<LogViewInfo> getLogViewList() 
	{
		return LogViewList;
	}
	
	public LogViewInfo addYear(String year)
    {
    	LogViewInfo dbLogView = new LogViewInfo(1,year);
    	LogViewList.add(dbLogView);
    	return dbLogView;		
    }
	
	public LogViewInfo addMonth(String year, String month, String day)
    {
    	LogViewInfo dbLogView = new LogViewInfo(2,year,month,day);
    	LogViewList.add(dbLogView);
    	return dbLogView;		
    }
	
	public LogViewInfo addItemLog(int type, String create_time,String camname,String email,String avatar)
    {
    	LogViewInfo dbLogView = new LogViewInfo(type,create_time,camname,email,avatar);
    	LogViewList.add(dbLogView);
    	return dbLogView;		
    }

    public void clearLogView()
    {
    	LogViewList.clear();
    }
    
    public void setLastCreateTime(String create_time)
    {
    	mLastCreateTime = create_time;
    }
    
   public String getLastCreateTime()
    {
    	return mLastCreateTime;
    }
	
	public boolean checkYearExist(String year)
    {
    	int index;
    	for(index = 0; index < LogViewList.size(); index++)
    	{
    		if((LogViewList.get(index).getType() == 1) && (LogViewList.get(index).getYear().equals(year)))
    		{
    			return true;
    			
    		}
    	}
    	return false;
    }
    public boolean checkMonthExist(String year, String month, String day)
    {
    	int index;
    	for(index = 0; index < LogViewList.size(); index++)
    	{
    		if((LogViewList.get(index).getType() == 2) 
    				&& (LogViewList.get(index).getYear().equals(year))
    				&& (LogViewList.get(index).getMonth().equals(month))
    				&& (LogViewList.get(index).getDay().equals(day)))
    		{
    			return true;
    			
    		}
    	}
    	return false;
    }			

	/**
	 * Finds the first type 2 row matching all three strings and returns size-1-index, its distance
	 * from the last entry: with 10 entries and the match at index 3 it gives 6. A match at the
	 * last entry and no match at all both give 0.
	 */
	public int getLastIndex(String year, String month, String day)
    {
    	int index;
    	for(index = 0; index < LogViewList.size(); index++)
    	{
    		if((LogViewList.get(index).getType() == 2) 
    				&& (LogViewList.get(index).getYear().equals(year))
    				&& (LogViewList.get(index).getMonth().equals(month))
    				&& (LogViewList.get(index).getDay().equals(day)))
    		{
    			return (LogViewList.size()-1-index);
    			
    		}
    	}
    	return 0;
    }			
}
