/*
 * Holds the current setup step, shared by the setup thread and the reply handler, as one of the
 * COMMTYPE ints, starting at FREE. Each reply constant is its request plus one, e.g. SET_UTC 7 and
 * RESPONSE_UTC 8.
 */
package com.brivivan.m3c.SoftAp;

public class SoftAPState
{
	public static String Tag = "SoftAPState" ;
	private int CommType = COMMTYPE.FREE;
	public static class COMMTYPE
	  {
		public final static int       FREE             = 0;
		public final static int       REQUEST_PACKET   = 1;
		public final static int       RESPONSE_PACKET  = 2;
		public final static int       SEND_WIFI        = 3;
		public final static int       RESPONSE_WIFI    = 4;
		public final static int       REQUEST_SCAN     = 5;
		public final static int       RESPONSE_SCAN    = 6;
		public final static int       SET_UTC          = 7;
		public final static int       RESPONSE_UTC     = 8;
				
	  }
	public  int getCommType() {
		return CommType;
	}
	public  void setCommType(int CommType) {
		this.CommType = CommType;
	}

}
