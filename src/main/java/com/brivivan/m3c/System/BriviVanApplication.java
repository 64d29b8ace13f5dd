/*
 * Application subclass that owns one instance of each core object and of the user preferences for
 * the whole process, reached through getInstance() and the getters. The constructor stores itself
 * in the static mVipinst and mContext before onCreate. This lets static helpers such as
 * getAndroidId, and code run during onCreate, reach a Context. onCreate runs SystemInit and then
 * BriviVanInit, which builds the preferences first, then every core, then configures the shared
 * ImageLoader. The endpoint getters read overrides from the preferences and fall back to the
 * built-in values.
 */
package com.brivivan.m3c.System;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivivan.m3c.Ui.Toolkit.BriviVanPreference;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tutk.P2PCam264.MyCamera;

import java.util.UUID;

@SuppressLint("NewApi")
public class BriviVanApplication extends Application {
	/**
	 * Set by the constructor and cleared by SystemDeInit. getInstance creates a plain instance
	 * only when none has been constructed yet.
	 */
	private static BriviVanApplication mVipinst;
	/**
	 * Cached in SystemInit so code without a Context can reach the app's resources.
	 */
	public static Resources brivivanRes;
	public static String Tag = "BriviVanApplication";
	public static String BUILD_YEAR = "2016";
	public static String BUILD_MONTH = "04";
	public static String BUILD_DAY = "08";
	public static String BUILD_DAY_INDEX = "101";
	
	private BriviVanUserCore mUserCore;
	private BriviVanCommunityCore mCommunityCore;
	private BriviVanCommentCore mCommentCore;
	private BriviVanPostFeedCore mPostFeedCore;
	private BriviVanSupportCore mSupportCore;
	private BriviVanOtherAuthCore mOtherAuthCore;
	private BriviVanMediaCore mMediaCore;
	private BriviVanCameraCore mCameraCore; 
	private BriviVanHelpCore mHelpCore;
	private BriviVanPreference mPreference;
	private BriviVanAppUpgradeCore mAppUpgradeCore;
	private BriviVanLogViewCore mLogViewCore;
	private BriviVanNetAlertCore mNetAlertCore;
	
	private String httpUrl = "http://service.example";
	private String ossEndpoint = "oss-cn-shenzhen.aliyuncs.com";
	private String s3Endpoint = "s3.amazonaws.com";
	public static String mRegId;
    public static Context mContext;
    /**
     * Kept only in memory: it starts empty and is lost when the process ends.
     */
    private String sessionId = "";
    
    private void SystemInit(){
    	MyCamera.init();
    	brivivanRes = getResources();
    }
    
    
    private void SystemDeInit(){
    	mContext=null;
    	mVipinst=null;
    }
    
    /**
     * BriviVanCameraCore's constructor calls getInstance().getContext(), so it depends on the
     * constructor having already set mContext and mVipinst. The preferences are created before any
     * core.
     */
    private void BriviVanInit(){
        mPreference=new BriviVanPreference(this);
    	mCameraCore=new BriviVanCameraCore();
    	mUserCore=new BriviVanUserCore();
    	mMediaCore=new BriviVanMediaCore();
    	mHelpCore=new BriviVanHelpCore();
    	mSupportCore=new BriviVanSupportCore();
    	mOtherAuthCore=new BriviVanOtherAuthCore();
    	mCommunityCore=new BriviVanCommunityCore();
    	mCommentCore=new BriviVanCommentCore();
    	mPostFeedCore=new BriviVanPostFeedCore();
    	mAppUpgradeCore=new BriviVanAppUpgradeCore();
    	mLogViewCore=new BriviVanLogViewCore();
    	mNetAlertCore = new BriviVanNetAlertCore();
    	
        // Loader threads run at Thread.NORM_PRIORITY - 2, which is priority 3. The disk cache
        // holds 50 × 1024 × 1024 = 52,428,800 bytes under MD5-hashed file names. LIFO ordering
        // serves the most recently requested images first, and only one size of each image is kept
        // in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50 MiB
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build(); 
        // Initialize ImageLoader  
        ImageLoader.getInstance().init(config);
    }
    
    private void BriviVanDeInit(){
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        this.SystemInit();
        this.BriviVanInit();
    }
    
    @Override
    public void onTerminate(){
      super.onTerminate();
      this.SystemDeInit();
      this.BriviVanDeInit();
    }
    
    /**
     * Storing this here makes the instance reachable statically even before onCreate runs.
     */
    public BriviVanApplication(){
    	mContext=this;
    	mVipinst=this;
    	}
    
    public static BriviVanApplication getInstance(){
        if(mVipinst==null){
        	mVipinst=new BriviVanApplication(); 	
        }
    	return mVipinst;
    }
    
    
    public Context getContext(){
    	return mContext;
    }
    
    /** The cloud server's base URL: the setting "http_url", or the built-in one. */
    public String getHttpUrl(){
    	return mPreference.getPreferenceStringValue("http_url", httpUrl);
    }
    
    /** The Aliyun OSS endpoint community uploads go to: the setting "oss_endpoint", or the built-in one. */
    public String getOssEndpoint(){
    	return mPreference.getPreferenceStringValue("oss_endpoint", ossEndpoint);
    }
    
    /** The Amazon S3 endpoint community uploads go to: the setting "s3_endpoint", or the SDK's own. */
    public String getS3Endpoint(){
    	return mPreference.getPreferenceStringValue("s3_endpoint", s3Endpoint);
    }
    
    public void setSessionID(String id){
    	sessionId = id;
    }
    
    public String getSessionID(){
    	return sessionId;
    }
    
    public BriviVanPreference getPreference(){
    	return mPreference;
    }
    
    public BriviVanCameraCore getBriviVanCameraCore(){
    	return mCameraCore;
    }
    
    public BriviVanUserCore getBriviVanUserCore(){
    	return mUserCore;
    }
    
    public BriviVanMediaCore getBriviVanMediaCore(){
    	return mMediaCore;
    }
    
    public BriviVanHelpCore getBriviVanHelpCore(){
    	return mHelpCore;
    }
    
    public BriviVanSupportCore getBriviVanSupportCore(){
    	return mSupportCore;
    }
    
    public BriviVanOtherAuthCore getBriviVanOtherAuthCore(){
    	return mOtherAuthCore;
    }
    
    public BriviVanCommunityCore getBriviVanCommunityCore(){
    	return mCommunityCore;
    }
    
    public BriviVanCommentCore getBriviVanCommentCore(){
    	return mCommentCore;
    }
    
    public BriviVanPostFeedCore getBriviVanPostFeedCore(){
    	return mPostFeedCore;
    }
    
    public BriviVanAppUpgradeCore getBriviVanAppUpgradeCore(){
    	return mAppUpgradeCore;
    }
    
    public BriviVanLogViewCore getBriviVanLogViewCore(){
    	return mLogViewCore;
    }
    
    public BriviVanNetAlertCore getBriviVanNetAlertCore(){
    	return mNetAlertCore;
    }
    
    
    public String getSystemPath() {
    	return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
	/**
	 * Uses the static mContext, so it works only after the Application has been constructed.
	 */
	public static String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(),  
        		Settings.Secure.ANDROID_ID);
    }	
	
	
    /**
     * Derives an id from the device id, SIM serial and ANDROID_ID. Each value is turned into text
     * with "" +, so a null becomes the text "null" instead of throwing. Their hashCodes then fill
     * the two 64-bit halves of a UUID, and the same three inputs always give the same 8-4-4-4-12
     * hex string. Reading the device id and SIM serial needs the phone-state permission.
     */
    public static String getUniqueId() {
        final TelephonyManager tm = (TelephonyManager) mVipinst.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(mVipinst
                        .getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        
    	String uniqueId = deviceUuid.toString();
    	
        return uniqueId;
    }
    
    /**
     * Returns the versionName from this package's manifest, or null when the package lookup
     * throws.
     */
    public String getVersionName() {
        String versionName = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
}
