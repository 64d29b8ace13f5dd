/*
 * Parses a log-view reply and feeds its entries into the application's shared log-view core,
 * grouped by year and by month/day. On status 0 it decrypts the data field, walks years and month
 * keys in descending string order, creates missing year and month groups, and appends each log
 * with an alternating row type. It then stores the smallest create_time seen as the core's last
 * create time. A stored last create time of "0" marks a fresh load, so the core is cleared before
 * anything is added.
 */
package com.brivivan.m3c.Pack;

import android.util.Log;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.DateFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetLogViewPack extends NetBasePack {
	public static final String Tag = "AnsGetLogViewPack";
	public AnsGetLogViewPack(JSONObject jsonobject) {
		try {
			String lasttime;
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0) {
				if (BriviVanApplication.getInstance().getBriviVanLogViewCore()
						.getLastCreateTime().equals("0")) {
					BriviVanApplication.getInstance().getBriviVanLogViewCore()
							.clearLogView();
				}
				String ret = AES256Util.decryptForJson(jsonobject
						.getString("data"));
				JSONObject succjson = new JSONObject(ret);
				JSONObject list = (JSONObject) succjson.get("logs_list");

				// Starts from the stored value so the minimum also covers logs from earlier
				// replies.
				lasttime = BriviVanApplication.getInstance().getBriviVanLogViewCore()
						.getLastCreateTime();
				ArrayList<String> year_list = new ArrayList<String>();
				//解析JSON的年列表
				Iterator iter = list.keys();
				while (iter.hasNext()) {
					String year_key = (String) iter.next();
					year_list.add(year_key);
				}
				//按年降序排列
				Collections.sort(year_list, Collections.reverseOrder());

				//遍历所有年
				for(int i=0; i<year_list.size(); i++){
					JSONObject year = (JSONObject) list.get(year_list.get(i));
					ArrayList<String> month_list = new ArrayList<String>();
					//解析JSON的月列表
					iter = year.keys();
					while (iter.hasNext()) {
						String month_key = (String) iter.next();
						month_list.add(month_key);
						Log.e(Tag," month_key = "+month_key);
					}
					
					//按月降序排列
					Collections.sort(month_list, Collections.reverseOrder());
					
					if(!BriviVanApplication
							.getInstance()
							.getBriviVanLogViewCore()
							.checkYearExist(year_list.get(i))){
						BriviVanApplication
						.getInstance()
						.getBriviVanLogViewCore()
						.addYear(year_list.get(i));
					}

					//遍历某年所有月
					for(int j=0; j<month_list.size(); j++){
						JSONArray month = (JSONArray) year.get(month_list.get(j));
						// Month keys are expected in month/day form, e.g. "05/12" gives month "05"
						// and day "12".
						String[] array_month = month_list.get(j).split("/");
						String s_month = array_month[0];
						String s_day = array_month[1];

						// Holds the index of the last item already stored in this group, or 0 for
						// a new group, so the row types keep alternating across replies.
						int lastindex = 0;
						if(!BriviVanApplication
								.getInstance()
								.getBriviVanLogViewCore()
								.checkMonthExist(year_list.get(i), s_month, s_day)){
							
							BriviVanApplication
							.getInstance()
							.getBriviVanLogViewCore()
							.addMonth(year_list.get(i), s_month, s_day);
						}else{
							lastindex = BriviVanApplication.getInstance()
									.getBriviVanLogViewCore().getLastIndex(year_list.get(i), s_month, s_day);
						}

						//遍历某年某月的日志
						for(int k=0; k<month.length(); k++){
							JSONObject log = (JSONObject) month.get(k);
							String temp = log.getString("create_time");

							// Keeps the smallest create_time. With lasttime "0" the first value is
							// taken; after that, 150 followed by 120 leaves 120. The values are
							// compared as longs, not as strings.
							if (lasttime.equals("0")) {
								lasttime = temp;
							}else if(Long.valueOf(temp) < Long.valueOf(lasttime)){
								lasttime = temp;
							}

							String create_time = DateFormatUtil.timeformat(DateFormatUtil.longToString(Long.valueOf(temp)));
							String camname = log.getString("camname");
							String email = log.getString("email");
							String avatar = log.getString("avatar");

							int type;
							// Alternates row types 3 and 4 from the group's offset. With lastindex
							// 0, k=0,1,2 gives 3,4,3. With lastindex 3 and k=0, (3+0+1)%2 is 0, so
							// the type is 4.
							if (((lastindex+k)+1) % 2 == 1) {
								type = 3;
							}else{
								type = 4;
							}

							BriviVanApplication
							.getInstance()
							.getBriviVanLogViewCore()
							.addItemLog(type, create_time, camname, email, avatar);
						}
					}
				}
								
				// Written once after every group is processed, so a JSONException midway leaves
				// the previous last create time in place.
				BriviVanApplication.getInstance().getBriviVanLogViewCore()
						.setLastCreateTime(lasttime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String mCamId;
	public String mPackData;
	public String mMsg;
	public int mReturn;
}
