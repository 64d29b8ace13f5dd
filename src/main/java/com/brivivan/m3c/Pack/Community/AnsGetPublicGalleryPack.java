/*
 * Parses one page of the public gallery and appends its posts to the shared community store, which
 * also keeps the paging cursor. A stored post id of "0" causes the store to be cleared first.
 * After the page is read, the id of its last post becomes the new cursor. Each post's fields are
 * copied into the m-prefixed fields and passed to addCommunity, so those fields end up holding the
 * last post's values.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.DateFormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsGetPublicGalleryPack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsGetPublicGalleryPack.class
			.getSimpleName();
	/**
	 * Id of the last post in this page; it stays "0" when the list is empty.
	 */
	public String min_id = "0";
	public int mReturn;
	public String mMsg;
	public String mId;
	public String mCaption;
	public String mCreated_time;
	public String mType;
	public String mLocation;
	public String[] mImages;
	public String[] mVideos;
	public String mComments_Count;
	public String mLikes_Count;
	public boolean mUserHasLiked;
	public String mUserid;
	public String mEmail;
	public String mFirst_name;
	public String mLast_name;
	public String mAvatar;

	/** Extra - Error Message */
	public String errorMsg;
	
	public AnsGetPublicGalleryPack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			if (mReturn == 0 ) {
				// A cursor of "0" marks a first-page load, so old posts are dropped; any other
				// cursor appends to them.
				if (BriviVanApplication.getInstance().getBriviVanCommunityCore().getPostId().equals("0"))
				{
					BriviVanApplication.getInstance().getBriviVanCommunityCore().clearContent();
				}
				JSONObject succjson = new JSONObject (AES256Util.decryptForJson(jsonobject.getString("data")));
				JSONArray postArray = succjson.getJSONArray("list");
				for (int i = 0; i < postArray.length(); i++) {
					
					JSONObject post = (JSONObject)postArray.get(i);
					mId = post.getString("id");
					mCaption = post.getString("caption");
					String created_time = DateFormatUtil.longToString(post.getLong("created_time"));
					// For a page with ids 30, 29 and 28, this captures "28".
					if (i == postArray.length()-1)
					{
						min_id = mId; 
					}
					mCreated_time = created_time.substring(8, 10)+":"+created_time.substring(10, 12);
					mType = post.getString("type");
					mLocation = post.getString("location");
					// An absent images or videos key sets the array to null rather than empty, so
					// a previous post's array is not carried over.
					if (post.has("images")) {
						JSONArray array = post.getJSONArray("images");
						int len = array.length();
						mImages = new String[len];
						for (int j = 0; j < len; j++) {
							mImages[j] = array.get(j).toString();
						}
					}else {
						mImages = null;
					}
					if (post.has("videos")) {
						JSONArray array = post.getJSONArray("videos");
						int len = array.length();
						mVideos = new String[len];
						for (int j = 0; j < len; j++) {
							mVideos[j] = array.get(j).toString();
						}
					}else {
						mVideos = null;
					}
					
					JSONObject commentsjson = post.getJSONObject("comments");
					mComments_Count = commentsjson.getString("count");
					JSONObject likesjson = post.getJSONObject("likes");
					mLikes_Count = likesjson.getString("count");
					mUserHasLiked = post.getBoolean("user_has_liked");
					JSONObject userjson = post.getJSONObject("user");
					mUserid = userjson.getString("uid");
					mEmail = userjson.getString("email");
					mFirst_name = userjson.getString("first_name");
					mLast_name = userjson.getString("last_name");
					mAvatar = userjson.getString("avatar");
					
					BriviVanApplication.getInstance().getBriviVanCommunityCore().addCommunity(mId, mCaption, mCreated_time, mType, mLocation, mImages, mVideos, mComments_Count, mLikes_Count, mUserHasLiked, mUserid, mEmail, mFirst_name, mLast_name, mAvatar);
				}
				// An empty page leaves the stored cursor as it was.
				if (!min_id.equals("0"))
				{
					BriviVanApplication.getInstance().getBriviVanCommunityCore().setPostId(min_id);
				}
			}else {
				// A non-zero status reads errorMsg instead; if that key is absent, the
				// JSONException leaves errorMsg null.
				errorMsg = jsonobject.getString("errorMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
