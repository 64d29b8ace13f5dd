package com.tutk.IOTC;

/**
 * IO-control types and the byte layouts of the requests the app builds and the replies its own
 * transport code reads. All numbers are little-endian.
 */
public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 768;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 769;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP = 811;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 896;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 897;

	/** One entry of the stream list (809): int index @0, int channel @4. */
	public static class SStreamDef {
		public int index;
		public int channel;

		public SStreamDef(byte[] data) {
			index = Packet.byteArrayToInt_Little(data, 0);
			channel = Packet.byteArrayToInt_Little(data, 4);
		}
	}

	/**
	 * The 16-byte header of a media frame: codec u16 @0, flags @2 (video bit 0 = I-frame; audio
	 * 0x02 = 8 kHz, 16 bit, mono), cam index @3, online number @4, 7 reserved, timestamp ms @12.
	 */
	public static class SFrameInfo {
		public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int timestamp) {
			byte[] result = new byte[16];
			System.arraycopy(Packet.shortToByteArray_Little(codecId), 0, result, 0, 2);
			result[2] = flags;
			result[3] = camIndex;
			result[4] = onlineNum;
			System.arraycopy(Packet.intToByteArray_Little(timestamp), 0, result, 12, 4);
			return result;
		}
	}

	/** Speaker start/stop (848/849) and audio start/stop: int channel @0, 4 reserved. */
	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			byte[] result = new byte[8];
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
			return result;
		}
	}

	/** Device info request (816): 8 reserved bytes. */
	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	/** Audio-out format request (810): int channel 0 @0, 4 reserved. */
	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	/** Audio-out format reply (811): int channel @0, int codec @4. */
	public static class SMsgAVIoctrlGetAudioOutFormatResp {
		public static int getCodec(byte[] data) {
			if (data == null || data.length < 8)
				return -1;
			return Packet.byteArrayToInt_Little(data, 4);
		}
	}

	/** Format SD card (896): int storage @0, 4 reserved. */
	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			byte[] result = new byte[8];
			System.arraycopy(Packet.intToByteArray_Little(storage), 0, result, 0, 4);
			return result;
		}
	}

	/** Start firmware upgrade (8958): 8 reserved bytes. */
	public static class SMsgAVIoctrlUpgradeReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}
}
