/*
 * Connects by TCP to the camera's IP on NetSoftAPBasePack.PORT and reads fixed 808-byte frames.
 * Each frame that parses as valid is passed to SoftAPProcess. isReady becomes true once connected,
 * and the setup thread polls it before sending. sendBuff writes on the same socket from that other
 * thread. Read errors, including the 4 s timeout, are logged and the loop retries after 32 ms
 * until the socket is closed or the run flag is cleared.
 */
package com.brivivan.m3c.SoftAp;

import android.util.Log;

import com.brivivan.m3c.Pack.SoftAp.AnsSoftAPDataPack;
import com.brivivan.m3c.Pack.SoftAp.NetSoftAPBasePack;
import com.brivivan.m3c.Thread.SafeThread;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class SoftAPTCPListener extends SafeThread
{
	private static final int  SOCKETPACKAGE_LENGTH = 808;
	private static final int  TCPSTPORT = NetSoftAPBasePack.PORT;
	public static String      Tag  = "SoftAPTCPListener" ;
	private ByteArrayInputStream in;
	private AnsSoftAPDataPack tmpBasePack;
	private String mDestIP = "";
	
	private Socket socket = null;
	public  boolean isReady = false;
	private DataOutputStream output = null;
	public SoftAPTCPListener(String ip)
	{
		mDestIP = ip; 
	}
	
	@Override
	public void run()
	{
		try
		{
			InetAddress serverAddr = InetAddress.getByName( mDestIP );
			socket = new Socket( serverAddr, TCPSTPORT );
			// Set straight after connect, before the read options, so the setup thread can start
			// sending at once.
			isReady = true;
			
			InputStream inputStream = socket.getInputStream();
            DataInputStream input = new DataInputStream(inputStream);
			socket.setSoTimeout(4000);
			int size = socket.getReceiveBufferSize();
			// Raises the receive buffer to at least 1 MiB (1024 * 1024 bytes); a larger existing
			// size is kept.
			if (size < 1024 * 1024)
			{
				socket.setReceiveBufferSize(1024 * 1024);
			}
			while (isRunFlg && socket != null)
			{
				byte[] tmpBuff = new byte[SOCKETPACKAGE_LENGTH];
				int len = 0;
				try
				{
					// readFully blocks until all 808 bytes have arrived, so one frame sent across
					// several TCP segments is read as a whole.
					input.readFully( tmpBuff, 0, SOCKETPACKAGE_LENGTH );
					len = SOCKETPACKAGE_LENGTH;
					
					Log.e( Tag, " len = "+ len );
				} catch ( IOException e )
				{
					e.printStackTrace();
					Log.e( Tag, " Error = "+ e.getMessage() );
					try
					{
						Thread.sleep( 32 );
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					// Skips the trailing sleep, since the error path has already slept 32 ms.
					continue ;
				}
				if( len == SOCKETPACKAGE_LENGTH)
				{
					in = new ByteArrayInputStream( tmpBuff );
					tmpBasePack = new AnsSoftAPDataPack(in);
					if ( tmpBasePack.valid )
					{
						SoftAPProcess.Proc( tmpBasePack );
						Log.e( Tag, " tmpBasePack.mCommand = "+ tmpBasePack.mCommand );
					} 
				} // if
				
				try
				{
					Thread.sleep( 32 );
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			} // while
			
			closeSocket();
		} // try
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e( Tag, " Error = "+ e.getMessage() );
		}
	}
	
	@Override
	public void SafeStop() 
	{
		// Closing first makes a blocked read fail and sets socket to null, which ends the read
		// loop on its next check.
		closeSocket();
		super.SafeStop();
	}

	private void closeSocket()
	{
		try
		{
			// Only a connected socket is shut down and cleared; once it is null, sendBuff and the
			// read loop stop using it.
			if ( socket != null && socket.isConnected() )
			{
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
				socket=null;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendBuff( byte[] buffer )
	{
		try
		{
			if( socket != null )
			{
				 // The output stream is made once and reused for every later write on this socket.
				 if (output == null)
				 {
					OutputStream outputStream = socket.getOutputStream();
					output = new DataOutputStream(outputStream);
				 }
				 output.write(buffer);
			}
		} // try
		catch(IOException ex)
		{
		    ex.printStackTrace();
		    Log.e( Tag, " IOException = "+ ex.getMessage() );
		}
	}
}
