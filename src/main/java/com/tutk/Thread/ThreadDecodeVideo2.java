package com.tutk.Thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes the H.264 frames of a channel's VideoFrameQueue (both transports fill it) with the
 * platform decoder, gives every frame's pool slot back, counts VideoFPS and hands each picture to
 * the listeners as I420 bytes and as a Bitmap.
 */
public class ThreadDecodeVideo2 extends SafeThread {
	public static final String Tag = "ThreadDecodeVideo2";
	private static final String MIME_AVC = "video/avc";
	private static final long DEQUEUE_TIMEOUT_US = 10000;

	private AVChannel mAVChannel;
	private Camera mCamera;
	private MediaCodec mCodec;
	private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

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
			try {
				// the decoder starts on an I-frame
				if (mCodec == null && frame.isIFrame())
					mCodec = createDecoder();
				if (mCodec != null)
					queueFrame(frame);
			} catch (Exception e) {
				Camera.AoNiLogI(Tag, "decode : " + e);
				releaseDecoder();
			} finally {
				Camera.videoDataBuffer.netBufFree(frame.getBufIndex());
			}
			try {
				if (mCodec != null)
					drainPictures();
			} catch (Exception e) {
				Camera.AoNiLogI(Tag, "output : " + e);
				releaseDecoder();
			}
		}
		releaseDecoder();
		Camera.AoNiLogI(Tag, "===ThreadDecodeVideo2 exit===");
	}

	private MediaCodec createDecoder() throws Exception {
		MediaCodec codec = MediaCodec.createDecoderByType(MIME_AVC);
		codec.configure(MediaFormat.createVideoFormat(MIME_AVC, 1920, 1080), null, null, 0);
		codec.start();
		return codec;
	}

	private void queueFrame(AVFrame frame) {
		int index = mCodec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
		if (index < 0)
			return;
		ByteBuffer in = mCodec.getInputBuffer(index);
		in.clear();
		in.put(frame.frmData, 0, frame.getFrmSize());
		mCodec.queueInputBuffer(index, 0, frame.getFrmSize(), frame.getTimeStamp() * 1000, 0);
	}

	private void drainPictures() {
		int index;
		while ((index = mCodec.dequeueOutputBuffer(mInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
			if (index < 0)
				continue;
			Image image = mCodec.getOutputImage(index);
			if (image != null) {
				int width = image.getWidth();
				int height = image.getHeight();
				byte[] i420 = toI420(image, width, height);
				image.close();
				mAVChannel.VideoFPS++;
				deliver(i420, width, height);
			}
			mCodec.releaseOutputBuffer(index, false);
		}
	}

	private void deliver(byte[] i420, int width, int height) {
		Bitmap bmp = toBitmap(i420, width, height);
		for (IRegisterIOTCListener listener : mCamera.mIOTCListeners) {
			listener.receiveFrameYuvData(mCamera, mAVChannel.getChannel(), i420, width, height);
			if (bmp != null)
				listener.receiveFrameData(mCamera, mAVChannel.getChannel(), bmp);
		}
	}

	/** Copies the three planes of a YUV_420_888 picture, whatever their strides. */
	private static byte[] toI420(Image image, int width, int height) {
		byte[] out = new byte[width * height * 3 / 2];
		int pos = 0;
		Image.Plane[] planes = image.getPlanes();
		for (int p = 0; p < 3; p++) {
			int w = p == 0 ? width : width / 2;
			int h = p == 0 ? height : height / 2;
			ByteBuffer buf = planes[p].getBuffer();
			int rowStride = planes[p].getRowStride();
			int pixelStride = planes[p].getPixelStride();
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++)
					out[pos++] = buf.get(y * rowStride + x * pixelStride);
			}
		}
		return out;
	}

	private static Bitmap toBitmap(byte[] i420, int width, int height) {
		int ySize = width * height;
		int cSize = ySize / 4;
		byte[] nv21 = new byte[ySize + 2 * cSize];
		System.arraycopy(i420, 0, nv21, 0, ySize);
		for (int i = 0; i < cSize; i++) {
			nv21[ySize + 2 * i] = i420[ySize + cSize + i];		// V
			nv21[ySize + 2 * i + 1] = i420[ySize + i];			// U
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
		byte[] bytes = jpeg.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private void releaseDecoder() {
		if (mCodec != null) {
			try {
				mCodec.stop();
			} catch (Exception e) {
			}
			mCodec.release();
			mCodec = null;
		}
	}
}
