/*
 * Wraps the app's default shared preferences with typed getters and setters, and names the keys
 * other code stores values under. Every setter opens an editor, puts one value and commits it at
 * once, so each call is its own synchronous write.
 */
package com.brivivan.m3c.Ui.Toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BriviVanPreference {
	
	private SharedPreferences sharedPreferences;
	private String preferenceStringValue;
	
	//键值对关联字符串,键名
	public static final String AUTH_KEY="auth_key";
	/**
	 * These string values are the names stored on disk. Changing one leaves values saved earlier
	 * unreachable under the new name.
	 */
	public static final String LOGINEMAIL_KEY="login_email";
	public static final String LOGINPWD_KEY="login_pwd";
	public static final String REMEMBERPWD_KEY="rememblepwd";
	public static final String APP_UPGRADE_IGNORE_KEY="app_upgrade_ignore";
	public static final String LAST_LOGINEMAIL_KEY="last_login_email";
	public static final String LAST_UUID_KEY="last_uuid";
	public static final String LAST_SECRET_KEY="last_secret";
	
	public static final String LASTCAMERAUID_KEY="lastcamerauid_key";
	public static final String TONE_SELECT_INDEX_KEY="tone_select_index";
	public static final String ALARMTONE_KEY="alarmtone_key";
	public static final String NOTIFICATIONS_KEY="notifications_key";
	
	public static final String LOGINUID_KEY="login_uid";
	public static final String AVATAR_KEY="avatar_key";
	
	public static final String DEVICE_A_Z_KEY="device_a_z_key";
	public static final String DEVICE_ROW_NUM_KEY="device_roe_num_key";

	public BriviVanPreference(Context context) {
		this.sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	//查看是否已经存在该键名
	public boolean checkKey(String key) {
		return this.sharedPreferences.contains(key);
	}
	
	//获取相关键值的字符串
	public String getPreferenceStringValue(String key, String defValue) {
		// The last string read is also kept in a field, but nothing else in this class reads that
		// field.
		this.preferenceStringValue=this.sharedPreferences.getString(key, defValue);
		return this.preferenceStringValue;
	}
	
	//设置该键值名固定返回字符串
	public void setPreferenceStringValue(String key,String value) {
		SharedPreferences.Editor editor=this.sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded, but that result is dropped
		// here.
		editor.commit();
	}
	
	//获取相关键值的整数
	public int getPreferenceIntValue(String key, int defValue) {
		// As with the other getters, a key stored with a different type makes SharedPreferences
		// throw ClassCastException instead of returning the default.
		return this.sharedPreferences.getInt(key, defValue);
	}
	
	public void setPreferenceIntValue(String key, int value) {
		SharedPreferences.Editor editor=this.sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public boolean getPreferenceBoolValue(String key, boolean defValue) {
		return this.sharedPreferences.getBoolean(key, defValue);
	}
	
	public void setPreferenceBoolValue(String key,boolean value) {
		SharedPreferences.Editor editor=this.sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
}
