package com.p2p.pppp_api;

/**
 * Stands in for the PPCS SDK's session information struct (filled by PPCS_Check), which cannot be
 * had here. The app does not read it; the stand-in fills the mode and the remote UID.
 */
public class st_PPCS_Session {
	/** 0 P2P, 1 relay. */
	public int bMode;
	public String DID;
}
