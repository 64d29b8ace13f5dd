/*
 * Holds the currently loaded comments in a synchronized list. addComment appends at the end, while
 * addCommentTop inserts at index 0 so the new comment comes first. Neither checks for a repeated
 * id, and clearContent empties the list.
 */
package com.brivivan.m3c.System;

import com.tutk.P2PCam264.CommentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanCommentCore {
	public String Tag = "BriviVanCommentCore";
	private List<CommentInfo> CommentList = Collections.synchronizedList(new ArrayList<CommentInfo>());
	
	public List<CommentInfo> getCommentList(){
		return CommentList;
	}

	/**
	 * Copies each argument into a new CommentInfo and returns that object after it joins the list.
	 */
	public CommentInfo addComment(String id, String created_time,
			String text, String userid, String email, String first_name, String last_name, String avatar){
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.setId(id);
		commentInfo.setCreatedTime(created_time);
		commentInfo.setText(text);
		commentInfo.setUserid(userid);
		commentInfo.setEmail(email);
		commentInfo.setFirstName(first_name);
		commentInfo.setLastName(last_name);
		commentInfo.setAvatar(avatar);
		CommentList.add(commentInfo);
		return commentInfo;
	}
	
	public CommentInfo addCommentTop(String id, String created_time,
			String text, String userid, String email, String first_name, String last_name, String avatar){
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.setId(id);
		commentInfo.setCreatedTime(created_time);
		commentInfo.setText(text);
		commentInfo.setUserid(userid);
		commentInfo.setEmail(email);
		commentInfo.setFirstName(first_name);
		commentInfo.setLastName(last_name);
		commentInfo.setAvatar(avatar);
		CommentList.add(0, commentInfo);
		return commentInfo;
	}
	
	public void clearContent(){
		CommentList.clear();
	}
}
