package cn.sharesdk.framework;

import android.content.Context;

/** Stands in for ShareSDK, a share service that cannot be had here: nothing to set up. */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
