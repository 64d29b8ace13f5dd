/*
 * Parses the upload-settings answer. On status 0 it decrypts the data into a storage bucket, two
 * keys, URLs, a post time and an address, then hands them to the shared post-feed store through
 * setParam.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetUploadinfoPack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsGetUploadinfoPack.class.getSimpleName();

	public int mReturn;
	public String mMsg;
	public String mBucket;
	public String mSecretKey;
	public String mAccessKey;
	public String mOriginalUrl;
	public String mThumbUrl;
	public String mPosttime;
	public String mAddress;
	
	/** Extra - Error Message */
	public String errorMsg;

	public AnsGetUploadinfoPack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				JSONObject succjson = new JSONObject(AES256Util.decryptForJson(jsonobject.getString("data")));
				mBucket = succjson.getString("bucket");
				// Both keys drop their first eight characters; a value shorter than eight throws
				// StringIndexOutOfBoundsException, which is not caught here.
				mSecretKey = succjson.getString("secretKey").substring(8);
				mAccessKey = succjson.getString("accessKey").substring(8);
				mOriginalUrl = succjson.getString("originalUrl");
				mThumbUrl = succjson.getString("thumbUrl");
				mPosttime = succjson.getString("posttime");
				mAddress = succjson.getString("address");
				
				// setParam runs only after every field has been read, so any missing key stops the
				// store from being updated.
				BriviVanApplication.getInstance().getBriviVanPostFeedCore().setParam(mBucket, mSecretKey, mAccessKey, mOriginalUrl, mThumbUrl, mPosttime, mAddress);
			}else {
				errorMsg = jsonobject.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
