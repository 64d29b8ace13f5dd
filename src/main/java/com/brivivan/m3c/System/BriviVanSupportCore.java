/*
 * Keeps a synchronized list of support subjects, each built from its strings by addSubject and
 * appended, along with an access token string that callers set and read back.
 */
package com.brivivan.m3c.System;

import com.tutk.P2PCam264.SubjectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanSupportCore
{
	private List<SubjectInfo> SubjectList = Collections.synchronizedList(new ArrayList<SubjectInfo>());
	
	/**
	 * Null until setAccess_Token is called; clearSubject does not touch it.
	 */
	private String mAccess_Token;
	public String Tag = "BriviVanSupportCore";
	
	public List<SubjectInfo> getSubjectList() 
	{
		return SubjectList;
	}
	
	public SubjectInfo addSubject(String id, String parentid, String subject_en, String subject_chs, String category,String enable)
    {
    	SubjectInfo dbSubject = new SubjectInfo(id, parentid, subject_en, subject_chs, category, enable);
    	SubjectList.add(dbSubject);
    	return dbSubject;
    }

    public void clearSubject()
    {
    	SubjectList.clear();
    }

	public String getAccess_Token() 
	{
		return mAccess_Token;
	}
	
	public void setAccess_Token(String access_token) 
	{
		mAccess_Token = access_token;
	}
}
