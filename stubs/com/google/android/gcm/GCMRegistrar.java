package com.google.android.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for the GCM client library's GCMRegistrar (gcm.jar), a push service that is retired and
 * cannot be had here. It checks as the library does: a device without the Google services package
 * has no GCM, and the app must declare its C2D_MESSAGE permission. Nothing registers here, so the
 * registration id stays "".
 */
public final class GCMRegistrar {
	public static final String Tag = "GCMRegistrar";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void onDestroy(Context context) {
	}
}
