/*
 * Walks the given image list on a background thread and downloads each entry whose local file does
 * not exist yet, pausing 10 ms between entries. It sends message 1 to the Handler when the whole
 * list has been walked.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.Fn.FnMedia;
import com.tutk.P2PCam264.BmpInfo;

import java.io.File;
import java.util.List;

public class NetBmpDownMoreThread extends SafeThread{
	public static String Tag = "NetBmpDownMoreThread";
	public List<BmpInfo> BmpList;
	public Handler mHandler;
	
	public NetBmpDownMoreThread(List<BmpInfo> mBmpList ,Handler cHandler){
		this.BmpList = mBmpList;
		this.mHandler = cHandler;
	}
	
	@Override
	public void run(){
		for(int i=0;i<BmpList.size();i++){
			File f = new File(BmpList.get(i).loc_path);
			// Existing files are skipped, so a rerun fetches only what is still missing.
			if(!f.exists())
				FnMedia.downloadImage(BmpList.get(i).url_path, BmpList.get(i).loc_path);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Sent after the loop whatever the downloads returned, since their results are not
		// checked.
		mHandler.sendEmptyMessage(1);
	}
}
