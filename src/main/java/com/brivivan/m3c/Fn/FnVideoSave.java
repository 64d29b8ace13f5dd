package com.brivivan.m3c.Fn;

import com.brivivan.m3c.System.BriviVanApplication;
import com.tutk.P2PCam264.MyCamera;

import java.util.Calendar;
import java.util.Locale;

/**
 * Starts recording one camera channel into
 * <systemPath>/Snapvideo/<userName>/<devUID>/VIDEO_yyyyMMdd_HHmmss.mp4, the folder and name
 * FnVideoShow lists. The camera's stopRecording ends it.
 */
public class FnVideoSave {
	public static String Tag = "FnVideoSave";

	public static void SaveVideo(MyCamera camera, String devUID, int avChannel, int width, int height) {
		if (camera == null)
			return;
		String folder = BriviVanApplication.getInstance().getSystemPath() + "/Snapvideo/"
				+ BriviVanApplication.getInstance().getBriviVanUserCore().getUserName() + "/" + devUID;
		camera.startRecording(avChannel, folder + "/" + getFileNameWithTime(), width, height);
	}

	/** VIDEO_yyyyMMdd_HHmmss.mp4: FnVideoShow reads the date at chars 6-13 and the time at 15-18. */
	private static String getFileNameWithTime() {
		Calendar c = Calendar.getInstance();
		return String.format(Locale.US, "VIDEO_%04d%02d%02d_%02d%02d%02d.mp4", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}
}
