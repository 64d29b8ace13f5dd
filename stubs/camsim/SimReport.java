package camsim;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the link a camera keeps to its cloud (the firmware's reports), which cannot be had
 * here. A simulated camera reports each event it raises, with a picture and a thumbnail it takes
 * then, and each viewing session it serves (when a viewer starts its video), with the login name
 * the viewer gave (the cloud user id on SYun; none on TUTK, whose view account is shared). Tests
 * and the start point it at the cloud replacement with {@link #setReporter}; with none set, the
 * cameras report nothing.
 */
public class SimReport {
	public static final String Tag = "SimReport";

	/** The cloud side of the link. Times are Unix seconds; viewer may be null. */
	public interface Reporter {
		void event(String p2pUid, int eventType, long timeSec, byte[] jpeg, byte[] thumbJpeg);

		void viewed(String p2pUid, String viewer, long timeSec);
	}

	private static volatile Reporter sReporter;

	public static void setReporter(Reporter reporter) {
		sReporter = reporter;
	}

	public static Reporter getReporter() {
		return sReporter;
	}

	/** An event raised at timeSec: the camera's picture then goes with it. */
	static void event(SimCamera cam, int eventType, long timeSec) {
		Reporter r = sReporter;
		if (r != null)
			r.event(cam.mUID, eventType, timeSec, picture(SimCamera.VIDEO_WIDTH, SimCamera.VIDEO_HEIGHT),
					picture(SimCamera.VIDEO_WIDTH / 2, SimCamera.VIDEO_HEIGHT / 2));
	}

	/** A viewer started the camera's video. */
	static void viewed(SimCamera cam, String viewer) {
		Reporter r = sReporter;
		if (r != null)
			r.viewed(cam.mUID, viewer, System.currentTimeMillis() / 1000);
	}

	/** What the camera sees, as its stream shows it: red, with a white square, as a JPEG. */
	static byte[] picture(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(200, 30, 30));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(w / 8, h * 5 / 12, w / 8, h / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
