/*
 * Captures microphone audio and streams it to the device over the PPCS session on channel 3. Once
 * the session is connected, run starts an 8 kHz mono 16-bit AudioRecord, writes
 * NetSYunBasePack(257, 768) on channel 0, and then loops reading 320-byte PCM blocks. For each
 * block, process measures the level, encodes the block with EncG711, and writes a 16-byte media
 * header followed by the encoded bytes. When isRunFlg clears, run writes NetSYunBasePack(257, 769)
 * and stops and releases the recorder. getAmplitude and getAmplitudeEMA give callers the last
 * measured level.
 */
package com.p2p.pppp_thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.encoder.util.EncG711;
import com.brivivan.Pack.NetSYunBasePack;
import com.brivivan.Pack.NetSYunMediaBasePack;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.Camera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;

public class ThreadSYunSendAudio extends SafeThread {
		private static String Tag = "ThreadSendAudio";
        private static final double EMA_FILTER = 0.6;

        private AVChannel mAVChannel = null;
        private Camera mCamera;

        public  boolean isReady = false;
        private static final int SAMPLE_RATE_IN_HZ = 8000;
        private double sDataMax = 0;
        private AudioRecord recorder = null;
        private double mEMA = 0.0;

        byte[] inPcmBuf = new byte[640 / 2];
        byte[] outG711Buf = new byte[640 / 2];
        int outG711BufLen = 0;

        int nChannel = 0; /* 0: 单声道 1: 立体声 */
        int nDatabits = 1; /* 0: 8bit 1: 16bit */
        /**
         * Blocks per second of 320-byte PCM: 8000 * 1 * 16 / 8 / 320 = 50, so sleeptime is 1000 /
         * 50 = 20 ms.
         */
        int nFPS = ( SAMPLE_RATE_IN_HZ * (nChannel == 0 ? 1 : 2) * (nDatabits == 0 ? 8 : 16) / 8 / inPcmBuf.length );
        int sleeptime = 1000 / nFPS;

        int nMinBufSize = 0, nReadBytes = 0;


        int[] nRecvSize = new int[1];

        public  ThreadSYunSendAudio(AVChannel ch, Camera camera) {
                mAVChannel = ch;
                mCamera = camera;
        }

        public void SafeStop() {
                super.SafeStop();
        }

        @Override
        public void run() {
                super.run();

        		/* 等待Session连接成功 */
        		while( isRunFlg && !mCamera.isSessionConnected() ) {
        			try {
        				synchronized (mCamera.mWaitObjectForConnected) {
        					mCamera.mWaitObjectForConnected.wait( 1000 );
        				}
        	        } catch (Exception e1) {
        	        }
        		}
        		
        		if( mCamera.isSessionConnected() ) {
	                // Doubles the platform minimum buffer to give the recorder headroom between
	                // reads.
	                nMinBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
	                                AudioFormat.CHANNEL_IN_MONO,
	                                AudioFormat.ENCODING_PCM_16BIT) * 2;
	
	                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
	                				  SAMPLE_RATE_IN_HZ,AudioFormat.CHANNEL_IN_MONO,
	                                  AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);
	
	                recorder.startRecording();

	        		// 连接成功后，就发送开始双向语音的命令
	                byte[] sendbuff = new NetSYunBasePack(257, 768).getData();
	        		PPCS_APIs.PPCS_Write(mCamera.mSID,(byte) 0, sendbuff, sendbuff.length); 
	                while(isRunFlg)
	                {
	                        nReadBytes = recorder.read(inPcmBuf, 0, inPcmBuf.length);
	
	                        if( nReadBytes > 0 ) {
	                                process();
	                        }
	
	                        try {
	                                // Sleeps half a block period (10 ms), so reads keep up with
	                                // the 20 ms block rate.
	                                Thread.sleep(sleeptime / 2);
	                        } catch (InterruptedException e) {
	                                e.printStackTrace();
	                        }
	                }

        		// 连接断开前，先发送停止双向语音的命令
                sendbuff = new NetSYunBasePack(257, 769).getData();
        		PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, sendbuff, sendbuff.length); 
	                if( recorder != null )
	                {
	                        recorder.stop();
	                        recorder.release();
	                }
	
	                Camera.AoNiLogI(Tag, "===ThreadSendAudio exit===");
        		}
        }

        private void process() {
                setAmplitude(inPcmBuf);
                // 1.将录音buffer转成g711数据
                EncG711.PcmEncode(inPcmBuf, nReadBytes, outG711Buf, outG711BufLen);
                // G.711 packs one byte per 16-bit sample, so 320 PCM bytes become 160 encoded
                // bytes.
                outG711BufLen = nReadBytes >> 1;
                // 2.通过网络发送
                byte[] buffer = new NetSYunMediaBasePack(0x8f, outG711BufLen).getData();
                // The 16-byte header goes first, then the payload, on the same channel; the next
                // header read on the device depends on this order.
                PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 3, buffer, 16);
                PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 3, outG711Buf, outG711BufLen);
        }
        private void setAmplitude( byte[] sData ) {
        	long v = 0;
            // Reads bytes i*2 and i*2+1 for even i below length/2, so every other sample across
            // the 320-byte buffer is summed.
            for (int i = 0; i < sData.length/2; i += 2) {
                short buf = byteToShort(sData[i*2], sData[i*2+1]);
                v += buf * buf;
            }

            // Divides by the byte length, not the sample count; an all-zero buffer gives log10(0),
            // which is negative infinity.
            double volume = 10* Math.log10(v / (double) sData.length );
            sDataMax = volume;
        }

        public  double getAmplitude() {
        	if( recorder != null) {
        		// Returns the level from the most recent block, or 0 before the recorder has been
        		// created.
        		return sDataMax;
        	}
            return 0 ;
        }

        /**
        *
        * @return the weighted amplitude of the audio data
        */
       public double getAmplitudeEMA() {
           double amp = getAmplitude();
           // Weights the new level at 0.6; for example, level 50 with previous EMA 40 gives 0.6 *
           // 50 + 0.4 * 40 = 46.
           mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
           return mEMA;
       }

        /**
         * Little-endian: b0 is the low byte and b1 the high byte, so 0x34 and 0x12 give 0x1234.
         */
        public static short byteToShort(byte b0, byte b1) {
                short s0 = (short) (b0 & 0xff);
                short s1 = (short) (b1 & 0xff);
                s1 <<= 8;
                return (short) (s0 | s1);
        }

}
