package com.brivivan.m3c.Tk;

/** The SoftAP packs' name for the little-endian helpers of {@link com.tutk.IOTC.Packet}. */
public class Packet extends com.tutk.IOTC.Packet {
}
