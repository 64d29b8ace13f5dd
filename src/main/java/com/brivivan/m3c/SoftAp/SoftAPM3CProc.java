/*
 * Runs the camera setup dialogue over the TCP listener. It polls once a second, up to 30 times,
 * for the listener to connect. Then it sends a packet request, the Wi-Fi SSID and password, and
 * the UTC offset, in that order. Before each step it sets the shared state to that step and clears
 * the notify queue, so only the matching reply can wake it. Replies arrive through SoftAPProcess
 * and SoftAPM3CCore.setCommType. At the end it stops the listener and broadcasts that install is
 * over.
 */
package com.brivivan.m3c.SoftAp;

import android.annotation.SuppressLint;

import com.brivivan.m3c.Pack.SoftAp.NetSoftAPBasePack;
import com.brivivan.m3c.Pack.SoftAp.ReqSoftAPDataPack;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.FmBroadcastSender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SoftAPM3CProc extends SoftAPBaseProc
{
	public static String Tag = "SoftAPM3CProc" ;
	private String mUser_id = BriviVanApplication.getInstance().getBriviVanUserCore().getUserID();
	private String mPackData = "";
	private String mSSID = "";
	private String mPWD = "";
	private int TIME_OUT = 30;
	public  SoftAPM3CProc(SoftAPState tmpMdState,String packdata, String ssid, String pwd, String ip)
	{
		super(tmpMdState, ip);
		mPackData = packdata;
		mSSID = ssid;
		mPWD = pwd;
	}
	
	@Override
	public void run()
	{
		int i = 0;
		int count = 0;
		while (true)
		{
			if (TCPListener.isReady)
			{
				mNotify.ClearNotifyCommType();
				mdstate.setCommType(SoftAPState.COMMTYPE.REQUEST_PACKET);
				// Up to three tries, each waiting 2 s. If no RESPONSE_PACKET comes after the third
				// try (about 6 s), the listener is stopped and the thread ends without sending
				// Wi-Fi or broadcasting completion.
				for (i = 0; i < 3; i++)
				{	
					ReqSoftAPDataPack Packet = new ReqSoftAPDataPack((byte) NetSoftAPBasePack.CDINET_AP_REQUEST_PACKET, mUser_id,mPackData);
					TCPListener.sendBuff(Packet.getData());
					int retcmdType = mNotify.GetNotifyCommType(2000);
					if( retcmdType == SoftAPState.COMMTYPE.RESPONSE_PACKET)
					{
						break;
					}
					if (i == 2) 
					{
						// M3C连接超时
						over();
						return;
					}
				}
				
				// Carries on even without a reply, the camera may still join the network
				mNotify.ClearNotifyCommType();
				mdstate.setCommType(SoftAPState.COMMTYPE.SEND_WIFI);
				for (i = 0; i < 3; i++)
				{	
					// SSID and password are joined by a newline into one payload, e.g.
					// "home\nsecret".
					ReqSoftAPDataPack Packet = new ReqSoftAPDataPack((byte) NetSoftAPBasePack.SEND_WIFI, mUser_id, mSSID + "\n" + mPWD);
					TCPListener.sendBuff(Packet.getData());
					int retcmdType = mNotify.GetNotifyCommType(2000);
					if( retcmdType == SoftAPState.COMMTYPE.RESPONSE_WIFI)
					{
						break;
					}
				}
				
				mNotify.ClearNotifyCommType();
				mdstate.setCommType(SoftAPState.COMMTYPE.SET_UTC);
				// Command byte 7 has the same value as COMMTYPE.SET_UTC. It is sent once, and the
				// result of the 3 s wait is ignored, so setup finishes whether or not RESPONSE_UTC
				// arrives.
				ReqSoftAPDataPack Packet = new ReqSoftAPDataPack((byte) 7, mUser_id, getSystemUTC());
				TCPListener.sendBuff(Packet.getData());
				mNotify.GetNotifyCommType(3000);
				
				over();
				FmBroadcastSender.onInstallSoftApOver(BriviVanApplication.getInstance());
				break;	
			}

			try
			{
				sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			count++;
			// TIME_OUT counts 1 s sleeps, so about 30 s without a connection ends the thread
			// through over(), with no completion broadcast.
			if (count == TIME_OUT)
			{
				over();
				break;
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getSystemUTC()
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());    
        Date currentLocalTime = calendar.getTime();    
        // The pattern "Z" formats only the offset of the formatter's default (device) time zone;
        // the GMT calendar has no effect, since a Date carries no zone.
        DateFormat date = new SimpleDateFormat("Z");    
        String localTime = date.format(currentLocalTime);   // "+0800"    
        return localTime;
	}
}
