/*
 * Waits until the camera has both a session and this channel's AV index, then asks for audio
 * through the IO-control queue and loops reading frames. Only frames whose codec field matches one
 * of the two accepted values are decoded to PCM and written to an AudioTrack, which opens on the
 * first such frame. The loop ends when the thread is stopped, when the session or index is lost,
 * or when the remote side closes. The thread then asks the camera to stop audio if the channel is
 * still live, and releases the track.
 */
package com.tutk.Thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.decoder.util.DecG711;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

/**
 * Asks the TUTK camera for its audio (768), plays the G.711 frames it sends as 8 kHz mono 16-bit
 * PCM, takes the channel's audio codec from the frames, and asks it to stop (769) on exit.
 */
public class ThreadRecvAudio extends SafeThread {
	public static final String Tag = "ThreadRecvAudio";
	private static final int SAMPLE_RATE_IN_HZ = 8000;
	private static final int MAX_FRAME_SIZE = 640;

	private AVChannel mAVChannel;
	private Camera mCamera;
	private AudioTrack mAudioTrack;

	public ThreadRecvAudio(AVChannel avChannel, Camera camera) {
		super();
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}

	public void run() {
		// Woken by the connect thread's notifyAll or after a second; the index is checked as well
		// because the session can exist before the channel has started.
		while (isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0)) {
			try {
				synchronized (mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(1000);
				}
			} catch (Exception e) {
			}
		}
		if (!isRunFlg)
			return;

		mAVChannel.AudioBPS = 0;
		mCamera.sendIOCtrl(mAVChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));

		byte[] recvBuf = new byte[MAX_FRAME_SIZE];
		byte[] pcmBuf = new byte[MAX_FRAME_SIZE * 2];
		byte[] frmInfo = new byte[24];
		int[] frmNo = new int[1];
		while (isRunFlg) {
			int avIndex = mAVChannel.getAVIndex();
			if (mCamera.mSID < 0 || avIndex < 0)
				break;
			int nReadSize = AVAPIs.avRecvAudioData(avIndex, recvBuf, recvBuf.length, frmInfo, frmInfo.length, frmNo);
			if (nReadSize > 0) {
				mAVChannel.AudioBPS += nReadSize;
				// The codec id is read little-endian from the first two bytes of the frame info;
				// for example, bytes 0x8a, 0x00 give 0x8a.
				int codec = (frmInfo[0] & 0xff) | ((frmInfo[1] & 0xff) << 8);
				if (codec != 0x8f && codec != 0x8a)
					continue;
				mAVChannel.setAudioCodec(codec);
				DecG711.DecodeToPcm(recvBuf, nReadSize, pcmBuf, 0);
				// Each G.711 byte becomes one 16-bit sample, so nReadSize bytes give nReadSize * 2
				// PCM bytes; a full 640-byte frame fills pcmBuf and plays 80 ms at 8 kHz.
				if (openTrack())
					mAudioTrack.write(pcmBuf, 0, nReadSize * 2);
			} else if (nReadSize == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE
					|| nReadSize == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || nReadSize == AVAPIs.AV_ER_INVALID_SID) {
				break;
			} else {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}

		if (mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
			mCamera.sendIOCtrl(mAVChannel.getChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		Camera.AoNiLogI(Tag, "===ThreadRecvAudio exit===");
	}

	@SuppressWarnings("deprecation")
	private boolean openTrack() {
		if (mAudioTrack != null)
			return true;
		int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// On a size error no track opens and the frame is dropped; the next accepted frame tries
		// again.
		if (minBufSize == AudioTrack.ERROR_BAD_VALUE || minBufSize == AudioTrack.ERROR)
			return false;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
		mAudioTrack.play();
		return true;
	}
}
