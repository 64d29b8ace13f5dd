/*
 * Parses the answer to a delete-media request into its status code and message text.
 */
package com.brivivan.m3c.Pack.Community;

import com.brivivan.m3c.Pack.NetBasePack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsDelMediaPack extends NetBasePack {
	@SuppressWarnings("unused")
	public static final String Tag = AnsDelMediaPack.class
			.getSimpleName();

	public int mReturn;
	public String mMsg;
	public String mId;

	/**
	 * A missing or mistyped key is printed, and the fields not yet read keep their defaults.
	 */
	public AnsDelMediaPack(JSONObject jsonobject) {
		try {
			mReturn = jsonobject.getInt("status");
			mMsg = jsonobject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
