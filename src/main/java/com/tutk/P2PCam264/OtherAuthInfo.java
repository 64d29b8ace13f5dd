/*
 * Holds one function and authorization record with name fields for en, chs and zhs; every value
 * stays the raw string given, unparsed.
 */
package com.tutk.P2PCam264;

public class OtherAuthInfo {
	
	public String mId ;
	public String mFuncname_en;
	public String mFuncname_chs;
	public String mFuncname_zhs;
	public String mFuncvalue;
	public String mAuthvalue;
	
	public OtherAuthInfo(String id, String funcname_en, String funcname_chs, String funcname_zhs, String funcvalue, String authvalue) {
		mId = id;
		mFuncname_en = funcname_en;
		mFuncname_chs = funcname_chs;
		mFuncname_zhs = funcname_zhs;
		mFuncvalue = funcvalue;
		mAuthvalue = authvalue;
	}
}
