package com.starxnet.p2p;

/**
 * Stands in for the tunnel agent of the P2P SDK, which cannot be had here. The app only names the
 * type (MyTutkCamera.getAgent returns null); it has no members.
 */
public class P2PTunnelAgent {
}
