/*
 * Checks login packing in both directions: the request's name-value pairs carry the uuid first and
 * a double MD5 of the password third, and the reply's data field is decrypted with the session
 * key.
 */
package com.brivivan.m3c.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.MD5Util;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPackTest {

	@Test
	public void loginRequestCarriesDoubleMd5AndReplyDecryptsWithSessionKey() throws Exception {
		// getData takes the uuid from this static field, so it is set before the request is built.
		NetBasePack.mUUID = "u-1";
		List<NameValuePair> pairs = new ReqLoginPack("a@b.cd", "secret1").getData();
		assertEquals("uuid", pairs.get(0).getName());
		assertEquals("u-1", pairs.get(0).getValue());
		assertEquals(MD5Util.MD5(MD5Util.MD5("secret1")), pairs.get(2).getValue());
		assertEquals("5eb65d433a752f20d1da4eb86c784c8a", MD5Util.MD5("secret"));

		// The reply is encrypted with the same key that setJsonKey installs, which lets
		// AnsLoginPack decrypt it.
		AES256Util.setJsonKey("abcdefgh");
		JSONObject data = new JSONObject().put("uid", "7").put("auth_key", "k").put("email", "a@b.cd")
				.put("language", "en").put("avatar", "").put("localyticesenable", "0").put("first_name", "A")
				.put("last_name", "B").put("nickname", "n").put("created", "1");
		String enc = new String(AES256Util.encryptpwd(data.toString(), "abcdefgh"));
		AnsLoginPack ok = new AnsLoginPack(new JSONObject().put("status", 0).put("msg", "ok").put("data", enc));
		assertEquals(0, ok.mReturn);
		assertEquals("k", ok.mAuth_key);
		assertEquals("B", ok.mLast_name);

		// A non-zero status with no data field keeps the status code and leaves the auth key null.
		AnsLoginPack refused = new AnsLoginPack(new JSONObject().put("status", 10102).put("msg", "bad"));
		assertEquals(10102, refused.mReturn);
		assertNull(refused.mAuth_key);
	}
}
