/*
 * Holds audio entries and camera alerts in memory and writes new alerts to the local database
 * through DatabaseManager. addAlert either refreshes the media of an alert already listed under
 * the same id, or inserts a new one at a position that keeps ids in descending string order and
 * then persists it through addAlertInfoToSQL if asked. InitAlertList sets the user name that saved
 * rows are tagged with, and until it runs that name is null. The delete methods change only the
 * in-memory list, dropping a whole alert or a single media entry.
 */
package com.brivivan.m3c.System;

import android.content.Context;

import com.brivivan.m3c.Ui.MainActivity;
import com.tutk.P2PCam264.AlertInfo;
import com.tutk.P2PCam264.AudioInfo;
import com.tutk.P2PCam264.DatabaseManager;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanMediaCore
{
	public String Tag = "BriviVanMediaCore";

	private List<AudioInfo> AudioList = Collections.synchronizedList(new ArrayList<AudioInfo>());
    private List<AlertInfo> AlertList = Collections.synchronizedList(new ArrayList<AlertInfo>());
    
    private String mUserName = null;
    
	public List<AudioInfo> getAudioList() 
	{
		return AudioList;
	}

	
	public List<AlertInfo> getAlertList() 
	{
		return AlertList;
	}

    public AudioInfo addAudio(String audio_id, String userid, String medianame, String type, String playtime, String size,String s3key, String created)
    {
    	AudioInfo dbAudio = new AudioInfo(audio_id, userid, medianame, type, playtime, size,s3key, created);
    	AudioList.add(dbAudio);
    	return dbAudio;
    }

    public void clearAudio()
    {
    	AudioList.clear();
    }

    /**
     * An id already in the list only has its videos and images replaced; it is not moved and not
     * written to the database again. A new alert whose two media lists are both null is neither
     * listed nor saved, and null is returned.
     */
    public AlertInfo addAlert(String alert_id, String alert_type, List<MediaInfo> videos,  List<MediaInfo> images, String create, boolean isInsertSQL, String camid, String camname )
    {
    	int index;
    	for(index = 0; index < AlertList.size(); index++)
    	{
    		String tempid = AlertList.get(index).mAlert_id;
    		if((tempid != null) && (tempid.equals(alert_id)))
    		{
    			AlertInfo dbAlert = AlertList.get(index);
    			dbAlert.mImages = images;
    			dbAlert.mVideos = videos;
    			return dbAlert;	
    		}
    	}
    	
    	AlertInfo dbAlert = new AlertInfo(alert_id, alert_type, videos, images, create, camid ,camname);
    	if((videos != null) || (images != null))
    	{
    		// Walks past every entry whose id is not smaller in string order and inserts before
    		// the first smaller one: with ids "30","20","10" a new "25" lands at position 1. The
    		// comparison is by characters, so "9" sorts above "10".
    		int position = 0;
            for(index = 0; index < AlertList.size(); index++)
        	{
        		String tempid = AlertList.get(index).mAlert_id;
        		if(tempid.compareTo(alert_id) < 0)
        		{
        			break;
        		}
        		position++;
        	}
            AlertList.add(position,dbAlert);
            
            if(!isInsertSQL)
            {
            	return dbAlert;
            }
            
            addAlertInfoToSQL(dbAlert);
            return dbAlert;
    	}
    	return null;
    }

    public void clearAlert()
    {
    	AlertList.clear();
    }
    
    /**
     * Fills one database row. An alert with an image list records up to its first three images,
     * and has_video stays "0" even if videos exist; only when images are null is the first video
     * recorded. Unused slots keep "0" ids and empty keys, and an alert with neither list is not
     * written.
     */
    public void addAlertInfoToSQL(AlertInfo info)
    {
    	String has_video = "0";
    	String video_id = "0";
    	String video_s3key = "";
    	String video_thumb_s3key = "";
    	String has_img = "0";
    	String img_id1 = "0";
    	String img_s3key1 = "";
    	String img_thumb_s3key1 = "";
    	String img_id2 = "0";
    	String img_s3key2 = "";
    	String img_thumb_s3key2 = "";
    	String img_id3 = "0";
    	String img_s3key3 = "";
    	String img_thumb_s3key3 = "";
    	
    	if(info.mImages != null)
    	{
    		has_img = "1";
	    	int temp;
	    	for(temp = 0; temp < info.mImages.size(); temp++)
	    	{
	    		if(temp == 0)
	    		{
	    			img_id1 = info.mImages.get(temp).mId;
	    			img_s3key1 = info.mImages.get(temp).mS3key;
	    			img_thumb_s3key1 = info.mImages.get(temp).mThumb_s3key;
	    		}
	    		else if(temp == 1)
	    		{
	    			img_id2 = info.mImages.get(temp).mId;
	    			img_s3key2 = info.mImages.get(temp).mS3key;
	    			img_thumb_s3key2 = info.mImages.get(temp).mThumb_s3key;
	    		}
	    		else if(temp == 2)
	    		{
	    			img_id3 = info.mImages.get(temp).mId;
	    			img_s3key3 = info.mImages.get(temp).mS3key;
	    			img_thumb_s3key3 = info.mImages.get(temp).mThumb_s3key;
	    		}
	    	}
    	}
    	else
    	{
        	if(info.mVideos != null)
        	{
        		has_video = "1";
        		video_id = info.mVideos.get(0).mId;
        		video_s3key = info.mVideos.get(0).mS3key;
        		video_thumb_s3key = info.mVideos.get(0).mThumb_s3key;
        	}
        	else
        	{
        		return;
        	}
    	}
    	

		// The database helper is built from MainActivity.instance rather than a passed context,
		// and the row is tagged with mUserName as last set by InitAlertList.
		DatabaseManager db = new DatabaseManager(MainActivity.instance);      		
		db.addAlertInfo(info.mAlert_id, info.mAlert_type, has_video,video_id,video_s3key,video_thumb_s3key,has_img,img_id1,img_s3key1,img_thumb_s3key1,img_id2,img_s3key2,img_thumb_s3key2,img_id3,img_s3key3,img_thumb_s3key3,info.mCreated,mUserName,info.mCamId);

    }
    
    public void InitAlertList(Context context, String username)
    {
    	mUserName = username;
		DatabaseManager db = new DatabaseManager(context);      
		db.queryAlertInfo(username);		
    }
    
    public void deleteAlertInfo(String alert_id)
    {
    	int index;
    	for(index = 0; index < AlertList.size(); index++)
    	{
    		String tempid = AlertList.get(index).mAlert_id;
    		if((tempid != null) && (tempid.equals(alert_id)))
    		{
    			AlertList.remove(index);
    			return;
    		}
    	}
    }
    
    /**
     * For a video it clears and nulls the alert's whole video list and ignores id; for an image it
     * removes only the first image whose id equals id. Nothing happens if alert_id is not listed.
     */
    public void deleteAlertInfo(String alert_id, String id,boolean isVideo)
    {
    	int index_alert;
    	int index_id;
    	for(index_alert = 0; index_alert < AlertList.size(); index_alert++)
    	{
    		String tempid = AlertList.get(index_alert).mAlert_id;
    		if((tempid != null) && (tempid.equals(alert_id)))
    		{
    			AlertInfo info = AlertList.get(index_alert);
    			if(isVideo)
    			{
        			if(info.mVideos != null)
        			{
        				info.mVideos.clear();
        				info.mVideos = null;
        			}
    			}
    			else
    			{
    				if(info.mImages != null)
    				{
	        			for(index_id = 0; index_id < info.mImages.size(); index_id++)
	        			{
	        	    		if(info.mImages.get(index_id).mId.equals(id))
	        	    		{
	        	    			info.mImages.remove(index_id);
	        	    			return;
	        	    		}
	        			}
    				}
    			}
    			
    			return;
    		}
    	}
    }
}
