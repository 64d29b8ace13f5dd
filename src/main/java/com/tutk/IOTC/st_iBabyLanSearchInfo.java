package com.tutk.IOTC;

/** One camera found by the LAN search: its camera id and address; Exist is set by the app when the camera is already added. */
public class st_iBabyLanSearchInfo {
	public String CamID;
	public String IP;
	public boolean Exist = false;

	public st_iBabyLanSearchInfo(String camId, String ip) {
		CamID = camId;
		IP = ip;
	}
}
