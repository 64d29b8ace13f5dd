package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stands in for ShareSDK's one-key share sheet, a service that cannot be had here: show() keeps
 * what would have been shared as the last share, and shares nothing.
 */
public class OnekeyShare {
	public static OnekeyShare lastShown;

	public String title, titleUrl, text, imagePath, imageUrl, comment, site, siteUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
