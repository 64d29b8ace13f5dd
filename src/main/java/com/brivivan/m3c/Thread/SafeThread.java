package com.brivivan.m3c.Thread;

/** The cloud threads' SafeThread: the same start and stop, with the retry count of a request. */
public class SafeThread extends com.tutk.Thread.SafeThread {
	public static final int NET_MAX_TIMES = 3;
}
