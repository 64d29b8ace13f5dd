/*
 * Holds one user record; all six values, including created, online and roles, stay the raw strings
 * given to the constructor.
 */
package com.tutk.P2PCam264;

public class UserInfo 
{
	public String  mUID;
	public String  mMail;
	public String  mCreated;
	public String  mAvatar;
	public String  mOnline;
	public String  mRoles;
	
	public UserInfo(String uid, String mail, String created, String avatar, String online, String roles) {
		mUID = uid;
		mMail = mail;
		mCreated = created;
		mAvatar = avatar;
		mOnline = online;
		mRoles = roles;
	}
}
