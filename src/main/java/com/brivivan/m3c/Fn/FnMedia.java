package com.brivivan.m3c.Fn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivivan.m3c.System.BriviVanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Media files: pictures decoded and saved, remote media fetched into local files, folder listings. */
public class FnMedia {
	public static String Tag = "FnMedia";
	/** Folder under the system path that holds remote videos fetched for playing. */
	private static final String VIDEO_TEMP_DIR = "com.brivivan/temp";
	private static final int TIMEOUT = 10000;

	/** Clears the list and fills it with the paths of the files in dir, in name order; a missing dir gives none. */
	public static void changeFilesPath(List<String> files, String dir) {
		files.clear();
		File[] list = new File(dir).listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isFile()) {
				files.add(f.getAbsolutePath());
			}
		}
	}

	/** Fetches an image into localPath. */
	public static void downloadImage(String url, String localPath) {
		getFileByUrl(new File(localPath), url);
	}

	/** The picture scaled down so that its longer side is at most size pixels; null when it does not decode. */
	public static Bitmap decodeThumbFromPhoto(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= size) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longer,
				bitmap.getHeight() * size / longer, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** The picture at full size; null when it does not decode. */
	public static Bitmap decodeHDFromPhoto(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap to path as a JPEG, over any file there. */
	public static void saveMyBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	/** The local file a remote video is fetched into for playing. */
	public static String getVideoTempPath(String url) {
		return getVideoPath(url, VIDEO_TEMP_DIR);
	}

	/** The local file for a remote video in the folder tempName under the system path. */
	public static String getVideoPath(String url, String tempName) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String ext = dot > 0 ? name.substring(dot) : "";
		return BriviVanApplication.getInstance().getSystemPath() + "/" + tempName + "/"
				+ Integer.toHexString(url.hashCode()) + ext;
	}

	/** Fetches url into dest; its path, or null when the fetch failed (nothing is left at dest then). */
	public static String getFileByUrl(File dest, String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File part = new File(dest.getPath() + ".part");
		try {
			dest.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			os.close();
			os = null;
			if (!part.renameTo(dest)) {
				return null;
			}
			return dest.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
			close(os);
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
