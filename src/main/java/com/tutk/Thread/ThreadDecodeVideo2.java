package com.tutk.Thread;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

/**
 * Decodes the H.264 frames of a channel's VideoFrameQueue (both transports fill it), gives every
 * frame's pool slot back, counts VideoFPS, keeps the last picture for snapshots and hands each
 * picture to the listeners as I420 bytes and as a Bitmap. The decoder starts on an I-frame and
 * starts again on the next one after an error.
 */
public class ThreadDecodeVideo2 extends SafeThread {
	public static final String Tag = "ThreadDecodeVideo2";

	private AVChannel mAVChannel;
	private Camera mCamera;
	private H264Decoder mDecoder;
	private byte[][] mPlanes;
	private int mWidth;
	private int mHeight;

	public ThreadDecodeVideo2(AVChannel avChannel, Camera camera) {
		super();
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}

	public void run() {
		while (isRunFlg) {
			AVFrame frame = mAVChannel.VideoFrameQueue.removeHead();
			if (frame == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				continue;
			}
			Picture pic = null;
			try {
				if (mDecoder == null && frame.isIFrame())
					mDecoder = new H264Decoder();
				if (mDecoder != null)
					pic = decode(frame);
			} catch (Exception e) {
				Camera.AoNiLogI(Tag, "decode : " + e);
				mDecoder = null;
			} finally {
				Camera.videoDataBuffer.netBufFree(frame.getBufIndex());
			}
			if (pic != null) {
				mAVChannel.VideoFPS++;
				deliver(pic);
			}
		}
		Camera.AoNiLogI(Tag, "===ThreadDecodeVideo2 exit===");
	}

	private Picture decode(AVFrame frame) {
		ByteBuffer data = ByteBuffer.wrap(frame.frmData, 0, frame.getFrmSize());
		if (frame.isIFrame()) {
			VideoCodecMeta meta = mDecoder.getCodecMeta(data.duplicate());
			if (meta != null && (mPlanes == null || meta.getSize().getWidth() != mWidth
					|| meta.getSize().getHeight() != mHeight)) {
				mWidth = meta.getSize().getWidth();
				mHeight = meta.getSize().getHeight();
				mPlanes = Picture.create((mWidth + 15) & ~15, (mHeight + 15) & ~15, ColorSpace.YUV420).getData();
			}
		}
		if (mPlanes == null)
			return null;
		return mDecoder.decodeFrame(data, mPlanes);
	}

	/** The decoder's samples are centred on 0; the listeners get them as 0..255. */
	private void deliver(Picture pic) {
		int width = mWidth;
		int height = mHeight;
		int cw = width / 2;
		int ch = height / 2;
		byte[] i420 = new byte[width * height + 2 * cw * ch];
		int pos = 0;
		for (int p = 0; p < 3; p++) {
			byte[] plane = pic.getPlaneData(p);
			int stride = pic.getPlaneWidth(p);
			int w = p == 0 ? width : cw;
			int h = p == 0 ? height : ch;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++)
					i420[pos++] = (byte) (plane[y * stride + x] + 128);
			}
		}
		Bitmap bmp = toBitmap(i420, width, height);
		mAVChannel.LastFrame = bmp;
		for (IRegisterIOTCListener listener : mCamera.mIOTCListeners) {
			listener.receiveFrameYuvData(mCamera, mAVChannel.getChannel(), i420, width, height);
			listener.receiveFrameData(mCamera, mAVChannel.getChannel(), bmp);
		}
	}

	/** Full-range BT.601, as the H.264 pictures of the cameras are. */
	private static Bitmap toBitmap(byte[] i420, int width, int height) {
		int ySize = width * height;
		int cSize = (width / 2) * (height / 2);
		int[] argb = new int[ySize];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * (width / 2) + x / 2;
				int Y = i420[y * width + x] & 0xff;
				int U = (i420[ySize + c] & 0xff) - 128;
				int V = (i420[ySize + cSize + c] & 0xff) - 128;
				int r = clamp(Y + ((91881 * V) >> 16));
				int g = clamp(Y - ((22554 * U + 46802 * V) >> 16));
				int b = clamp(Y + ((116130 * U) >> 16));
				argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
