/*
 * Bundles the signed-in account's fields with a synchronized list of UserInfo entries, each built
 * from its strings by addUser and appended. The getters and setters for the account fields only
 * read or write the in-memory value. Anything persisted goes through the preference object of the
 * application singleton.
 */
package com.brivivan.m3c.System;

import android.graphics.Bitmap;

import com.tutk.P2PCam264.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Current user's login details in memory. saveParam, reStoreParam and resetParam move them to and
 * from the application preferences. First name, last name, birthdate and the head bitmap stay in
 * memory only.
 */
public class BriviVanUserCore
{
	/**
	 * A list of users kept apart from the account fields below; clearUsers empties it, and nothing
	 * here persists it.
	 */
	private List<UserInfo> UserList = Collections.synchronizedList(new ArrayList<UserInfo>());
	
	private String mUserName;   // Email Address
    private String mPassword;
    private String mAuth_key;
    private String mUser_ID;
    private String mAvatar;
    private String mFirstName;
    private String mLastName;
    private String mBirthdate;
    private Bitmap mHeadBitmap;

	public String Tag = "BriviVanUserCore";
	
	public BriviVanUserCore()
	{

	}
	
	public List<UserInfo> getUserList() 
	{
		return UserList;
	}
	
	public String getUserName()
	{
		return mUserName;
	}
	
	public void setUserName(String userName)
	{
		mUserName = userName;
	}
	
	public String getPassword()
	{
		return mPassword;
	}
	
	public void setPassword(String password)
	{
		mPassword = password;
	}
	
	public String getAuthKey()
	{
		return mAuth_key;
	}
	
	public void setAuthKey(String auth_key)
	{
		mAuth_key = auth_key;
	}
	
	public String getUserID()
	{
		return mUser_ID;
	}
	
	public void setUserID(String user_id)
	{
		mUser_ID = user_id;
	}
	public String getAvatar()
	{
		return mAvatar;
	}
	
	public void setAvatar(String avatar)
	{
		mAvatar = avatar;
	}
	
	public Bitmap getHeadBitmap()
	{
		return mHeadBitmap;
	}
	
	/**
	 * Stored by reference only; nothing here copies, scales or recycles the bitmap.
	 */
	public void setHeadBitmap(Bitmap bmp)
	{
		mHeadBitmap = bmp;
	}
	
	public UserInfo addUser(String uid, String email, String created, String avatar, String online, String roles)
    {
    	UserInfo dbUser = new UserInfo(uid, email, created, avatar, online,roles);
    	UserList.add(dbUser);
    	return dbUser;
    }

    public void clearUsers()
    {
    	UserList.clear();
    }
    
    /**
     * Writes the email, password, auth key, avatar and user id under fixed keys and sets
     * "rememblepwd" to true. Null fields are handed to the preference setter as they are.
     */
    public void saveParam()
    {
    	BriviVanApplication.getInstance().getPreference().setPreferenceBoolValue("rememblepwd", true);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_email", mUserName);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_pwd", mPassword);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("auth_key", mAuth_key);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("avatar_key", mAvatar);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_uid", mUser_ID);
    }
    
    /**
     * Reads the same five keys that saveParam writes, with "" as the default, so a field that was
     * never saved comes back as an empty string rather than null. It does not check the
     * "rememblepwd" flag.
     */
    public void reStoreParam()
    {
    	mUserName = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("login_email", "");
    	mPassword = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("login_pwd", "");
    	mAuth_key = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("auth_key", "");
    	mAvatar = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("avatar_key", "");
    	mUser_ID = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("login_uid", "");
    }
    
    /**
     * Blanks the five stored keys and sets "rememblepwd" to false, but in memory only mAuth_key
     * changes, to null. User name, password, user id and avatar keep their values until they are
     * set again or overwritten by reStoreParam, which would then load empty strings.
     */
    public void resetParam()
    {
    	BriviVanApplication.getInstance().getPreference().setPreferenceBoolValue("rememblepwd", false);
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_email", "");
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_pwd", "");
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("auth_key", "");
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("avatar_key", "");
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("login_uid", "");
    	mAuth_key = null;
    }
    
    public String getFirstName()
    {
    	return mFirstName;
    }
    public void setFirstName(String FirstName)
    {
    	mFirstName = FirstName;
    }
    public String getLastName()
    {
    	return mLastName;
    }
    
    public void setLastName(String LastName)
    {
    	mLastName = LastName;
    }
    
    public String getBirthdate()
    {
    	return mBirthdate;
    }
    
    public void setBirthdate(String birthday)
    {
    	mBirthdate = birthday;
    }
    
    /**
     * "last_uuid" and "last_secret" are read straight from preferences on every call and give ""
     * when never set. saveParam and resetParam leave them alone.
     */
    public String getLastUUID()
    {
    	return BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("last_uuid", "");
    }
    
    /**
     * Writes straight to preferences with nothing cached in this object, so the next getLastUUID
     * sees the new value.
     */
    public void setLastUUID(String last_uuid)
    {
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("last_uuid", last_uuid);
    }
    
    public String getLastSecretKey()
    {
    	return BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("last_secret", "");
    }
    
    /**
     * The same direct preference write as setLastUUID, under "last_secret".
     */
    public void setLastSecretKey(String last_secret)
    {
    	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("last_secret", last_secret);
    }
    
}
