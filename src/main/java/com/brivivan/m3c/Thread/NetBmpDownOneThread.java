/*
 * Loads a bitmap from a URL on a background thread and stores it as the user's head bitmap. A null
 * result leaves the stored bitmap as it was.
 */
package com.brivivan.m3c.Thread;

import android.graphics.Bitmap;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.TkBriviVanUtil;

public class NetBmpDownOneThread extends SafeThread{
	public String URL;
	
	public NetBmpDownOneThread(String url)
	{
		// Every "http:" in the address is rewritten to "https:" before the request is made.
		URL	= url.replace("http:", "https:");
	}
	
	public void run()
	{
		Bitmap headBitmap = TkBriviVanUtil.returnBitMap(URL);	
		if(headBitmap != null){
			//保存Bitmap
			BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(headBitmap);
		}
	}
	
}
