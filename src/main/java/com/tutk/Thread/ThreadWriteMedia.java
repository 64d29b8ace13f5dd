/*
 * Records camera media to a file on a background thread. The constructor prepares the output file
 * and the AoNiMediaRecord recorder. run waits until the camera has a session, then moves entries
 * from the shared Camera.MediaDataBuffer into the recorder as video or audio until isRunFlg
 * clears. It then releases the buffer and the recorder. isSave is set when recording starts and
 * cleared when it ends.
 */
package com.tutk.Thread;

import com.tutk.Codecs.AoNiMediaRecord;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.TkPcBuffer;

import java.io.File;

public class ThreadWriteMedia extends SafeThread{

	private AoNiMediaRecord record;
	private Camera mCamera;
	private AVChannel mAVChannel;
	/**
	 * Public, so other threads can see whether a recording is set up; startRecord sets it and run
	 * and stopRecord clear it.
	 */
	public boolean      isSave;
	
	public final static String Tag = "ThreadWriteMedia";
	
    /**
     * These defaults only last until InitSpsAndPps replaces them for a listed resolution.
     */
    private int         spsLen = 20;
    private int         ppsLen = 4;
    private int         width  = 640;
    private int         height = 368;
    private byte[]      sps, pps;
    
    private TkPcBuffer.BuffRead    writeBuf;
    private File        file;

	public ThreadWriteMedia(AVChannel av_ch, Camera cam, String path, int width, int height){
		mAVChannel      = av_ch;
		mCamera         = cam;
		startRecord(path, width, height);
		isSave          = true;
	}
	
	public void run() {
		// Polls every 100 ms, ending once mCamera.mSID is zero or more or the thread is told to
		// stop.
		while(isRunFlg & (mCamera.mSID < 0)){
			try {
	            synchronized (mCamera.mWaitObjectForConnected) {
	            	mCamera.mWaitObjectForConnected.wait(100);
	            }
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
		
		// Init is called only after the session wait, and DeInit is paired with it at the end of
		// run.
		Camera.MediaDataBuffer.Init();
        while(isRunFlg){
            try {
                writeBuf = Camera.MediaDataBuffer.take(10);
            } catch (InterruptedException e) {
                writeBuf = null;
            }
            // An empty take or an interrupt gives null, so the loop checks isRunFlg again instead
            // of writing.
            if(writeBuf == null){
                continue;
            }else{
                // type 1 is a video frame, anything else is audio
                if(writeBuf.type == 1){
                    // The key-frame flag is turned into 1 or 0 for the recorder, and the frame's
                    // duration is passed along.
                    record.WriteVideo(writeBuf.buf, writeBuf.len, (writeBuf.isIFrame)?1:0, writeBuf.duration);
                }else{
                    record.WriteAudio(writeBuf.buf, writeBuf.len, -1);
                }
            }
        }
        // Clearing the flag, releasing the buffer, then stopping the recorder happens only after
        // the loop, so no write can follow deInit.
        isSave = false;
        Camera.MediaDataBuffer.DeInit();
        stopRecord();
	}
	
    public void startRecord(String path, int width, int height){
    	try {
            file = new File(path);
            // Creates any missing parent folders before the file, since createNewFile needs them
            // to exist; errors are only printed.
            if(!file.getParentFile().exists()){
            	file.getParentFile().mkdirs();
            }
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    	this.width = width;
    	this.height = height;
    	// Must run before init, which receives the arrays and lengths it sets.
    	InitSpsAndPps();
    	// A recorder is reused if present; after stopRecord sets it to null, a new one is made.
    	if(record == null)
    		record = new AoNiMediaRecord();
        record.init(path, width, height, sps, spsLen, pps, ppsLen, 15);
        isSave = true;
    }
    
    /**
     * Picks a fixed pair of byte arrays and their lengths by exact width and height, for example
     * 1280 by 720 gives lengths 10 and 4; any other size leaves the fields as they were.
     */
    public void InitSpsAndPps(){
    	if(width == 320 && height == 208){
    		spsLen = 23;
    		ppsLen = 5;
    		sps = new byte[]{0x67, 0x4D, 0x40, 0x0D, (byte) 0x9A, 0x72, 0x02, (byte) 0x83, 0x74, 0x20, 0x00, 0x00, 0x03, 0x00, 0x20, 0x00, 0x00, 0x06, 0x51, (byte) 0xE2, (byte) 0x85, 0x32, 0x40};
    		pps = new byte[]{0x68, (byte) 0xEE, (byte) 0x89, 0x13, 0x20};
    	}else if(width == 640 && height == 352){
    		spsLen = 24;
    		ppsLen = 4;
    		sps = new byte[]{0x67, 0x4D, 0x40, 0x1E, (byte) 0xDA,  0x02, (byte) 0x80, (byte) 0xB6, (byte) 0xC0, 0x44, 0x00, 0x00, 0x03, 0x00, 0x04, 0x00, 0x00, 0x03, 0x00, (byte) 0xC8, 0x3C, 0x58, (byte) 0xBA, (byte) 0x80};
    		pps = new byte[]{0x68, (byte) 0xCF, 0x32, (byte) 0xC8};
    	}else if(width == 640 && height == 368){
    		spsLen = 20;
    		ppsLen = 4;
    		sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9,  0x18, 0x14, 0x05, (byte)0xF6, 0x02, (byte) 0xD4, 0x08, 0x08, 0X0A, (byte) 0x93, 0X0A, (byte) 0xd7, (byte) 0xbd, (byte) 0xf0, 0x10};
    		pps = new byte[]{0x28, (byte) 0xde, 0x09, (byte) 0xc8};
    	}else if(width == 640 && height == 480){
    		spsLen = 13;
    		ppsLen = 4;
    		sps = new byte[]{0x67, 0x42, 0x40, 0x1F, (byte) 0x96,  0x54, 0x05, 0x01, (byte) 0xED, 0x00, (byte)0xF3, (byte) 0x9E, (byte) 0xA0};
    		pps = new byte[]{0x68, (byte) 0xCE, 0x38, (byte) 0x80};
    	}else if(width == 720 && height == 480){
    		spsLen = 20;
    		ppsLen = 4;
    		sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9,  0x18, 0x16, (byte) 0x87, (byte) 0xB6, 0x02, (byte) 0xD4, 0x04, 0x04, 0X06, (byte) 0x93, 0X0A, (byte) 0xd7, (byte) 0xbd, (byte) 0xf0, 0x10};
    		pps = new byte[]{0x28, (byte) 0xde, 0x09, (byte) 0xc8};
    	}else if(width == 1280 && height == 720){
    		spsLen = 10;
    		ppsLen = 4;
    		sps = new byte[]{0x67, 0x64, 0x00,  0x28, (byte) 0xAC,   (byte) 0xE8, 0x05, 0x00, 0x5B, (byte) 0x90};
    		pps = new byte[]{0x68, (byte) 0xEE, 0x3C, 0x30};
    	}else if(width == 1920 && height == 1080){
    		spsLen = 11;
    		ppsLen = 4;
    		sps = new byte[]{0x67, 0x64, 0x00,  0x28, (byte) 0xAC,   (byte) 0xE8, 0x07,  (byte) 0x80, 0x22, 0x7E, 0x54};
    		pps = new byte[]{0x68, (byte) 0xEE, 0x3C, 0x30};
    	}
		
	}
    
    public void stopRecord(){
        isSave = false;
        // record is set to null after deInit, so startRecord must run again before any further
        // writes.
        record.deInit();
        record  = null;
        file    = null;
    }
}
