/*
 * Groups alert videos and locally saved videos into OneStatusEntity rows. Each row is keyed by
 * date, alert type, camera name and camera id, and holds a list of TwoStatusEntity entries.
 * getAlertVideoData reads the media core's alert list and adds one entry per video.
 * getAllLocalVideo walks every camera and calls getLocalVideo, which fills VIDEO_FILES through
 * setVideosPath for the user's per-device folder and parses each file name. Both merge into the
 * caller's list in place, appending to an existing row when all four keys match.
 */
package com.brivivan.m3c.Fn;

import android.content.Context;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Media.OneStatusEntity;
import com.brivivan.m3c.Ui.Media.TwoStatusEntity;
import com.tutk.P2PCam264.AlertInfo;
import com.tutk.P2PCam264.MediaInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.ArrayList;
import java.util.List;

public class FnVideoShow {

	public static 		String 		Tag 				= FnVideoShow.class.getSimpleName();
	/**
	 * Filled per folder through setVideosPath and read by getLocalVideo.
	 */
	private 			List<String>VIDEO_FILES 		= null;

	/**
	 * The list is stored as given, not copied, and setVideosPath passes it to
	 * FnMedia.changeFilesPath.
	 */
	public FnVideoShow(Context context, List<String> video_files) 
	{
		VIDEO_FILES = video_files;
	}

	
	/**
	 * Alerts with a null video list are skipped, and each video of a kept alert becomes one entry
	 * whose time comes from the alert id.
	 */
	public void getAlertVideoData(List<OneStatusEntity> oneList)
	{		
		List<AlertInfo> infolist = BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList();
		int size = infolist.size();
		
		if(size > 0)
		{
			for(int i = 0; i < size; i++)
			{
				AlertInfo info = infolist.get(i);
				
				if(info.mVideos == null)
				{
					continue;
				}
				
				OneStatusEntity one 			= null;
				List<TwoStatusEntity> twoList	= null;
				String cameraname 				= info.mCamName;
				String cameraid 				= info.mCamId;
				// The first 8 characters form the date key, and characters 8 to 11 give hour and
				// minute below; an id starting 201501021530 yields date 20150102 and time 15:30.
				String alertdate 				= info.mAlert_id.substring(0,8);
				// Integer.valueOf throws NumberFormatException on a non-numeric type, and nothing
				// here catches it.
				int    alerttype 				= Integer.valueOf(info.mAlert_type);
				
				// Linear search for a row with the same date, type, camera name and id; the first
				// match wins.
				if(oneList.size() > 0)
				{
					for(int k = 0; k < oneList.size(); k++)
					{
						if(oneList.get(k).getAlertDate().equals(alertdate) && 
						   alerttype == oneList.get(k).getAlertType() &&
						   cameraname.equals(oneList.get(k).getCameraName()) &&
						   cameraid.equals(oneList.get(k).getCameraId()))
						{
							one 	= oneList.get(k);
							twoList = one.getTwoList();
							
							break;
						}
					}
				}	
				
				 // create new one information list
				boolean bExist = true;
				// With no usable match a new row is built, and bExist delays adding it to oneList
				// until its entries are filled.
				if(one == null  || twoList == null)
				{	
					one 		= new OneStatusEntity();
					twoList 	= new ArrayList<TwoStatusEntity>();
					
					one.setAlertDate(alertdate);
					one.setAlertType(alerttype);
					one.setCameraName(cameraname);
					one.setCameraId(cameraid);
					
					bExist = false;
				}			
		
				if(info.mVideos != null)
				{
					for(int j = 0; j < info.mVideos.size(); j++)
					{
						MediaInfo media = info.mVideos.get(j);
												
						TwoStatusEntity two = new TwoStatusEntity();
						
						String hour 		= info.mAlert_id.substring(8, 10);
						String minute 		= info.mAlert_id.substring(10, 12);
						
						two.setDBId1(info.mAlert_id);
						two.setId1(media.mId);
						two.setImg1(media.mThumb_s3key);
						two.setImg2(media.mS3key);
						two.setTime1(hour + ":" + minute);
						// Type 3 marks alert videos, while getLocalVideo uses 2 for local files.
						two.setMediaType(3);
						
						twoList.add(two);
					}
				}
						
				// add new information
				if(!bExist)
				{
					one.setTwoList(twoList);
					oneList.add(one);
				}
			}
		}
	}
	
	/**
	 * Each camera from the camera core gets its own pass through getLocalVideo, keyed by its id,
	 * name and UID.
	 */
	public void getAllLocalVideo(List<OneStatusEntity> oneList)
	{
		List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();

		for(int i = 0; i < CameraList.size(); i ++)
		{
			String cameraid = CameraList.get(i).getCamId();
			String cameraname = CameraList.get(i).getName();
			String devUID = CameraList.get(i).getUID();

			getLocalVideo(oneList,cameraid,cameraname,devUID);
		}
 
	}
	
	public void getLocalVideo(List<OneStatusEntity> oneList,String cameraid,String cameraname,String devUID)
	{
		// Folder layout is the system path, then Snapvideo, the user name and the device UID.
		String videoPath = BriviVanApplication.getInstance().getSystemPath() + "/Snapvideo/" + BriviVanApplication.getInstance().getBriviVanUserCore().getUserName() + "/" + devUID;
		
        // The loop below reads VIDEO_FILES only after this call, so it works on whatever
        // FnMedia.changeFilesPath leaves in the list for this folder.
        setVideosPath(videoPath);
        
        // Type 4 keeps local videos in their own rows, apart from alert rows of other types.
        int alerttype = 4;
        for (int i = 0; i < VIDEO_FILES.size(); i++)
        {
        	OneStatusEntity one 			= null;
			List<TwoStatusEntity> twoList	= null;
			String fileName					= getFileName(VIDEO_FILES.get(i));
			
			// the name must hold the date and the hour/minute parts
			if(fileName == null || fileName.length() < 19)
			{
				continue;
			}

			// Names are read by position, so a 19-character name like VIDEO_20150102_1530 gives
			// date 20150102 from characters 6 to 13 and time 15:30 from characters 15 to 18.
			String alertdate 				= fileName.substring(6,14); 
			
			if(oneList.size() > 0)
			{
				for(int k = 0; k < oneList.size(); k++)
				{
					if(oneList.get(k).getAlertDate().equals(alertdate) && 
					   alerttype == oneList.get(k).getAlertType() &&
					   cameraname.equals(oneList.get(k).getCameraName()) &&
					   cameraid.equals(oneList.get(k).getCameraId()))
					{
						one = oneList.get(k);
						twoList = one.getTwoList();
					
						break;
					}
				}
			}
			
			// 创建新的数据信息
			if(one == null)
			{	
				// Unlike getAlertVideoData, the new row joins oneList at once, so later files with
				// the same keys find it in the search above.
				one 		= new OneStatusEntity();
				twoList 	= new ArrayList<TwoStatusEntity>();
					
				one.setAlertDate(alertdate);
				one.setAlertType(alerttype);
				one.setCameraName(cameraname);
				one.setCameraId(cameraid);
				one.setTwoList(twoList);
				oneList.add(one);
			}
			
			String hour 		= fileName.substring(15, 17);
			String minute 		= fileName.substring(17, 19);
					
			TwoStatusEntity two = new TwoStatusEntity();
			two.setImg1(VIDEO_FILES.get(i));
			two.setTime1(hour + ":" + minute);
			// Type 2 marks local files, and Img1 holds the full file path.
			two.setMediaType(2);
				
			twoList.add(two);
        }
	}	
	
	/**
	 * Returns the text between the last slash and the last dot, so /a/b/clip.mp4 gives clip;
	 * returns null when either character is missing.
	 */
	public  String getFileName(String pathandname)
	{
		int start=pathandname.lastIndexOf("/");
		int end=pathandname.lastIndexOf(".");
	    
		if(start!=-1 && end!=-1)
		{
			return pathandname.substring(start+1,end);
		}
		else
		{
			return null;
		}
	}
	
	  // 获得所有的 图片路径
    public final synchronized void setVideosPath(String path) 
	{
		// Synchronized on this instance, so two calls on the same object cannot run
		// changeFilesPath at once.
		FnMedia.changeFilesPath(VIDEO_FILES,path);
	}
}
