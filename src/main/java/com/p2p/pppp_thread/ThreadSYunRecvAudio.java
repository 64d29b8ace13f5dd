/*
 * Receives G.711 audio frames from the device on the session's channel 2 and plays them on an
 * AudioTrack. While a media writer is attached to the AV channel, it also re-encodes them to AAC
 * for recording. The thread first waits until the camera's session is connected, then sets up an 8
 * kHz mono 16-bit encoder and player and sends a start command on channel 0. Each frame is a
 * 16-byte header followed by its payload: accepted frames go through process, and others are
 * drained. When the run flag clears, it sends a stop command and releases the encoder and player.
 */
package com.p2p.pppp_thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.decoder.util.DecG711;
import com.encoder.util.EncAAC;
import com.brivivan.Pack.NetSYunBasePack;
import com.brivivan.Pack.NetSYunMediaBasePack;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.Camera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.SafeThread;

import java.io.ByteArrayInputStream;

public class ThreadSYunRecvAudio extends SafeThread {
    private static String Tag = "ThreadSYunRecvAudio";
    private AVChannel mAVChannel = null;
    private Camera mCamera = null;

    /**
     * Largest payload read in one call; it also sizes G711OutBuf, which holds the decoded frame at
     * twice the payload's length.
     */
    private final int MAX_BUF_SIZE = 1280;
    
    private ByteArrayInputStream in;
    private int nReadSize = 0;
    
    private final int TimeOut_ms = 500;

    private boolean mInitAudio = false;
    private AudioTrack mAudioTrack = null;
    public boolean isReady = false;
    byte[] recvBuf = new byte[MAX_BUF_SIZE];
    private NetSYunMediaBasePack tmpBasePack;
    byte[] bytAVFrame = new byte[24];
    int[] pFrmNo = new int[1];
    byte[] AacInBuf = new byte[2048];
    byte[] AacOutBuf = new byte[AacInBuf.length];
    byte[] G711OutBuf = new byte[MAX_BUF_SIZE];
    int G711OutBufLen = 0;
    int nSamplerate = 44100;
    int nDatabits = 1;
    int nChannel = 1;
    int nFPS = 0;
    int accPos = 0;
    long lasttime = 0;
    long currenttime = 0;
    long duration = 0;
    private EncAAC encAac;

    public ThreadSYunRecvAudio(AVChannel mAVChannel, Camera mCamera) {
        this.mAVChannel = mAVChannel;
        this.mCamera = mCamera;
    }

    @Override
    public void run() {
        {
            // The one-second timed wait lets the loop notice a stop, or a connect whose single
            // notify went to another waiter.
            while (isRunFlg) {
                if (mCamera.isSessionConnected()) {
                    break;
                }
                try {
                    synchronized (mCamera.mWaitObjectForConnected) {// wait for
                                                                       // session
                                                                       // connect
                                                                       // finish
                        mCamera.mWaitObjectForConnected.wait(1000);
                    }
                } catch (Exception e) {
                }
            }
        }

        // If the wait ended because of a stop before the session came up, the thread exits without
        // sending any command.
        if (mCamera.isSessionConnected()) {
            // The byte counter and queue are reset so nothing from an earlier session remains.
            mAVChannel.AudioBPS = 0;
            mAVChannel.AudioFrameQueue.removeAll();
            byte[] buffer = new byte[32];
            int[] nRecvSize = new int[1];
            byte[] sendbuff = null;

            encAac = new EncAAC();
            encAac.init(8000, 1);
            nSamplerate = 8000;
            nDatabits = 1;
            nChannel = 0;            
            // With 8000 Hz, mono and 16-bit samples this is 16000 bytes per second / 320 = 50, so
            // the pause after each frame is 1000 / 100 = 10 ms.
            nFPS = (nSamplerate * (nChannel == 0 ? 1 : 2) * (nDatabits == 0 ? 8 : 16) / 8) / 320;
            audioDev_init(nSamplerate, nChannel, nDatabits);
            // ask the device to start sending audio
            sendbuff = new NetSYunBasePack(257, 512).getData();
            PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, sendbuff, sendbuff.length);
            
            while (isRunFlg) {
                // The size is set to the header length before the read and then read back as the
                // count actually received.
                nRecvSize[0] = 16;
                PPCS_APIs.PPCS_Read(
                        mCamera.mSID, (byte) 2, buffer,
                        nRecvSize, TimeOut_ms);                       
                int nRetSize = nRecvSize[0];
                
                // A short or missing header, or a dropped session, leads to a 64 ms pause before
                // the next try.
                if (mCamera.isSessionConnected() && nRetSize == 16) {
                    in = new ByteArrayInputStream(buffer);
                    tmpBasePack = new NetSYunMediaBasePack(in);
                    // The payload must fit recvBuf and, once decoded to twice its size,
                    // G711OutBuf, so at most 640 bytes are accepted; only codec ids 143 and 138
                    // are played.
                    if(tmpBasePack.valid && tmpBasePack.mSize > 0
                              && tmpBasePack.mSize <= recvBuf.length
                              && tmpBasePack.mSize <= G711OutBuf.length / 2
                              && (tmpBasePack.mCodec_id == 143
                              || tmpBasePack.mCodec_id == 138)) {
                        // The second read asks for exactly the payload length given in the header.
                        nRecvSize[0] = tmpBasePack.mSize;
                        PPCS_APIs.PPCS_Read(mCamera.mSID,
                                (byte) 2,
                                recvBuf, nRecvSize, TimeOut_ms); 
                        nReadSize = nRecvSize[0];
                        process(tmpBasePack);
                        try {
                            Thread.sleep(1000/(nFPS * 2));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (tmpBasePack.valid) {
                        // A frame that is not played is still read off the channel, in pieces of
                        // recvBuf's size, so the next read starts at a header.
                        for (int left = tmpBasePack.mSize; left > 0 && nRecvSize[0] > 0; left -= nRecvSize[0]) {
                            // For example, an mSize of 3000 is read as 1280, 1280 and 440 bytes; a
                            // read that returns nothing ends the loop.
                            nRecvSize[0] = Math.min(left, recvBuf.length);
                            PPCS_APIs.PPCS_Read(mCamera.mSID, (byte) 2, recvBuf, nRecvSize, TimeOut_ms);
                        }
                    }
                } else {
                    try {
                        Thread.sleep(64);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }
            // ask the device to stop sending audio
            sendbuff = new NetSYunBasePack(257, 513).getData();
            PPCS_APIs.PPCS_Write(mCamera.mSID, (byte) 0, sendbuff, sendbuff.length);
            encAac.deInit();
            audioDev_stop();
            mAVChannel.AudioFrameQueue.removeAll();
            Camera.AoNiLogI(Tag, "===ThreadSYunRecvAudio exit===");
        }
    }

    // ====================================================================
    @SuppressWarnings("deprecation")
    private synchronized void audioDev_init(int nSamplerate, int nChannel,
            int nDatabits) {
        // Runs once. The flag stays false if the buffer size query or the AudioTrack constructor
        // fails, and process then only counts bytes.
        if (mInitAudio == false) {
            int mSamplerate = nSamplerate;
            int mAudioChannels;
            // nChannel 1 means stereo and nDatabits 1 means 16-bit PCM; run passes 0 and 1, which
            // gives mono 16-bit.
            if (nChannel == 1) {
                mAudioChannels = AudioFormat.CHANNEL_OUT_STEREO;
            } else
                mAudioChannels = AudioFormat.CHANNEL_OUT_MONO;
            int mAudioEncodeBits;
            if (nDatabits == 1)
                mAudioEncodeBits = AudioFormat.ENCODING_PCM_16BIT;
            else
                mAudioEncodeBits = AudioFormat.ENCODING_PCM_8BIT;
            int mMinBufSize = AudioTrack.getMinBufferSize(mSamplerate, // 指定采样率以hz为单位
                    mAudioChannels, // 指定音轨配置
                    mAudioEncodeBits);

            if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE
                    || mMinBufSize == AudioTrack.ERROR) {
                return;
            } else {
                try {
                // The track gets twice the platform's minimum buffer and plays data as process
                // writes it.
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        mSamplerate, // 指定采样率以hz为单位
                        mAudioChannels, // 指定音轨配置
                        mAudioEncodeBits, // 采样精度
                        mMinBufSize * 2, // 刚刚获取的最小的缓存大小
                        AudioTrack.MODE_STREAM);
                } catch (IllegalArgumentException iae) {              
                    iae.printStackTrace();
                    return;
                }

                mAudioTrack.setStereoVolume(1.0f, 1.0f);
                mAudioTrack.play();
                mInitAudio = true;
            }            
        }
    }

    // ====================================================================
    private synchronized void audioDev_stop() {
        // Does nothing if init never succeeded. Otherwise it stops and releases the track and
        // clears the flag, so init could run again.
        if (mInitAudio == true) {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }          
            mInitAudio = false;
        }
    }
    
    private void process(NetSYunMediaBasePack tmpBasePack) {
        // The rate counter adds the 16-byte header to the payload, so it counts every byte taken
        // off the channel.
        mAVChannel.AudioBPS += (nReadSize + 16);
        if (mInitAudio) {
            // Decoding doubles the length, because each G.711 byte becomes one 16-bit sample, so
            // nReadSize bytes become nReadSize * 2 bytes of PCM.
            DecG711.DecodeToPcm(recvBuf, nReadSize, G711OutBuf, G711OutBufLen);
            if (mAVChannel.threadWriteMedia != null) {
                // AacInBuf collects the nReadSize * 2 decoded bytes of each frame and is encoded
                // each time it reaches 2048. For example, with 640-byte frames accPos goes from 0
                // to 1280. On the next frame, 768 bytes fill the buffer, it is encoded, and the
                // other 512 bytes start the next block, so accPos becomes 512, then 1792, then 1024.
                if (accPos + nReadSize * 2 < AacInBuf.length) {
                    System.arraycopy(G711OutBuf, 0, AacInBuf, accPos, nReadSize * 2);
                    accPos += nReadSize * 2;
                } else {
                    System.arraycopy(G711OutBuf, 0, AacInBuf, accPos, AacInBuf.length - accPos);
                    int accLen = encAac.Encode(AacInBuf, AacInBuf.length, AacOutBuf);
                    // Each AAC block's duration is the timestamp gap between the frames that
                    // completed consecutive blocks; the first block uses 10.
                    currenttime = tmpBasePack.mTimestamp;
                    if (lasttime == 0) {
                        duration = 10; //first frame
                    } else {
                        duration = currenttime - lasttime;
                    }
                    lasttime = currenttime;
                    if (accLen != 0) {
                        try {
                            Camera.MediaDataBuffer.put(AacOutBuf, accLen, 2, true, (int)duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, accPos 1000 and 1280 decoded bytes give 1000 + 1280 - 2048 =
                    // 232 bytes carried over, copied from offset 1280 - 232 = 1048, just past the
                    // 1048 bytes used to fill the block.
                    accPos = accPos + nReadSize * 2 - AacInBuf.length;
                    // keep the part of the decoded frame that did not fit
                    System.arraycopy(G711OutBuf, nReadSize * 2 - accPos, AacInBuf, 0, accPos);
                }
            }
            // The whole decoded frame is played whether or not it was also encoded.
            mAudioTrack.write(G711OutBuf, 0, nReadSize * 2);
        }
    }
}
