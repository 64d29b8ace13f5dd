package com.tutk.P2PCam264;

/** One comment on a community post. */
public class CommentInfo {
	private String mId;
	private String mCreatedTime;
	private String mText;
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

	public void setCreatedTime(String value) {
		mCreatedTime = value;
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

	public void setEmail(String value) {
		mEmail = value;
	}

	public void setFirstName(String value) {
		mFirstName = value;
	}

	public void setLastName(String value) {
		mLastName = value;
	}

	public void setAvatar(String value) {
		mAvatar = value;
	}
}
