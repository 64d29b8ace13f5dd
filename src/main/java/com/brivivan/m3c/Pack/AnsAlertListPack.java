/*
 * Parses an alert-list reply for one camera and stores each alert in the media core instead of
 * keeping it in the object. On status 0 it walks results.alertList from the last element to the
 * first. For each alert it collects videos and images into fresh synchronized lists, converts
 * create_date with DateFormatUtil and calls addAlert with the camera's id and name. The
 * single-alert fields finish holding the array's first element, and min_id and max_id record the
 * ids at its two ends. Any other status only fills errorMsg.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.DateFormatUtil;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsAlertListPack extends NetBasePack 
{
	public 		int 			mReturn;
	public 		String  		mId;
	public 		String		 	mAlert_id;
	public 		String 			mAlert_type;
	public 		List<MediaInfo> mVideos 	= null;
	public 		List<MediaInfo> mImages 	= null;
	public 		String 			mCreated;
	public 		String  		errorMsg;
	/**
	 * Both stay "0" when the status is non-zero or the list is empty.
	 */
	public      String      	min_id 		= "0";
	public      String      	max_id 		= "0";
	
	
	/** camid: the camera the list was asked for; its alerts are stored under it. */
	public AnsAlertListPack (JSONObject jsonobject, String camid)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			
			// results
			if(mReturn == 0)
			{
				JSONObject resultjson 		= jsonobject.getJSONObject("results");
				JSONArray  alertListArray 	= resultjson.getJSONArray("alertList");	
							
				// Reverse order means alerts reach addAlert from the array's end to its start.
				for(int i = alertListArray.length() - 1; i >= 0 ; i--)
				{
					// alertList
					JSONObject alert 	= (JSONObject) alertListArray.get(i);
					mId 					= alert.getString("id");
					
					// max_id takes the id at index 0 and min_id the id at the last index, so ids
					// 30, 20, 10 in array order give max_id 30 and min_id 10.
					if(i == 0)
					{
						max_id = mId;
					}

					if(i == alertListArray.length() - 1)
					{
						min_id = mId;
					}
					
					mAlert_id 		= alert.getString("alert_id");
					mAlert_type		= alert.getString("alert_type");
					
					if(alert.has("videos"))
					{
						// A malformed video entry ends only this alert's video list; entries added
						// before it are kept, and parsing goes on with images.
						try 
						{
							JSONArray videoListArray = alert.getJSONArray("videos");
						
							for(int j = 0; j < videoListArray.length(); j++)
							{
								// Lists are created lazily, so an alert with a missing or empty
								// videos array passes null to addAlert; images work the same way.
								if(mVideos == null)
								{
									mVideos = Collections.synchronizedList(new ArrayList<MediaInfo>());
								}
								
								
								JSONObject videos		= (JSONObject) videoListArray.get(j);
								String 	   video_id 	= videos.getString("id");
								String 	   video_skey 	= videos.getString("s3key");
								String 	   video_thumb 	= videos.getString("thumb_s3key");
								
								MediaInfo info = new MediaInfo(video_id, video_skey, video_thumb);
								
								mVideos.add(info);
							}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					
					if(alert.has("images"))
					{
						try 
						{
							JSONArray imagesListArray = alert.getJSONArray("images");
						
							for(int j = 0; j < imagesListArray.length(); j++)
							{
								if(mImages == null)
								{
									mImages = Collections.synchronizedList(new ArrayList<MediaInfo>());
								}
								
								JSONObject image		= (JSONObject) imagesListArray.get(j);
								String 	   image_id 	= image.getString("id");
								String 	   image_skey 	= image.getString("s3key");
								String 	   image_thumb 	= image.getString("thumb_s3key");
								
								MediaInfo info = new MediaInfo(image_id, image_skey, image_thumb);
								mImages.add(info);
							}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					
					// create_date must parse as a long; a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch.
					mCreated = alert.getString("create_date");
					mCreated = DateFormatUtil.longToString(Long.valueOf(mCreated));
					
					// insert data to memdb
					BriviVanApplication.getInstance().getBriviVanMediaCore().addAlert(mAlert_id, 
																		        mAlert_type, 
																		        mVideos, 
																		        mImages, 
																		        mCreated,
																		        true,
																		        camid,
																		        BriviVanApplication.getInstance().getBriviVanCameraCore().getCameraNameByCameraId(camid));
					
					// reset the lists for the next alert
					mVideos = null;
					mImages = null;
				}
			}
			else
			{
				// Read only for a non-zero status; a missing key is caught and leaves errorMsg
				// null.
				errorMsg = jsonobject.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
