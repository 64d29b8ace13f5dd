/*
 * Groups photos into display rows for a media list. Each OneStatusEntity is a group keyed by date,
 * alert type, camera name and camera id, and holds TwoStatusEntity rows of up to three images.
 * getAlertPhotoData builds groups from the media core's alert list using thumbnail keys and
 * mediaType 1. getAllLocalPicture walks every camera, and getLocalPicture adds snapshot files from
 * disk with alert type 3 and mediaType 0. Both append to the caller's list and, when a matching
 * group exists, keep filling its last row before starting new ones. IMAGE_FILES is refilled
 * through FnMedia before each camera's scan.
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

public class FnBmpShow {
	
	private List<String> IMAGE_FILES;
	public static String Tag = "FnBmpShow";
	public FnBmpShow(Context mContext, List<String> IMAGE_FILES) {
		this.IMAGE_FILES = IMAGE_FILES;
	}
	
	public void getAlertPhotoData(List<OneStatusEntity> oneList) {
		List<AlertInfo> infolist = BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList();
		int size = infolist.size();
		if(size > 0 ) {
			for(int i = 0; i < size; i++) {	
				AlertInfo info = infolist.get(i);
				// Alerts without an image list add nothing, not even an empty group.
				if(info.mImages == null) {
					continue;
				}
				OneStatusEntity one = null;
				List<TwoStatusEntity> twoList = null;
				String cameraname = info.mCamName;
				String cameraid = info.mCamId;
				// The first 8 characters of the alert id are the group date; characters 8 to 11
				// later give hour and minute.
				String alertdate = info.mAlert_id.substring(0, 8);
				int alerttype = Integer.valueOf(info.mAlert_type);
				int index = 0;
				
				TwoStatusEntity two = null;
				// When a matching group exists, index counts the images already placed in rows
				// from its first mediaType 1 row onward, and two is left pointing at the last row
				// so new images can fill its free slots.
				if (oneList.size() > 0) {
					for (int k = 0; k < oneList.size(); k++) {
						if (oneList.get(k).getAlertDate().equals(alertdate)
								&& alerttype == oneList.get(k).getAlertType()
								&& cameraname.equals(oneList.get(k).getCameraName())
								&& cameraid.equals(oneList.get(k).getCameraId())) {

							one = oneList.get(k);
							twoList = one.getTwoList();
							for (int m = 0; m < twoList.size(); m++) {
								
								int mediaType = twoList.get(m).getMediaType();
		
								if (mediaType == 1) {
									for (int n = m; n < twoList.size(); n++) {
										
										if (twoList.get(n).getImg1() != null) {
											index++;
										}
										if (twoList.get(n).getImg2() != null) {
											index++;
										}
										if (twoList.get(n).getImg3() != null) {
											index++;
										}
										two = twoList.get(n);
									}
									break;
								}
							}
							break;
						}
					}

				}
				boolean bExist = true;

				if (one == null || twoList == null) {
					one = new OneStatusEntity();
					twoList = new ArrayList<TwoStatusEntity>();

					one.setAlertDate(alertdate);
					one.setAlertType(alerttype);
					one.setCameraName(cameraname);
					one.setCameraId(cameraid);
					bExist = false;
				}
				
				if(info.mImages != null) {
					for (int j = 0; j < info.mImages.size(); j++) {
						MediaInfo media = info.mImages.get(j);
						// Slot is (j + index) % 3. Example with index 4, so the last row holds one
						// image: j 0 goes to slot 1 of that row, j 1 to slot 2, and j 2 gives slot
						// 0, which starts a new row.
						if (((j + index) % 3) == 0) {
							two = new TwoStatusEntity();

						}
		
						String hour = info.mAlert_id.substring(8, 10);// 2306
						String minute = info.mAlert_id.substring(10, 12);
						if (((j + index) % 3) == 0) {
							two.setDBId1(info.mAlert_id);
							two.setId1(media.mId);
							two.setImg1(media.mThumb_s3key);
							two.setTime1(hour + ":" + minute);
		
						} else if (((j + index) % 3) == 1) {
							two.setDBId2(info.mAlert_id);
							two.setId2(media.mId);
							two.setImg2(media.mThumb_s3key);
							two.setTime2(hour + ":" + minute);
		
						} else if (((j + index) % 3) == 2) {
							two.setDBId3(info.mAlert_id);
							two.setId3(media.mId);
							two.setImg3(media.mThumb_s3key);
							two.setTime3(hour + ":" + minute);
		
						}
		
						// A row is added to the list only when it is created, so rows stay in
						// insertion order and a partly filled row is completed in place.
						if (((j + index) % 3) == 0) {
							two.setMediaType(1);
							twoList.add(two);							
						}
							
					}
				}
				
				// A new group is appended only after its rows are filled; for an existing group,
				// the rows were added straight into its own list.
				if(bExist == false) {
					one.setTwoList(twoList);
					oneList.add(one);
				}
				
			}
		}
	}
		
	

	public void getAllLocalPicture(List<OneStatusEntity> oneList) {
		List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
		for(int i = 0; i < CameraList.size(); i++) {
			String cameraid = CameraList.get(i).getCamId();
			String cameraname = CameraList.get(i).getName();
			String devUID = CameraList.get(i).getUID();			
			getLocalPicture(oneList,cameraid,cameraname,devUID);			
		}
	}
	
	public void getLocalPicture(List<OneStatusEntity> oneList,String cameraid,String cameraname,String devUID) {
		String imagePath = BriviVanApplication.getInstance()
				.getSystemPath()
				+ "/Snapshot/"
				+ BriviVanApplication.getInstance().getBriviVanUserCore()
						.getUserName() + "/" + devUID;

		// This refills IMAGE_FILES with the files of this device's snapshot folder, so the loop
		// below sees only this camera's pictures.
		setImagesPath(imagePath);
		
		TwoStatusEntity two = null;
		List<TwoStatusEntity> twoList = null;
		// Local snapshots form their own groups under alert type 3, separate from alert groups of
		// the same date and camera.
		int alerttype = 3;
		for (int i = 0; i < IMAGE_FILES.size(); i++) {
			
			OneStatusEntity one = null;
			String fileName = getFileName(IMAGE_FILES.get(i));
			// Names shorter than 14 characters cannot hold the IMG_ prefix, the date and the
			// underscore, so they are skipped.
			if (fileName == null || fileName.length() < 14) {
				continue;
			}
			// With the IMG_ prefix written by FnBmpSave, characters 4 to 11 are the date digits
			// and 13 to 16 the hour and minute.
			String alertdate = fileName.substring(4, 12);
	
			int index = 0;
	
			if (oneList.size() > 0) {
				for (int k = 0; k < oneList.size(); k++) {
					if (oneList.get(k).getAlertDate().equals(alertdate)
							&& alerttype == oneList.get(k).getAlertType()
							&& cameraname.equals(oneList.get(k).getCameraName())
							&& cameraid.equals(oneList.get(k).getCameraId())) {
	
						one = oneList.get(k);
						twoList = one.getTwoList();
						for (int m = 0; m < twoList.size(); m++) {
							int mediaType = twoList.get(m).getMediaType();
	
							if (mediaType == 0) {
								for (int n = m; n < twoList.size(); n++) {
									if (twoList.get(n).getImg1() != null) {
										index++;
									}
									if (twoList.get(n).getImg2() != null) {
										index++;
									}
									if (twoList.get(n).getImg3() != null) {
										index++;
									}
									two = twoList.get(n);
								}
								break;
							}
						}
	
						break;
					}
				}
	
			}
	
			// The new group is added at once, so later files of the same date in this call find it
			// in the search above and continue its rows.
			if (one == null) {
				one = new OneStatusEntity();
				twoList = new ArrayList<TwoStatusEntity>();
	
				one.setAlertDate(alertdate);
				one.setAlertType(alerttype);
				one.setCameraName(cameraname);
				one.setCameraId(cameraid);
				one.setTwoList(twoList);
				oneList.add(one);
			}
	
			String hour = fileName.substring(13, 15);// 2306
			String minute = fileName.substring(15, 17);
			// index is recounted for each file, so the slot follows the current contents; for
			// example, 5 images already placed give slot 2, which fills Img3 of the last row.
			int j = index%3;
			if ((j) == 0) {
				two = new TwoStatusEntity();
	
				two.setImg1(IMAGE_FILES.get(i));
				two.setTime1(hour + ":" + minute);
				two.setMediaType(0);
				twoList.add(two);
	
			} else if ((j) == 1) {
	
				two.setImg2(IMAGE_FILES.get(i));
				two.setTime2(hour + ":" + minute);
			} else if ((j) == 2) {
	
				two.setImg3(IMAGE_FILES.get(i));
				two.setTime3(hour + ":" + minute);
			}
	
		}
		
	}
	
	/**
	 * Returns the text between the last slash and the last dot, for example IMG_x from
	 * /a/IMG_x.jpg; returns null when either character is absent.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}
	
	
	public final synchronized void setImagesPath(String path) {
        FnMedia.changeFilesPath(IMAGE_FILES, path);     
    }
}
