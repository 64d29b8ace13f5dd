/*
 * Holds the setup data for one camera and launches the setup thread. StartM3CProc builds a
 * SoftAPM3CProc from the stored first pack data and camera IP, so setPackData1 and setCameraIP
 * must be called first. It then resets the shared SoftAPState to FREE and starts the thread.
 * setCommType updates both the shared state and the running thread's notify queue, which is how
 * replies wake the waiting thread. It needs StartM3CProc to have run, or ProcThread is null. The
 * other fields are plain stored values.
 */
package com.brivivan.m3c.SoftAp;

public class SoftAPM3CCore
{
	private  SoftAPState  mdstate   = null ;
	public SoftAPBaseProc    ProcThread = null;
	
	private String mPackData1       = null;
	private String mPackData2       = null;
	private String mCloudP2PUid     = null;
	private String mCloudP2PPwd     = null;
	private String mBindType        = null;
	private String mIP              = null;
	private String mCameraName      = null; 
	private String mCloudP2PType    = null;
	
	public SoftAPM3CCore() 
	{
		mdstate = new SoftAPState();
	}

	public void StartM3CProc(String ssid, String pwd)
	{
		
		ProcThread = new SoftAPM3CProc(mdstate,mPackData1,ssid,pwd,mIP);
		// Reset before start, so a step left over from an earlier run can't make SoftAPProcess
		// accept a stale reply.
		mdstate.setCommType(SoftAPState.COMMTYPE.FREE);
		ProcThread.SafeStart();
	}

	public SoftAPState getMdState()
	{
		return mdstate;
	}
	
	/**
	 * Wakes the setup thread if it is blocked in GetNotifyCommType on this process's notify
	 * object.
	 */
	private void SetNotifyCommType(int commType)
	{
		ProcThread.getNotify().SetNotifyCommType(commType);
	}
	
	public void setCommType(int commType)
	{
		getMdState().setCommType(commType);
		SetNotifyCommType(commType);
	}
	
	public void setPackData1(String data)
	{
		this.mPackData1 = data;
	}
	
	public String getPackData1()
	{
		return this.mPackData1;
	}
	
	public void setPackData2(String data)
	{
		this.mPackData2 = data;
	}
	
	public String getPackData2()
	{
		return this.mPackData2;
	}
	
	public void setCloudP2PUid(String uid)
	{
		this.mCloudP2PUid = uid;
	}
	
	public String getCloudP2PUid()
	{
		return this.mCloudP2PUid;
	}
	
	public void setCloudP2PPwd(String pwd)
	{
		this.mCloudP2PPwd = pwd;
	}
	
	public String getCloudP2PPwd()
	{
		return this.mCloudP2PPwd;
	}
	
	public void setBindType(String type)
	{
		this.mBindType = type;
	}
	
	public String getBindType()
	{
		return this.mBindType;
	}
	
	public void setCameraIP(String ip)
	{
		this.mIP = ip;
	}
	
	public String getCameraIP()
	{
		return this.mIP;
	}
	
	public void setCameraName(String name)
	{
		this.mCameraName = name;
	}
	
	public String getCameraName()
	{
		return this.mCameraName;
	}
	
	public void setCloudP2PType(String type)
	{
		this.mCloudP2PType = type;
	}
	
	public String getCloudP2PType()
	{
		return this.mCloudP2PType;
	}
	
	
}
