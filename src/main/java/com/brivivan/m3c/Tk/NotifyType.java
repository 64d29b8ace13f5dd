/*
 * Holds at most one pending communication-type value, which one thread sets and another waits for
 * with a timeout. Setting replaces any value not yet taken. A wait that times out or is
 * interrupted yields 0, which neither PTLTYPE constant uses.
 */
package com.brivivan.m3c.Tk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NotifyType {

	protected ArrayBlockingQueue<Integer> NotifyCommType = new ArrayBlockingQueue<Integer>(1);

    //for notify comm type
    public static class PTLTYPE
    {
        public static final int REQUEST = 1;
        public static final int REPLY = 2;
    }
	
    
    public synchronized void ClearNotifyCommType(){
		NotifyCommType.clear();
    }
    public synchronized void SetNotifyCommType(int offer) {
        try {
        	// Clearing first makes room in the capacity-1 queue, so the offer succeeds and the
        	// newest value wins.
        	NotifyCommType.clear();
			NotifyCommType.offer(offer);
        } catch (Exception e) {
            System.out.println(" err : " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public Integer GetNotifyCommType(int milliSecond)
    {
    	Integer tmp = 0;
        try {
        	tmp = NotifyCommType.poll(milliSecond, TimeUnit.MILLISECONDS);
        	if(tmp==null)
        		tmp=0;
        } catch (Exception e) {
            System.out.println(" err : " + e.getMessage());
            e.printStackTrace();
        }
         return tmp;
    }    

}
