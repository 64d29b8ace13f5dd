/*
 * Stands in for the cloud's camera setup endpoints, part of the cloud
 * replacement (CloudServer). get-pack-data hands out the blob the app passes to a camera in setup
 * mode: here Base64 of JSON with the camera's P2P UID and password (new ones for a camera the cloud
 * has not seen) and a nonce. The camera answers with pack data 2, Base64 of JSON with the camid, the
 * nonce and the user id the app gave it; camera-register checks that against what was handed out,
 * binds the camera to the user as its owner and returns the P2P credentials.
 */
package cloud;

import com.brivivan.m3c.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class SetupApi {
	public static final String Tag = "SetupApi";

	static void install(CloudServer server) {
		server.route("/v2/camera/get-pack-data", (uuid, req, files) -> getPackData(server, uuid, req));
		server.route("/v2/camera/camera-register", (uuid, req, files) -> cameraRegister(server, uuid, req));
	}

	private static JSONObject getPackData(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject user = server.auth(uuid, req);
		String camId = req.optString("camid");
		if (camId.isEmpty())
			throw new CloudServer.Fail(CloudServer.ERR_BAD_REQUEST, "camid missing");
		JSONObject cam = server.table("cameras").optJSONObject(camId);
		String provider = cam != null ? cam.getString("p2p_provider") : ("1".equals(req.optString("function_value")) ? "1" : "0");
		JSONObject pending = new JSONObject().put("uid", user.getString("uid")).put("nonce", server.randomText(16))
				.put("p2p_provider", provider)
				.put("p2p_uid", cam != null ? cam.getString("p2p_uid") : newP2PUid(server, provider))
				.put("p2p_password", cam != null ? cam.getString("p2p_password") : server.randomText(10));
		server.table("pack_data").put(camId, pending);
		server.save();
		JSONObject blob = new JSONObject().put("camid", camId).put("p2p_uid", pending.getString("p2p_uid"))
				.put("p2p_password", pending.getString("p2p_password")).put("p2p_provider", provider)
				.put("nonce", pending.getString("nonce"));
		return new JSONObject().put("camid", camId).put("pack_data", base64(blob));
	}

	private static JSONObject cameraRegister(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject user = server.auth(uuid, req);
		String uid = user.getString("uid");
		String camId = req.optString("camid");
		JSONObject pending = server.table("pack_data").optJSONObject(camId);
		JSONObject answer = unbase64(req.optString("pack_data"));
		if (pending == null || answer == null || !pending.getString("uid").equals(uid) || !camId.equals(answer.optString("camid"))
				|| !pending.getString("nonce").equals(answer.optString("nonce")) || !uid.equals(answer.optString("user_id")))
			throw new CloudServer.Fail(CloudServer.ERR_INVALID, "the pack data does not match");
		server.table("pack_data").remove(camId);
		JSONObject cam = server.table("cameras").optJSONObject(camId);
		if (cam == null || !cam.getString("owner").equals(uid)) {
			// set up anew by another account: it becomes the owner's alone
			String name = cam == null ? camId : cam.getString("camname");
			cam = new JSONObject().put("camid", camId).put("owner", uid).put("firmware_version", "1.0.0")
					.put("camname", name).put("users", new JSONObject());
			server.table("cameras").put(camId, cam);
		}
		cam.put("p2p_uid", pending.getString("p2p_uid")).put("p2p_password", pending.getString("p2p_password"))
				.put("p2p_provider", pending.getString("p2p_provider"));
		cam.getJSONObject("users").put(uid, new JSONObject().put("bing_type", "0").put("auth_value", "0"));
		server.save();
		return new JSONObject().put("init_string", "").put("camid", camId).put("p2p_uid", cam.getString("p2p_uid"))
				.put("p2p_new_password", CloudServer.enc(AES256Util.KEY, cam.getString("p2p_password")))
				.put("p2p_provider", cam.getString("p2p_provider")).put("bing_type", "0")
				.put("firmware_version", cam.getString("firmware_version")).put("message", "success")
				.put("camname", cam.getString("camname"));
	}

	/** A TUTK UID is 20 letters and digits; a SYun one reads PREFIX-NUMBER-CHECK. */
	private static String newP2PUid(CloudServer server, String provider) {
		String r = server.randomText(20).toUpperCase(java.util.Locale.ROOT);
		if ("1".equals(provider))
			return "BRVN-" + String.format("%06d", Math.abs(r.hashCode()) % 1000000) + "-" + r.substring(0, 5);
		return r;
	}

	private static String base64(JSONObject json) {
		return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject unbase64(String text) {
		try {
			return new JSONObject(new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
