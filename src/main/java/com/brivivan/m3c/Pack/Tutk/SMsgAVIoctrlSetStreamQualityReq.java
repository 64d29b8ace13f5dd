/*
 * Turns a quality level into a fixed resolution, bitrate and frame-rate triple. parseContent
 * writes the channel and then that triple, each as an int through Packet.intToByteArray_Little,
 * followed by four zero bytes.
 */
package com.brivivan.m3c.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlSetStreamQualityReq {
	private int		mChannel;
    private int     mResolution;
    private int     mBitrate;
    private int     mIntframerate;
    

	public SMsgAVIoctrlSetStreamQualityReq(int channel, int quality) {
		
		mChannel =channel;
        // Level 0 gives 1080/512/15 and level 1 gives 720/256/12. Level 2, or any other value such
        // as -1 or 7, falls to 640/128/12, so an unknown level never leaves the fields unset.
        switch(quality) {
            case 0:
                mResolution = 1080;
                mBitrate = 512;
                mIntframerate = 15;
                break;
            case 1: 
                mResolution = 720;
                mBitrate = 256;
                mIntframerate = 12;
                break;
             case 2:
             default:
                mResolution = 640;
                mBitrate = 128;
                mIntframerate = 12;
                break;
        }
		
	}

	/**
	 * The channel must come first, ahead of resolution, bitrate and frame rate, because the write
	 * order alone sets the layout.
	 */
	public byte[] parseContent() {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			//int[4]
			DataOut.write(Packet.intToByteArray_Little(mChannel));
			DataOut.write(Packet.intToByteArray_Little(mResolution));
			DataOut.write(Packet.intToByteArray_Little(mBitrate));
			DataOut.write(Packet.intToByteArray_Little(mIntframerate));
			
			// Zero padding after the four ints.
			byte[] tmp = new byte[4];;
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
