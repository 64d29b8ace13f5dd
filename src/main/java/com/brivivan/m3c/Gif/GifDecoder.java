package com.brivivan.m3c.Gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Splits a GIF into its frames and lets the platform decode each one: a frame is written out as a
 * GIF of its own (the file's screen and colours, the frame's control block and image) for
 * BitmapFactory, and drawn over the frames before it. The action hears parseOk(true, n) when frame
 * n (from 1) is ready, parseOk(true, -1) at the end, and parseOk(false, -1) when the data is no GIF.
 */
class GifDecoder {
	public static String Tag = "GifDecoder";

	private byte[] mData;
	private GifAction mAction;
	private GifFrame mFirst = null;
	private int mFrameCount = 0;

	GifDecoder(byte[] data, GifAction action) {
		mData = data;
		mAction = action;
	}

	GifFrame getFrames() {
		return mFirst;
	}

	int getFrameCount() {
		return mFrameCount;
	}

	void decode() {
		try {
			parse();
		} catch (RuntimeException e) {
			mFirst = null;
			mFrameCount = 0;
		}
		mAction.parseOk(mFrameCount > 0, -1);
	}

	private void parse() {
		byte[] d = mData;
		if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F')
			return;
		int width = u16(d, 6), height = u16(d, 8);
		int pos = 13 + colourTableSize(d[10]);
		int screenEnd = pos;
		int gceStart = -1;
		Bitmap canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBmp);
		GifFrame last = null;
		while (pos < d.length) {
			int block = d[pos] & 0xff;
			if (block == 0x21) {
				if ((d[pos + 1] & 0xff) == 0xf9)
					gceStart = pos;
				pos = skipSubBlocks(d, pos + 2);
			} else if (block == 0x2c) {
				int imageStart = pos;
				pos += 10 + colourTableSize(d[pos + 9]);
				pos = skipSubBlocks(d, pos + 1);
				int gceLen = gceStart >= 0 ? 8 : 0;
				byte[] one = new byte[screenEnd + gceLen + (pos - imageStart) + 1];
				System.arraycopy(d, 0, one, 0, screenEnd);
				if (gceStart >= 0)
					System.arraycopy(d, gceStart, one, screenEnd, gceLen);
				System.arraycopy(d, imageStart, one, screenEnd + gceLen, pos - imageStart);
				one[one.length - 1] = 0x3b;
				Bitmap image = BitmapFactory.decodeByteArray(one, 0, one.length);
				if (image != null)
					canvas.drawBitmap(image, 0, 0, null);
				int delay = gceStart >= 0 ? u16(d, gceStart + 4) * 10 : 0;
				GifFrame frame = new GifFrame(canvasBmp.copy(Bitmap.Config.ARGB_8888, false), delay > 0 ? delay : 100);
				if (last == null)
					mFirst = frame;
				else
					last.nextFrame = frame;
				last = frame;
				mFrameCount++;
				gceStart = -1;
				mAction.parseOk(true, mFrameCount);
			} else {
				break;	// 0x3b, the trailer
			}
		}
	}

	private static int colourTableSize(byte packed) {
		return (packed & 0x80) != 0 ? 3 * (1 << ((packed & 7) + 1)) : 0;
	}

	/** Past a run of sub-blocks that ends with an empty one. */
	private static int skipSubBlocks(byte[] d, int pos) {
		while ((d[pos] & 0xff) != 0)
			pos += (d[pos] & 0xff) + 1;
		return pos + 1;
	}

	private static int u16(byte[] d, int off) {
		return (d[off] & 0xff) | ((d[off + 1] & 0xff) << 8);
	}
}
