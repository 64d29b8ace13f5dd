/*
 * Callback that reports whether a GIF parse step succeeded, and for which frame index.
 */
package com.brivivan.m3c.Gif;

public interface GifAction 
{
	public void parseOk(boolean parseStatus, int frameIndex);
}
