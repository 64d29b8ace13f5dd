package com.starxnet.p2p;

/** The SYun packs' name for the little-endian helpers of {@link com.tutk.IOTC.Packet}. */
public class Packet extends com.tutk.IOTC.Packet {
}
