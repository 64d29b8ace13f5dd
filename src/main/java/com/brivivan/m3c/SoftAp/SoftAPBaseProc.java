/*
 * Base for SoftAP setup threads. The constructor creates the notify queue and at once starts a TCP
 * listener to the given IP. over() stops that listener and drops the reference, so a second call
 * does nothing.
 */
package com.brivivan.m3c.SoftAp;

import com.brivivan.m3c.Thread.SafeThread;

public class SoftAPBaseProc extends SafeThread
{
	public static String Tag = "SoftAPBaseProc" ;
	protected  SoftAPNotifyType mNotify = null;
	public  SoftAPTCPListener TCPListener = null;
	protected  SoftAPState mdstate = null ;
	public  SoftAPBaseProc(SoftAPState tmpMdState, String ip)
	{
		mdstate = tmpMdState;
		mNotify = new SoftAPNotifyType();
		TCPListener = new SoftAPTCPListener(ip);
		TCPListener.SafeStart();
	}
	
	public SoftAPNotifyType getNotify()
	{
		return mNotify;
	}
	
	
	public void over()
	{
		if ( TCPListener != null)
		{
			TCPListener.SafeStop();
			TCPListener = null;
		}
		
	}

}
