/*
 * Empty cloneable base for PPCS packets, with no fields or logic.
 */
package com.brivivan.m3c.Pack.PPCS;

public class NetPPCSBasePack implements Cloneable{

	public NetPPCSBasePack()
	{
	}
}
