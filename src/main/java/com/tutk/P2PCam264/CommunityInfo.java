/*
 * Holds one post's fields behind plain getters and setters, with no parsing or checks; text fields
 * stay null and flags stay false until set.
 */
package com.tutk.P2PCam264;

/** One post of the community gallery, as the gallery list gives it. */
public class CommunityInfo {
	private String mId;
	private String mCaption;
	private String mCreatedTime;
	/**
	 * Kept as a string; nothing here checks which values it may take.
	 */
	private String mType;
	private String mLocation;
	/**
	 * The arrays are stored and returned as the same references, so changes to a returned array
	 * show up in this object.
	 */
	private String[] mImages;
	private String[] mVideos;
	/**
	 * Both counts are strings, so a caller must parse them before doing any arithmetic.
	 */
	private String mCommentsCount;
	private String mLikesCount;
	/**
	 * False until setUserHasLiked runs.
	 */
	private boolean mUserHasLiked;
	/**
	 * The poster's user id, email, names and avatar are held on each post, as they are on a
	 * comment.
	 */
	private String mUserid;
	private String mEmail;
	private String mFirstName;
	private String mLastName;
	private String mAvatar;
	/**
	 * Only stored here; code that shows a delete button reads it through getShowDelBtn.
	 */
	private boolean mShowDelBtn;

	public String getId() {
		return mId;
	}

	public void setId(String value) {
		mId = value;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setCaption(String value) {
		mCaption = value;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(String value) {
		mCreatedTime = value;
	}

	public String getType() {
		return mType;
	}

	public void setType(String value) {
		mType = value;
	}

	public void setLocation(String value) {
		mLocation = value;
	}

	public String[] getImages() {
		return mImages;
	}

	public void setImages(String[] value) {
		mImages = value;
	}

	public String[] getVideos() {
		return mVideos;
	}

	public void setVideos(String[] value) {
		mVideos = value;
	}

	public String getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(String value) {
		mCommentsCount = value;
	}

	public String getLikesCount() {
		return mLikesCount;
	}

	public void setLikesCount(String value) {
		mLikesCount = value;
	}

	public boolean getUserHasLiked() {
		return mUserHasLiked;
	}

	public void setUserHasLiked(boolean value) {
		mUserHasLiked = value;
	}

	public String getUserid() {
		return mUserid;
	}

	public void setUserid(String value) {
		mUserid = value;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String value) {
		mEmail = value;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String value) {
		mFirstName = value;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String value) {
		mLastName = value;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String value) {
		mAvatar = value;
	}

	public boolean getShowDelBtn() {
		return mShowDelBtn;
	}

	public void setShowDelBtn(boolean value) {
		mShowDelBtn = value;
	}
}
