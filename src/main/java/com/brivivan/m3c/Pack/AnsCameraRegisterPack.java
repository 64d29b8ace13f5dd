/*
 * Parses a camera-registration reply. On status 0 it decrypts the data payload and reads the
 * camera id, P2P settings, firmware version, message and name from it. The P2P password is then
 * decrypted a second time with AES256Util.decryptpwd. The first missing key stops parsing, so
 * fields after it stay null.
 */
package com.brivivan.m3c.Pack;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsCameraRegisterPack extends NetBasePack
{
	public 		int 	mReturn;
	public 		String  mMsg;
	public 		String 	mInit_string;
	public 		String 	mCamId;
	public 		String 	mP2PUid;
	public 		String 	mP2PPwd;
	public 		String 	mP2PType;
	public 		String 	mBindType;
	public 		String 	mFirmwareVersion;
	public 		String 	mMessage;
	public 		String 	mCamName;
	
	public AnsCameraRegisterPack (JSONObject jsonobject)
	{
		try 
		{
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
			
			// data
			if(mReturn == 0)
			{
				// data is encrypted JSON that is decrypted with decryptForJson before the fields
				// are read.
				String data = jsonobject.getString("data");
				
				// decrypt data
				String info = AES256Util.decryptForJson(data);
				
				JSONObject succjson 	= new JSONObject(info);
				
				mInit_string         = succjson.getString("init_string");
				mCamId               = succjson.getString("camid");
				mP2PUid              = succjson.getString("p2p_uid");
				// The raw value is held only until the next line replaces it with the decryptpwd
				// result.
				mP2PPwd              = succjson.getString("p2p_new_password");
				mP2PPwd				 = AES256Util.decryptpwd(mP2PPwd);
				mP2PType			 = succjson.getString("p2p_provider");
				// The key is spelled bing_type, the same key AnsDevicesPack reads.
				mBindType			 = succjson.getString("bing_type");
				mFirmwareVersion     = succjson.getString("firmware_version");
				mMessage			 = succjson.getString("message");
				mCamName			 = succjson.getString("camname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
