package com.brivivan.m3c.Ui.Loader;

import java.io.File;

/**
 * A folder of files named after the URLs they were fetched from; the subclass says where.
 */
public abstract class AbstractFileCache
{
	public static String Tag = "AbstractFileCache";

	/** The file for url in the cache folder, which is made if missing; the file itself may not exist yet. */
	public File getFile(String url)
	{
		File dir = new File(getCacheDir());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return new File(getSavePath(url));
	}

	public abstract String getSavePath(String url);

	public abstract String getCacheDir();

	/** Deletes the files in the cache folder. */
	public void clear()
	{
		File[] files = new File(getCacheDir()).listFiles();
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.isFile())
			{
				f.delete();
			}
		}
	}
}
