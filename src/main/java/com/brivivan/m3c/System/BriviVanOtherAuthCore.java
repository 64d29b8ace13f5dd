/*
 * Holds a synchronized list of OtherAuthInfo objects that callers fill with addOtherAuthInfo, read
 * through the live list from getOtherAuthList and empty with clearOtherAuthList. Entries are
 * stored as the references passed in.
 */
package com.brivivan.m3c.System;

import com.tutk.P2PCam264.OtherAuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanOtherAuthCore
{
	public String Tag = "BriviVanOtherAuthCore";
	
	private List<OtherAuthInfo> mOtherAuthList = Collections.synchronizedList(new ArrayList<OtherAuthInfo>());
	
	public List<OtherAuthInfo> getOtherAuthList() 
	{
		return mOtherAuthList;
	}
	
	public OtherAuthInfo addOtherAuthInfo(OtherAuthInfo authInfo)
    {
		mOtherAuthList.add(authInfo);
    	return authInfo;		
    }
	
	public void clearOtherAuthList()
    {
		mOtherAuthList.clear();	
    }
}
