/*
 * A one-slot blocking queue hands the newest step result from the receiving thread to the waiting
 * setup thread. Setting replaces any pending value, so only the latest survives. Getting waits up
 * to the given time and returns 0 on timeout; 0 equals COMMTYPE.FREE and matches no reply step.
 */
package com.brivivan.m3c.SoftAp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SoftAPNotifyType
{
	protected ArrayBlockingQueue<Integer>  NotifyCommType;
	
	public static class PTLTYPE
	{
		public final static int REQUEST = 1;
		public final static int REPLY   = 2;
	}
	
	public SoftAPNotifyType()
	{
		// Capacity 1, so clearing just before offer guarantees the offer fits.
		NotifyCommType = new ArrayBlockingQueue<Integer>( 1 );
	}

	synchronized public void ClearNotifyCommType()
	{
		NotifyCommType.clear();
	}

	synchronized public void SetNotifyCommType( int commType )
	{
		try
		{
			NotifyCommType.clear();
			NotifyCommType.offer( commType );

		} catch (Exception err)
		{
			System.out.println(" err : " + err.getMessage());
			err.printStackTrace();
		}
	}

	public Integer GetNotifyCommType( int milliSecond )
	{
		Integer pData = 0;
		try
		{	
			pData = NotifyCommType.poll( milliSecond,
					TimeUnit.MILLISECONDS );
			if ( pData == null)
			{ 
				pData = 0;
			}
		} catch (Exception err)
		{
			System.out.println(" err : " + err.getMessage());
			err.printStackTrace();
		}
		return pData;
	}
}
