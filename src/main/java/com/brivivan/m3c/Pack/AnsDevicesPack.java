/*
 * Parses the device-list reply and rebuilds the camera core from it. On status 0 the data string
 * is decrypted into JSON, every camera is deleted from the core, and each camera_list entry is
 * added back. Each entry carries its decrypted P2P password, its auth value and its name, with
 * defaults filled in. The per-camera fields are overwritten on each pass and hold the last entry
 * read.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsDevicesPack extends NetBasePack
{
	public 		static 	String 	Tag 				= AnsDevicesPack.class.getSimpleName();
	public 		int 			mReturn;
	public 		String  		mMsg; 
	public      String			mCamid;
	public 		String 			mBing_type;
	public 		String 			mCamname;
	public 		String  		mP2p_uid;
	public 		String  		mP2p_provider;
	public 		String  		mP2p_password;
	public		String          mFirmware_version;
	public 		String  		mAuthvalue;
	
	/**
	 * Passed to addCamera as the view account for every camera.
	 */
	public	String              view_acc			    = "admin";
	public  String              mClientip;
	public  String              mCoreboard_version;
	public  String              mMethod;
	public  String              mAllow_log;
	public  String              mAllow_upgrade;
	public  String              mAlarm_type;
	public  String              mAlarm_num;
	public  String              mAuto_alarm;
	public  String              mBegin_alarm;
	public  String              mTotal_alarms;
	public  String              mActivate_time;
	public  String              mSend_time;
	public  String				mUid;
	public  String              mMac_addr;
	public  String              mShare_password;
	
	public AnsDevicesPack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			
			// data
			if(mReturn == 0)
			{
				String data = jsonobject.getString("data");
				
				// decrypt data
				String info = AES256Util.decryptForJson(data);

				// cameraJson
				JSONObject cameraJson = new JSONObject(info);
				JSONArray cameraArray = cameraJson.getJSONArray("camera_list");
				
				// Clearing comes before the loop, so a JSONException partway leaves the core with
				// only the cameras added before it.
				BriviVanApplication.getInstance().getBriviVanCameraCore().deleteAllCamera();
				
				for(int i = 0; i < cameraArray.length(); i++)
				{
					JSONObject camera	  	    = (JSONObject) cameraArray.get(i);
					mCamid        				= camera.getString("camid");
					mBing_type                  = camera.getString("bing_type"); 
					mCamname					= camera.getString("camname");
					mP2p_uid	        		= camera.getString("p2p_uid");
					mP2p_provider               = camera.getString("p2p_provider");
					mP2p_password   	        = camera.getString("p2p_new_password");
					
					//password
					mP2p_password 				= AES256Util.decryptpwd(mP2p_password);
					
					// A password that decrypts to null drops the camera, which is then not added
					// to the core.
					if(mP2p_password == null)
					{
						continue;
					}
					
					mFirmware_version           = camera.getString("firmware_version");  
					mAuthvalue                  = camera.getString("auth_value");
					
					// A JSON null read through getString comes back as the text "null", so both
					// checks test for it, and the auth value then defaults to "0".
					if(mAuthvalue == null || mAuthvalue.equals("null"))
					{
						mAuthvalue = "0";
					}
					
					// A camera without a name is stored under its camid, so name "null" with camid
					// C1 becomes C1.
					if(mCamname == null || mCamname.equals("null"))
					{
						mCamname = mCamid;
					}
					
					// Arguments in order are name, UID, view account, password, camid, firmware,
					// bind type, auth value and provider.
					BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera(mCamname, 
																				 mP2p_uid,
																				 view_acc,
																				 mP2p_password,
																				 mCamid,
																				 mFirmware_version,
																				 mBing_type,
																				 mAuthvalue,
																				 mP2p_provider);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
