/*
 * Records microphone audio and sends it to the camera as G.711 over its own AV server channel. run
 * claims a free session channel, announces it with control 848, and retries avServStart until it
 * succeeds or the thread is stopped. A recorder is created only for codec 0x8f or 0x8a. Each
 * 320-byte PCM read updates the amplitude value, is encoded, and is sent with a frame header
 * before a short sleep. SafeStop exits the server channel and sends control 849, while run's own
 * cleanup releases the recorder, the server index and the channel.
 */
package com.tutk.Thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.encoder.util.EncG711;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;

public class ThreadSendAudio extends SafeThread{
	
	private static String Tag = "ThreadSendAudio";
	private AVChannel mAVChannel = null;
	private Camera mCamera;
	
	private int avIndexForSendAudio = -1;
	private int chIndexForSendAudio = -1;
	
	private static final int SAMPLE_RATE_IN_HZ = 8000;

	private double sDataMax = 0;
	private AudioRecord recorder = null;

	private static final double EMA_FILTER = 0.6;

	private double mEMA = 0.0;

	public ThreadSendAudio(AVChannel avChannel, Camera camera)
	{
		this.mAVChannel = avChannel;
		this.mCamera = camera;
	}
	
	public void SafeStop()
	{
		if(mCamera.mSID >= 0)
		{
			if (chIndexForSendAudio >= 0) {
				AVAPIs.avServExit(mCamera.mSID, chIndexForSendAudio);
				mCamera.sendIOCtrl(mAVChannel.mChannel, 849,
						AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio));
			}
		}
		
		super.SafeStop();
	}
	
	public void run() {
		
		super.run();
		if (mCamera.mSID >= 0) {
			boolean bInitSpeexEnc = false;
			boolean bInitG711Enc = false;
			boolean bInitADPCM = false;
			boolean bInitPCM = false;
			int nMinBufSize = 0;
			
			chIndexForSendAudio = IOTCAPIs.IOTC_Session_Get_Free_Channel(mCamera.mSID);
			if (chIndexForSendAudio >= 0) {
				
				mCamera.sendIOCtrl(mAVChannel.mChannel, 848, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio));
				
				do {
					
					if(!isRunFlg)
						break;
					
					// Retries with no delay until a server index comes back or isRunFlg clears;
					// each failed attempt logs its return code.
					avIndexForSendAudio = AVAPIs.avServStart(mCamera.mSID, null, null, 60, 0, chIndexForSendAudio);
					if(avIndexForSendAudio >= 0)
						break;
					
					Camera.AoNiLogI(Tag, "avServerStart(" + mCamera.mSID + ", " + chIndexForSendAudio + ") : "+ avIndexForSendAudio);
					
				}while(true);
				
				if(isRunFlg && (mAVChannel.getAudioCodec() == 0x8f || mAVChannel.getAudioCodec() == 0x8a))
				{
					bInitG711Enc = true;
					// The recorder buffer is twice the platform minimum for 8 kHz mono 16-bit
					// input.
					nMinBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
				}
				
				recorder = null;
				
				if(isRunFlg && (bInitADPCM || bInitG711Enc || bInitSpeexEnc || bInitPCM))
				{
					recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
							SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);
					recorder.startRecording();
				}
					
				byte[] PCMBuffer = new byte[320];
				byte[] encBuffer = new byte[320];
				int encodelen = 0;
				
				int nChannel 				= 0;
				int nDatabits 				= 1;
				int nFPS = 0;

				// Bytes per second divided by the frame size: 16 bits × 1 channel × 8000 Hz / 8 =
				// 16000, and 16000 / 320 = 50 frames per second, so sleeptime is 20 ms.
				nFPS = ((nDatabits==0?8:16) * (nChannel==0?1:2) * SAMPLE_RATE_IN_HZ / 8) / PCMBuffer.length;

				int sleeptime = 1000 / nFPS;
				
				int codec = mAVChannel.getAudioCodec();
				
				while(isRunFlg)
				{
					// only G.711 is sent
					if(codec != 0x8f && codec != 0x8a)
						continue;

					int nReadBytes = recorder.read(PCMBuffer, 0, PCMBuffer.length);
					if (nReadBytes > 0) {

						setAmplitude(PCMBuffer);

						EncG711.PcmEncode(PCMBuffer, nReadBytes, encBuffer, encodelen);

						// G.711 gives one byte per 16-bit sample, so a full 320-byte read becomes
						// 160 bytes.
						encodelen = nReadBytes >> 1;
						byte[] head = AVIOCTRLDEFs.SFrameInfo.parseContent(
								(short) 0x8f, (byte) 0x02, (byte) 0, (byte) 0, (int) System.currentTimeMillis());

						AVAPIs.avSendAudioData(avIndexForSendAudio, encBuffer, encodelen, head, 16);

						try {
							// Sleeps for half the frame period, which is 10 ms with the values
							// above.
							Thread.sleep(sleeptime / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// Releases the recorder first, then the AV server index, then the session channel.
				// Both indexes are reset to -1, so a later SafeStop skips avServExit and control
				// 849.
				if(recorder != null){
					recorder.stop();
					recorder.release();
					recorder = null;
				}

				if(avIndexForSendAudio >= 0)
					AVAPIs.avServStop(avIndexForSendAudio);
				
				if(chIndexForSendAudio >= 0)
					IOTCAPIs.IOTC_Session_Channel_OFF(mCamera.mSID, chIndexForSendAudio);
				
				avIndexForSendAudio = -1;
				chIndexForSendAudio = -1;
				
				return;
			}
		}
	}

	/**
	 * Sums the squares of every other little-endian 16-bit sample, divides by the buffer length in
	 * bytes, and stores 10·log10 of the result. An all-zero buffer gives log10(0), which is
	 * negative infinity.
	 */
	private void setAmplitude(byte[] sData) {
		long v = 0;
		// every other sample is taken
		for (int p = 0; p < sData.length / 2; p += 2) {
			short buf = byteToShort(sData[p * 2], sData[p * 2 + 1]);
			v += buf * buf;
		}
		sDataMax = 10 * Math.log10(v / (double) sData.length);
	}

	public double getAmplitude() {

		if (recorder != null) {
			return (sDataMax);
		} else {
			return 0;
		}
	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// Weights the new reading by 0.6 and the previous average by 0.4: starting from 0, two
		// readings of 50 give 30 and then 42.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}

	/**
	 * Joins two bytes little-endian with b0 as the low byte, so 0x34 and 0x12 give 0x1234.
	 */
	public static short byteToShort(byte b0, byte b1) {
		short iNum0 = (short)(b0&0x00FF);
		short iNum1 = (short)(b1&0x00FF);
		iNum1<<=8;
		return (short)(iNum0|iNum1);
	}
}
