/*
 * Binds a UDP socket on a fixed port and listens on it for camera answers. It also starts a helper
 * thread that sends a request packet from the same socket once a second. It stops at the first
 * answer that parses as valid, has state 0 and has a non-empty camera id. That answer's id, IP,
 * port and P2P type go to the supplied Handler as a message with what = 1. Then the sender thread
 * is stopped and the socket closed. The sender depends on BroadcastServerSocket, so
 * SendBroadcastBufDirect sends nothing until run has bound it.
 */
package com.brivivan.m3c.Socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivivan.m3c.Pack.SoftAp.AnsBroadcastDataPack;
import com.brivivan.m3c.Pack.SoftAp.ReqBroadcastDataPack;
import com.brivivan.m3c.Thread.SafeThread;
import com.brivivan.m3c.Tk.TkNetSocketOpt;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class CdiNetBroadcastListener extends SafeThread
{
	private static final int  BROADCASTPORT = 3759;
	private ByteArrayInputStream in;
	private DatagramSocket       BroadcastServerSocket;
	private Handler					   SearchHandler;
	public static String       Tag  = "CdiNetBroadcastListener" ;
	public CdiNetBroadcastListener( Handler hand)
	{
       this.SearchHandler = hand;
	}
	
	public DatagramSocket getBroadcastServerSocket() {
		return BroadcastServerSocket;
	}

	public void run()
	{
		try
		{
			BroadcastServerSocket = new DatagramSocket(BROADCASTPORT);
			// The 2000 ms timeout makes receive throw regularly, so the loop gets a chance to
			// re-check isRunFlg instead of blocking forever; the exception is caught and printed
			// below.
			BroadcastServerSocket.setSoTimeout(2000);
		}
		catch (Exception err)
		{
			System.out.println(Tag + " err : " + err.getMessage());
			err.printStackTrace();
			// If binding fails, for example because the port is taken, the thread ends without
			// starting the sender and without notifying the handler.
			return;
		}
		sendBroadcastThread tmpSendThread = new sendBroadcastThread();
		tmpSendThread.SafeStart();
		// Keep listening until the first valid camera answer arrives
		while (isRunFlg)
		{
			try
		    {
				// A fresh 200-byte buffer for each datagram; DatagramSocket cuts longer datagrams
				// to 200 bytes.
				byte[] RecBuffer = new byte[200];
				DatagramPacket RecDataPacket = new DatagramPacket(RecBuffer,
						RecBuffer.length);
				BroadcastServerSocket.receive(RecDataPacket);
				in = new ByteArrayInputStream( RecDataPacket.getData() );
				AnsBroadcastDataPack ansbroadcast = new AnsBroadcastDataPack( in );
				if( ansbroadcast.valid )
				{
					if( ansbroadcast.mState == 0)
					{
						if( ansbroadcast.mCam_id != null && !ansbroadcast.mCam_id.equals(""))
						{
							Bundle bundle = new Bundle(); 
			                bundle.putString("cam_id", ansbroadcast.mCam_id);  
			                bundle.putString("cam_ip", ansbroadcast.mIp); 
			                bundle.putInt   ("cam_port", ansbroadcast.mPort); 
			                bundle.putInt   ("p2p_type", ansbroadcast.mP2PType); 
							Message msg = null;
							msg = SearchHandler.obtainMessage();  
							msg.what=1;  
							msg.setData(bundle) ;  
							SearchHandler.sendMessage(msg); 
							TkNetSocketOpt.ViperLogI(Tag,"  SearchHandrer.sendMessage.");
							// Only the first matching camera is reported; leaving here skips
							// straight to stopping the sender and closing the socket.
							break;
						} // if
					}
				} // if
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
		}
		
		if( tmpSendThread != null)
			tmpSendThread.SafeStop();
		
		if( BroadcastServerSocket != null)
			BroadcastServerSocket.close();
		TkNetSocketOpt.ViperLogI(Tag,"  run end.");
	}
	
	
	private class sendBroadcastThread extends SafeThread
	{
		public sendBroadcastThread()
		{
		
		}
		
		@Override
		public void run()
	    {
		   while( isRunFlg)
		   {
			   // The destination is fetched again on every pass rather than cached once.
			   String destip = TkNetSocketOpt.getBroadcastIpAddr();
			   ReqBroadcastDataPack broadPacket = new ReqBroadcastDataPack();
			   SendBroadcastBufDirect(destip, BROADCASTPORT, broadPacket.getData());
				try
				{
					sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
		   } // while
	    }
	}
	
	public void SendBroadcastBufDirect(String DestIP,int DestPort, byte[] data)
	{
		try
		{
			// Skips the send when run has not yet bound the socket, or when no destination IP or
			// port is given.
			if (BroadcastServerSocket != null && DestIP != null && DestPort != 0)
			{
				DatagramPacket Packet = new DatagramPacket(data, data.length,
						InetAddress.getByName(DestIP), DestPort);
				BroadcastServerSocket.send(Packet);
			}
		} catch (Exception err)
		{
			TkNetSocketOpt.ViperLogI(Tag, "SendBroadcast error");
		}
	}
}
