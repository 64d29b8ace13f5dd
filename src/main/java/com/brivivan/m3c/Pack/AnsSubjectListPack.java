/*
 * Loads the support subject list into the application's support core. This reply is not decrypted:
 * on status 0 it reads results.subjectlist directly, clears the stored subjects, and adds each
 * entry's six strings through addSubject. On any other status it reads errorMsg instead.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsSubjectListPack extends NetBasePack {

	public AnsSubjectListPack(JSONObject jsonobject) {
		try {

			mReturn = jsonobject.getInt("status");
			if (mReturn == 0) {
				
				JSONObject results = jsonobject.getJSONObject("results");
				
				JSONArray subjectArray = results.getJSONArray("subjectlist");

				// Cleared only after subjectlist was found, so a reply missing it leaves the old
				// subjects in place; a bad entry midway leaves a partial list.
				BriviVanApplication.getInstance().getBriviVanSupportCore()
						.clearSubject();
				for (int i = 0; i < subjectArray.length(); i++) {
					JSONObject subject = (JSONObject) subjectArray.get(i);
					mId = subject.getString("id");
					mParentid = subject.getString("parentid");
					mSubject_en = subject.getString("subject_en");
					mSubject_chs = subject.getString("subject_chs");
					mCategory = subject.getString("category");
					mEnable = subject.getString("enable");
					BriviVanApplication.getInstance().getBriviVanSupportCore()
							.addSubject(mId, mParentid, mSubject_en,mSubject_chs, mCategory, mEnable);
				}
			}else{
				errorMsg = jsonobject.getString("errorMsg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int mReturn;
	public String mId;
	public String mParentid;
	public String mSubject_en;
	public String mSubject_chs;
	public String mCategory;
	public String mEnable;
	public String errorMsg;
}
