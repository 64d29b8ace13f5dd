/*
 * One decoded GIF frame, holding its bitmap and delay; nextFrame links frames into a singly linked
 * list.
 */
package com.brivivan.m3c.Gif;

import android.graphics.Bitmap;

public class GifFrame 
{
	// 构造方法
	public GifFrame(Bitmap im, int del) 
	{
		image = im;
		delay = del;
	}

	// 单帧的图像数据
	public Bitmap 		image;

	// 单帧时间间隔
	public int 			delay;

	// 下帧图片数据
	public GifFrame 	nextFrame = null;
}
