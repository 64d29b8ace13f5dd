/*
 * Builds a login request with two zero-padded 64-byte fields after the header copied from netBase:
 * first the name, then the password.
 */
package com.brivivan.Pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 登录请求
 */
public class ReqMsgLogin extends NetSYunBasePack {
	public static final String Tag = "ReqMsgLogin";
	private String mName;// 用户名
	/**
	 * Stays 64 bytes. The constructor copies at most 64 password bytes into it, so longer
	 * passwords are cut, and a null password is sent as 64 zeros.
	 */
	private byte[] mPwd=new byte[64]; // 密码
	/**
	 * @param netBase
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 */
	public ReqMsgLogin(NetSYunBasePack netBase, String name, byte[] password) {
		super(netBase);
		mName = name;
		if (password!=null) {
			System.arraycopy(password,0,mPwd,0,Math.min(password.length, mPwd.length));
		}
	}


	/**
	 * 获取包
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			byte[] temp = new byte[64];
			//将用户名拷贝到字节数组内
			if (mName != null) {
				// GB2312 uses 1 byte per ASCII character and 2 per Chinese character, so 32
				// Chinese characters fill the field. A longer name makes arraycopy throw, and the
				// catch then returns only the header.
				System.arraycopy(mName.getBytes(CDINET_CHARSET), 0, temp, 0,
						mName.getBytes(CDINET_CHARSET).length);
			}
			DataOut.write(temp);
			DataOut.write(mPwd);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	public static int getBodyLen() {
		return 128;
	}
}
