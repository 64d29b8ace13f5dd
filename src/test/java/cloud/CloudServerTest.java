/*
 * Checks the server replacement end to end with the app's own packs and cipher: a handshake that
 * yields the session key and uuid, a registration, a second registration of the same address, a
 * login with a wrong password, and one with the right password. Requests go through postV2, which
 * shapes them as the app does. The server runs on a fresh temporary directory and is stopped in
 * finally, even when an assertion fails.
 */
package cloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brivivan.m3c.Pack.AnsLoginPack;
import com.brivivan.m3c.Pack.AnsRegisterPack;
import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.Pack.ReqGetnetkeyPack;
import com.brivivan.m3c.Pack.ReqLoginPack;
import com.brivivan.m3c.Pack.ReqRegisterPack;
import com.brivivan.m3c.Tk.AES256Util;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServerTest {

	/** As JSONUtil.PostV2: uuid in clear, every other pair in data, encrypted with the current key. */
	private static JSONObject postV2(String url, List<NameValuePair> pairs) throws Exception {
		// Every pair but uuid goes into the JSON; a repeated name keeps its last value, and with
		// no uuid pair an empty uuid is sent.
		JSONObject json = new JSONObject();
		String uuid = "";
		for (NameValuePair p : pairs) {
			if (p.getName().equals("uuid"))
				uuid = p.getValue();
			else
				json.put(p.getName(), p.getValue());
		}
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("uuid", uuid));
		form.add(new BasicNameValuePair("data", new String(AES256Util.encryptForJson(json.toString()))));
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
	}

	@Test
	public void handshakeRegisterAndLogin() throws Exception {
		CloudServer server = new CloudServer(0, Files.createTempDirectory("cloud").toFile());
		server.start();
		try {
			String url = server.getUrl();
			AES256Util.setJsonKey("JSON_KEY_PLACEHOLDER");
			JSONObject hs = postV2(url + "/v2/index/get-secret-key", new ReqGetnetkeyPack().getData());
			assertEquals(0, hs.getInt("status"));
			JSONObject keys = new JSONObject(AES256Util.decryptpwd(hs.getString("data")));
			// Only characters 2 to 9 of secret_key become the key, e.g. "abcdefghijkl" gives
			// "cdefghij"; the requests after this are encrypted with it.
			AES256Util.setJsonKey(keys.getString("secret_key").substring(2, 10));
			NetBasePack.mUUID = keys.getString("uuid");

			AnsRegisterPack reg = new AnsRegisterPack(postV2(url + "/v2/user/register", new ReqRegisterPack("ann@b.cd", "pw1").getData()));
			assertEquals(0, reg.mReturn);
			// The same address is refused with 10104 whatever the password, and a wrong password
			// gives 10102.
			assertEquals(10104, new AnsRegisterPack(postV2(url + "/v2/user/register", new ReqRegisterPack("ann@b.cd", "x").getData())).mReturn);
			assertEquals(10102, new AnsLoginPack(postV2(url + "/v2/user/login", new ReqLoginPack("ann@b.cd", "bad").getData())).mReturn);
			AnsLoginPack login = new AnsLoginPack(postV2(url + "/v2/user/login", new ReqLoginPack("ann@b.cd", "pw1").getData()));
			assertEquals(0, login.mReturn);
			// A successful login must return the uid that registration handed out.
			assertEquals(reg.mUid, login.mUid);
		} finally {
			server.stop();
		}
	}
}
