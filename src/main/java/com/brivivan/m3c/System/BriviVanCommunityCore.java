/*
 * Holds the currently loaded community posts, along with a PostId string that starts as "0".
 * addCommunity builds a CommunityInfo from its arguments and appends it. clearContent empties the
 * list and sets PostId back to "0".
 */
package com.brivivan.m3c.System;

import com.tutk.P2PCam264.CommunityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanCommunityCore {
	public String Tag = "BriviVanCommunityCore";
	private List<CommunityInfo> CommunityList = Collections.synchronizedList(new ArrayList<CommunityInfo>());
	private String PostId = "0";
	
	public List<CommunityInfo> getCommunityList(){
		return CommunityList;
	}

	/**
	 * Returns false and adds nothing when a post with the same id is already listed, so each id
	 * appears at most once.
	 */
	public boolean addCommunity(String id, String caption,
			String created_time, String type, String location, String[] images,
			String[] videos, String comments_count, String likes_count,
			boolean userHasLiked, String userid, String email,
			String first_name, String last_name, String avatar){
		if(isExist(id)){
			return false;
		}
		CommunityInfo communityInfo = new CommunityInfo();
		communityInfo.setId(id);
		communityInfo.setCaption(caption);
		communityInfo.setCreatedTime(created_time);
		communityInfo.setType(type);
		communityInfo.setLocation(location);
		communityInfo.setImages(images);
		communityInfo.setVideos(videos);
		communityInfo.setCommentsCount(comments_count);
		communityInfo.setLikesCount(likes_count);
		communityInfo.setUserHasLiked(userHasLiked);
		communityInfo.setUserid(userid);
		communityInfo.setEmail(email);
		communityInfo.setFirstName(first_name);
		communityInfo.setLastName(last_name);
		communityInfo.setAvatar(avatar);
		CommunityList.add(communityInfo);
		return true;
	}
	
	public void clearContent(){
		CommunityList.clear();
		PostId = "0";
	}
	
	public void setPostId(String id){
		PostId = id;
	}
	
	public String getPostId(){
		return PostId;
	}
	
	/**
	 * Linear scan over the list. Every listed entry must have a non-null id, since equals is
	 * called on it.
	 */
	private boolean isExist(String id){
		for(int i = 0; i < CommunityList.size(); i++){
			if(CommunityList.get(i).getId().equals(id)){
				return true;
			}
		}
		return false;
	}
}
