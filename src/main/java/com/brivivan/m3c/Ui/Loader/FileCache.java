/*
 * Maps each URL to a cache file under "com.brivivan/files/", placed on external storage when it is
 * mounted and under the device data directory otherwise.
 */
package com.brivivan.m3c.Ui.Loader;

import android.os.Environment;

public class FileCache extends AbstractFileCache
{
	@Override
	public String  getSavePath(String url)
	{
		// The name is the decimal text of url.hashCode(), so a URL maps to the same file while the
		// storage state is unchanged.
		String filename = String.valueOf(url.hashCode());
		return getCacheDir() + filename;
	}


	@Override
	public String getCacheDir()
	{
		return  getSaveFilePath();
	}


	public static String getSaveFilePath()
	{
		return (hasSDCard() ? getRootFilePath() + "com.brivivan/files/" : getRootFilePath() + "com.brivivan/files/");
	}


	public static boolean hasSDCard()
	{
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}


	public static String getRootFilePath()
	{
		if (hasSDCard())
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else
		{
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}

}
