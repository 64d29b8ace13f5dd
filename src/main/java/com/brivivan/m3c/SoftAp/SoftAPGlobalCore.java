/*
 * Holds one SoftAPM3CCore, made when the class loads, shared by all users of this field.
 */
package com.brivivan.m3c.SoftAp;

public class SoftAPGlobalCore
{
	public static SoftAPM3CCore mSoftAPCore = new SoftAPM3CCore();
}
