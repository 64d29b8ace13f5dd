/*
 * Abstract camera base that keeps one device's name, UID, account, password, camera id and
 * firmware string, and answers feature queries by testing bits of the per-channel service type
 * from Camera. As an IOTC listener it parses control replies. A stream-list reply fills
 * mStreamDefs and starts each listed channel, and event messages raise mEventCount.
 * getSupportedStream reads the stream list and disconnect empties it, so the list reflects only
 * the latest reply on the current connection.
 */
package com.tutk.P2PCam264;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class MyCamera extends Camera implements IRegisterIOTCListener {
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	private String mCamId;
	private String mFirmwareVer;
	private int mEventCount = 0;
	private int mResolution = 1;

	/**
	 * Random per instance and not derived from the UID, so two objects for the same device report
	 * different getUUID values.
	 */
	private UUID mUUID = UUID.randomUUID();
	private List<AVIOCTRLDEFs.SStreamDef> mStreamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
	public int LastAudioMode;

	/**
	 * authvalue and p2ptype go through Integer.valueOf, so a null or non-numeric string throws
	 * NumberFormatException here; bing_type goes to the inherited mBindType unchanged.
	 */
	public MyCamera(String name, String uid, String acc, String pwd, String camid, String fwver, 
			String bing_type, String authvalue, String p2ptype) {
		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
		mCamId = camid;
		mFirmwareVer = fwver;
		mBindType = bing_type;
		mAuthvalue = Integer.valueOf(authvalue);
		mP2PType = Integer.valueOf(p2ptype);
	}
	
	public void disconnect() {
		super.disconnect();
		// Cleared after the base disconnect, so getSupportedStream returns an empty array until a
		// new stream-list reply arrives.
		mStreamDefs.clear();
	}

	public String getUUID() {
		return mUUID.toString();
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUID() {
		return mUID;
	}

	public void resetEventCount() {
		mEventCount = 0;
	}

	public int getEventCount() {
		return mEventCount;
	}

	public String getAcc() {
		return mAcc;
	}

	public String getPwd() {
		return mPwd;
	}

	public void setPwd(String pwd) {
		mPwd = pwd;
	}

	public String getCamId() {
		return mCamId;
	}

	public String getFirmwareVer() {
		return mFirmwareVer;
	}

	public String getBindType() {
		return mBindType;
	}

	public void setBindType(String bindType) {
		mBindType = bindType;
	}

	public void setResolution(int resolution) {
		mResolution = resolution;
	}

	public int getResolution() {
		return mResolution;
	}

	/**
	 * Copies the synchronized list into a fresh array, so callers can't change mStreamDefs through
	 * the result.
	 */
	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		AVIOCTRLDEFs.SStreamDef[] defs = new AVIOCTRLDEFs.SStreamDef[mStreamDefs.size()];
		for (int i = 0; i < defs.length; i++)
			defs[i] = mStreamDefs.get(i);
		return defs;
	}

	/**
	 * Each capability check is true when its bit is clear: a service type of 5 sets bits 1 and 4,
	 * so audio-in and pan-tilt report false while audio-out reports true.
	 */
	public boolean getAudioInSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 1L) == 0L;
	}

	public boolean getAudioOutSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 2L) == 0L;
	}

	public boolean getPanTiltSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 4L) == 0L;
	}

	public boolean getEventListSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 8L) == 0L;
	}

	public boolean getPlaybackSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 16L) == 0L;
	}

	public boolean getWiFiSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 32L) == 0L;
	}

	public boolean getEventSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 64L) == 0L;
	}

	public boolean getRecordSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 128L) == 0L;
	}

	public boolean getSDCardFormatSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 256L) == 0L;
	}

	public boolean getVideoFlipSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 512L) == 0L;
	}

	public boolean getEnvironmentModeSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 1024L) == 0L;
	}

	public boolean getMultiStreamSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 2048L) == 0L;
	}

	public int getAudioOutEncodingFormat(int avChannel) 
	{
		// Returns 141 when bit 4096 is clear and 139 when it is set.
		return ((getChannelServiceType(avChannel) & 4096L) == 0L ? 141 : 139);
	}

	public boolean getVideoQualitySettingSupport(int avChannel)
	{
		return (getChannelServiceType(avChannel) & 8192L) == 0L;
	}
	
	public boolean getDeviceInfoSupport(int avChannel)
	{
		return (getChannelServiceType(avChannel) & 16384L) == 0L;
	}

	//
	// IRegisterIOTCListener
	//
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// stream list: 4-byte count followed by 8-byte stream definitions
		if (avIOCtrlMsgType == 809) {
			// The old list is cleared before the length check, so a null or short reply still
			// empties it.
			mStreamDefs.clear();
			if (data == null || data.length < 4)
				return;
			int count = Packet.byteArrayToInt_Little(data, 0);
			// Clamps the declared count to the entries the payload holds: a 20-byte payload fits
			// (20-4)/8 = 2 entries, so a declared count of 5 reads only 2; a negative count reads
			// none.
			int maxCount = (data.length - 4) / 8;
			if (count > maxCount)
				count = maxCount;
			// Entries are stored and started only for channel 0 on a device whose multi-stream bit
			// is clear; otherwise the list stays empty.
			if (avChannel == 0 && getMultiStreamSupported(0)) {
				for (int i = 0; i < count; i++) {
					byte [] tmpStreamDefs = new byte[8];
					System.arraycopy(data, 4 + i * 8, tmpStreamDefs, 0, 8);
					AVIOCTRLDEFs.SStreamDef streamDef = new AVIOCTRLDEFs.SStreamDef(tmpStreamDefs);
					mStreamDefs.add(streamDef);
					// for start multChannel
					camera.start(streamDef.channel, mAcc, mPwd);
				}
			}
		}
		else if (avIOCtrlMsgType == 8191) {
			// The event type is a little-endian int at bytes 16 to 19, so at least 20 bytes are
			// needed.
			if (data == null || data.length < 20)
				return;
			int eventType = Packet.byteArrayToInt_Little(data, 16);
			if (eventType == 1) {
				// Types 1 and 3 raise the counter; 4 and any other type leave it unchanged, and
				// only resetEventCount sets it back to 0.
				mEventCount++;
			} else if (eventType == 4) {
				// not counted
			} else if (eventType == 3) {
				mEventCount++;
			}
		}
	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}
	
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int width, int height) {
	}

}
