/*
 * Holds one comment's fields as plain strings behind getters and setters, with no parsing or
 * checks, so each field stays null until its setter runs.
 */
package com.tutk.P2PCam264;

/** One comment on a community post. */
public class CommentInfo {
	private String mId;
	/**
	 * Kept exactly as given; nothing here parses it or orders comments by it.
	 */
	private String mCreatedTime;
	private String mText;
	/**
	 * The author's user id, email, names and avatar are held on each comment rather than in a
	 * separate user object.
	 */
	private String mUserid;
	private String mEmail;
	private String mFirstName;
	private String mLastName;
	private String mAvatar;

	public String getId() {
		return mId;
	}

	public void setId(String value) {
		mId = value;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(String value) {
		mCreatedTime = value;
	}

	public String getText() {
		return mText;
	}

	public void setText(String value) {
		mText = value;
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
}
