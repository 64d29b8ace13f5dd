/*
 * Parses a user-alert reply into the application's net-alert core, grouping alerts by day. On
 * status 0, a stored last create time of "0" clears the core first. Each decrypted alert then has
 * its media split into image and video lists by addMediaInfo and its create_date turned into year,
 * month and day, and it is added with an alternating row type. The last alert's raw create_date
 * becomes the core's new last create time.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.DateFormatUtil;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsUserAlertPack extends NetBasePack {
	public AnsUserAlertPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				if (BriviVanApplication.getInstance().getBriviVanNetAlertCore()
						.getLastCreateTime().equals("0")) {
					BriviVanApplication.getInstance().getBriviVanNetAlertCore()
							.clearNetAlert();
				}

				String ret = AES256Util.decryptForJson(jsonobject
						.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				JSONArray alertListArray = succjson.getJSONArray("alert_list");
				// The row type alternates between 3 and 4 and restarts at 3 for each new day
				// group.
				int type = 3;
				for (int i = 0; i < alertListArray.length(); i++) {
					JSONObject alert = (JSONObject) alertListArray.get(i);
					
					mAlert_id = alert.getString("alert_id");
					mAlert_type = alert.getString("alert_type");
					mCamId = alert.getString("camid");
					mCamName = alert.getString("camname");
					JSONArray mediaListArray = alert.getJSONArray("media");
					
					addMediaInfo(mediaListArray);
					
					mCreated = alert.getString("create_date");
					// Keeps the raw values of the first and last alerts before formatting; only
					// min_create_date is written to the core.
					if (i == 0) {
						max_create_date = mCreated;
					}
					if (i == alertListArray.length() - 1) {
						min_create_date = mCreated;
					}
					mCreated = DateFormatUtil.longToString(Long
							.valueOf(mCreated));

					// The result of longToString is sliced by position, so it must start with a
					// four-digit year followed by a two-digit month and a two-digit day.
					String year = mCreated.substring(0, 4);
					String month = mCreated.substring(4, 6);
					String day = mCreated.substring(6, 8);

					String create_time;
					create_time = DateFormatUtil
							.timeformat(mCreated);

					// A new day group starts at type 3. For the first alert that lands in an
					// existing group, the type flips from the last stored item's, so a list ending
					// in 4 gives 3; later alerts just keep flipping.
					if (!BriviVanApplication.getInstance()
							.getBriviVanNetAlertCore()
							.checkMonthExist(year, month, day)) {
						BriviVanApplication.getInstance().getBriviVanNetAlertCore()
								.addMonth(year, month, day);
						type = 3;
					} else if (i == 0) {
						// continue the alternating row type after the last stored item
						int itype = BriviVanApplication
								.getInstance()
								.getBriviVanNetAlertCore()
								.getNetAlertList()
								.get(BriviVanApplication.getInstance()
										.getBriviVanNetAlertCore()
										.getNetAlertList().size() - 1)
								.getType();
						if (itype == 3) {
							type = 4;
						} else {
							type = 3;
						}

					}
					BriviVanApplication
							.getInstance()
							.getBriviVanNetAlertCore()
							.addItemAlert(type,mAlert_id, mAlert_type, mVideos, mImages, create_time,mCamId, mCamName);
					// Flips after adding, so the next alert in the same day gets the other type.
					if (type == 3) {
						type = 4;
					} else {
						type = 3;
					}
					// Reset so that the next alert's addMediaInfo builds fresh lists instead of
					// appending to the ones just handed to the core.
					mVideos = null;
					mImages = null;
				}
				// Stays "0" when alert_list is empty, so the stored last create time is left
				// unchanged.
				if (!min_create_date.equals("0")) {
					BriviVanApplication.getInstance().getBriviVanNetAlertCore()
							.setLastCreateTime(min_create_date);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until an alert has media of that kind, because addMediaInfo creates them only when
	 * needed; an alert without images passes null to addItemAlert.
	 */
	public List<MediaInfo> mVideos = null;
	public List<MediaInfo> mImages = null;

	public String mAlert_id;
	public String mAlert_type;
	public String mId;
	public String mCreated;
	public String mCamId;
	public String mCamName;

	/**
	 * The value "0" means no alert has been read.
	 */
	public String min_create_date = "0";
	public String max_create_date = "0";

	public int mReturn;
	public String mMsg;

	/**
	 * Sorts each media entry by created_type: "image" goes to mImages, "video" goes to mVideos,
	 * and other types are dropped. A JSONException stops the loop here and is printed, so the
	 * alert is still added with the media read so far.
	 */
	private void addMediaInfo(JSONArray mediaListArray){
		try {
			for (int j = 0; j < mediaListArray.length(); j++) {
				JSONObject media = (JSONObject) mediaListArray.get(j);
				String id = media.getString("id");
				String s3key = media.getString("s3key");
				String thumb_s3key = media.getString("thumb_s3key");
				String created_type = media.getString("created_type");
				if (created_type.equals("image")) {
					if (mImages == null) {
						mImages = Collections
								.synchronizedList(new ArrayList<MediaInfo>());
					}
					MediaInfo info = new MediaInfo(id, s3key, thumb_s3key);
					mImages.add(info);
				} else if (created_type.equals("video")) {
					if (mVideos == null) {
						mVideos = Collections
								.synchronizedList(new ArrayList<MediaInfo>());
					}
					MediaInfo info = new MediaInfo(id, s3key, thumb_s3key);
					mVideos.add(info);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
