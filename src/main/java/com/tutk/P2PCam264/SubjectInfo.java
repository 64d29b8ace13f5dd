/*
 * Holds one subject record; every value, including id, parent id and enable, is kept as the raw
 * string passed in, unparsed.
 */
package com.tutk.P2PCam264;

public class SubjectInfo {
	
	public String mId ;
	public String mParentid;
	public String mSubject_en;
	public String mSubject_chs;
	public String mCategory;
	public String mEnable;
	
	public SubjectInfo(String id, String parentid, String subject_en, String subject_chs, String category, String enable) {
		mId = id;
		mParentid = parentid;
		mSubject_en = subject_en;
		mSubject_chs = subject_chs;
		mCategory = category;
		mEnable = enable;
	}
}
