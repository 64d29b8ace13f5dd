package com.tutk.IOTC;

import android.os.Build;

/** The platform level the phone runs. */
public class TkVersion {
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
