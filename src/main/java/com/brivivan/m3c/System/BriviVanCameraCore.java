/*
 * Keeps the in-memory camera registry: a list of camera objects and a parallel list of DeviceInfo
 * records, plus a local database reached through DatabaseManager. addCamera writes to all three
 * and rejects a repeated camera id. Lookups match on both device UID and camera id, and the
 * deletes remove the entry from each list and the database row. Adding a camera does not connect
 * it; connectToAllCamera or connectToCamera register the listener and open the session.
 */
package com.brivivan.m3c.System;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DatabaseManager;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.MySYunCamera;
import com.tutk.P2PCam264.MyTutkCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanCameraCore {
	public String Tag = "BriviVanCameraCore";
	private MyCamera mCamera=null;
	/**
	 * synchronizedList guards single calls only, so a caller iterating this list, which
	 * getMyCameraList hands out directly, must synchronize on it.
	 */
	private List<MyCamera> CameraList = Collections.synchronizedList(new ArrayList<MyCamera>());
	private List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	private DatabaseManager manager;

	public BriviVanCameraCore(){
		manager = new DatabaseManager(BriviVanApplication.getInstance().getContext());
	}
	
	public List<MyCamera> getMyCameraList(){
		return CameraList;
	}
	
	public List<DeviceInfo> getMyDeviceList(){
		return DeviceList;
	}

	/**
	 * Returns null and changes nothing when a camera with this camid is already listed. p2ptype
	 * must be numeric text: 1 creates a MySYunCamera and any other number a MyTutkCamera. The new
	 * camera takes its resolution from the local database, and its DeviceInfo takes the stored
	 * snapshot.
	 */
	public MyCamera addCamera(String camname, String uid, String view_acc,
			String pwd, String camid, String fwver, String bing_type,
			String authvalue, String p2ptype){
		MyCamera createCamera = null;
		if(isExist(camid)){
			return null;
		}
		if(Integer.valueOf(p2ptype).intValue() == 1){
			createCamera = new MySYunCamera(camname, uid, view_acc, pwd, camid, fwver, bing_type, authvalue, p2ptype);
		}else{
			createCamera = new MyTutkCamera(camname, uid, view_acc, pwd, camid, fwver, bing_type, authvalue, p2ptype);
		}
		DeviceInfo devInfo = new DeviceInfo(0L, createCamera.getUUID(), camname, uid, view_acc, pwd, "", 0, 0, null, camid);
		createCamera.LastAudioMode = 1;
		CameraList.add(createCamera);
		DeviceList.add(devInfo);
		// Writes or updates the database row before the resolution and snapshot are read back for
		// this camera.
		int resolution = addDeviceToLocalDB(camname, uid, view_acc, pwd, camid, fwver, bing_type);
		createCamera.setResolution(resolution);
		devInfo.Snapshot = manager.queryDeviceSnapshotByCamID(camid);
		return createCamera;
	}

	/**
	 * Registers the listener on every camera but skips connecting the one at position curIdx. With
	 * four cameras and curIdx 2, cameras 0, 1 and 3 are connected; a curIdx of -1 connects all of
	 * them.
	 */
	public void connectToAllCamera(IRegisterIOTCListener mainActivity, int curIdx){
		int cnt = 0;
		for (MyCamera camera : CameraList) {
			camera.registerIOTCListener(mainActivity);
			if(cnt != curIdx){
				connectToCamera(camera);
			}
			cnt++;
		}
	}
	
	/**
	 * Opens the session with the current user's id, starts channel 0 with the view account, then
	 * queues the two requests below.
	 */
	public void connectToCamera(MyCamera camera){
		if(camera != null){
			camera.connect(camera.getUID(),camera.getPwd(), camera.getCamId(), BriviVanApplication.getInstance().getBriviVanUserCore().getUserID());
			camera.start(0, camera.getAcc(), camera.getPwd());
			// request device info, then the audio output format
			camera.sendIOCtrl(0, 816,
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		    camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		}
	}
	
	/**
	 * Returns the match at once. If its session is not connected, the connect runs on a new
	 * thread, so the returned camera may still be connecting. The local copy is captured because
	 * the mCamera field can change on a later call.
	 */
	public MyCamera connectToCamera(String mDevUID, String mCamId, IRegisterIOTCListener mainActivity){
		mCamera=null;
		for (MyCamera camera : CameraList) {
			if(mDevUID.equals(camera.getUID()) && mCamId.equals(camera.getCamId())){
				mCamera=camera;
				break;
			}
		}
		if(mCamera != null){
			mCamera.registerIOTCListener(mainActivity);
			if (!mCamera.isSessionConnected()) {
				final MyCamera found = mCamera;
				new Thread(new Runnable() {
					@Override
					public void run() {
						connectToCamera(found);
					}
				}).start();
			}
		}
		return mCamera;
	}
	
	public DeviceInfo getDeviceInfo(String devuid, String camid){
		for(DeviceInfo info : DeviceList){
			if(devuid.equals(info.UID) && camid.equals(info.CamId)){
				return info;
			}
		}
		return null;
	}
	
	public MyCamera getMyCamera(String devuid, String camid){
		for(MyCamera camera : CameraList){
			if(devuid.equals(camera.getUID()) && camid.equals(camera.getCamId())){
				return camera;
			}
		}
		return null;
	}
	
	public void deleteCamera(String devuid, String camid){
		for (MyCamera camera : CameraList) {
			if(devuid.equals(camera.getUID()) && camid.equals(camera.getCamId())){
				camera.disconnect();
				camera.mIOTCListeners.clear();
				// The break right after remove is required: advancing the for-each iterator after
				// the list changed would throw ConcurrentModificationException.
				CameraList.remove(camera);
				break;
			}
		}
		for(DeviceInfo info : DeviceList){
			if(devuid.equals(info.UID) && camid.equals(info.CamId)){
				DeviceList.remove(info);
				break;
			}
		}
		// The database row is removed by camid even when no listed entry matched.
		manager.removeDeviceByCamID(camid);
	}
	
	public void deleteCamera(String camid){
		for (MyCamera camera : CameraList) {
			if(camid.equals(camera.getCamId())){
				camera.disconnect();
				camera.mIOTCListeners.clear();
				CameraList.remove(camera);
				break;
			}
		}
		for(DeviceInfo info : DeviceList){
			if(camid.equals(info.CamId)){
				DeviceList.remove(info);
				break;
			}
		}
		manager.removeDeviceByCamID(camid);
	}
	
	/**
	 * Empties both lists but leaves the local database rows in place.
	 */
	public void deleteAllCamera(){
		for(MyCamera camera : CameraList){
            camera.disconnect();
			camera.mIOTCListeners.clear();
		}
		if(CameraList != null){
			CameraList.clear();
		}
		if(DeviceList != null){
			DeviceList.clear();
		}
	}
	
	/**
	 * Renames only the in-memory copies; the database row keeps the old name until
	 * addDeviceToLocalDB updates it.
	 */
	public void changeCameraName(String devuid, String camid, String camname){
		for(DeviceInfo info : DeviceList){
			if(devuid.equals(info.UID) && camid.equals(info.CamId)){
				info.NickName = camname;
				break;
			}
		}
		for(MyCamera camera : CameraList){
			if(devuid.equals(camera.getUID()) && camid.equals(camera.getCamId())){
				camera.setName(camname);
				break;
			}
		}
	}
	
	/**
	 * queryDeviceInfoExist gives -1 for an unknown camid and otherwise the stored resolution. A
	 * known camera has its fields updated and its stored resolution, for example 2, returned
	 * unchanged. An unknown one gets a new row with resolution 1, and 1 is returned.
	 */
	public int addDeviceToLocalDB(String camname, String uid, String view_acc,
			String pwd, String camid, String fwver, String bing_type){
		int resolution = manager.queryDeviceInfoExist(camid);
		if(resolution != -1){
    		manager.updateDeviceInfoByCamID(camname, uid, view_acc, pwd, camid, fwver, bing_type);
    	}else{
    		resolution = 1; // default resolution for a new device
    		manager.addDevice(camname, uid, view_acc, pwd, camid, fwver, bing_type, resolution);
    	}
    	return resolution;
	}
	
	public void deleteFromLocalDB(String camid){
		manager.removeDeviceByCamID(camid);
	}
	
	public void updateDeviceResolutionByCamID(String camid, int resolution){
		manager.updateDeviceResolutionByCamID(camid, resolution);
	}
	
	public String getCameraNameByCameraId(String camid){
		for (MyCamera camera : CameraList) {
			if(camid.equals(camera.getCamId())){
				return camera.getName();
			}
		}
    	return null;
	}
	
	/**
	 * Matches by camid only, through the name lookup.
	 */
	private boolean isExist(String camid){
		if(CameraList.size() != 0 && getCameraNameByCameraId(camid) != null){
			return true;
		}else{
			return false;
		}
	}
	
	public void clearAll(){
		
	}
}
