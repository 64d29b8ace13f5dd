/*
 * Stands in for the cloud's per-camera endpoints of the settings screens, part of the cloud
 * replacement (CloudServer): the camera's name as every account that has it sees it, each account's
 * push flag for the camera, and the firmware the cloud offers for it (none until one is offered
 * with offerFirmware).
 */
package cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraApi {
	public static final String Tag = "CameraApi";

	static void install(CloudServer server) {
		server.route("/v2/camera/set-name", (uuid, req, files) -> setName(server, uuid, req));
		server.route("/v2/device/push-status", (uuid, req, files) -> pushStatus(server, uuid, req));
		server.route("/v2/device/push", (uuid, req, files) -> push(server, uuid, req));
		server.route("/v2/upgrade/firmware", (uuid, req, files) -> firmware(server, uuid, req));
	}

	/** Offers a camera a firmware: upgrade/firmware then hands out its version and description. */
	public static void offerFirmware(CloudServer server, String camId, String version, String description) throws JSONException {
		synchronized (server) {
			JSONObject cam = server.table("cameras").optJSONObject(camId);
			if (cam == null)
				throw new IllegalArgumentException("no camera " + camId);
			cam.put("upgrade_version", version).put("upgrade_description", description);
			server.save();
		}
	}

	/** The camera of the request's camid, as bound to the user: its record and the user's binding. */
	private static JSONObject[] camera(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = server.auth(uuid, req).getString("uid");
		JSONObject cam = server.table("cameras").optJSONObject(req.optString("camid"));
		JSONObject binding = cam == null ? null : cam.getJSONObject("users").optJSONObject(uid);
		if (binding == null)
			throw new CloudServer.Fail(CloudServer.ERR_NO_CAMERA, "no such camera on this account");
		return new JSONObject[] { cam, binding };
	}

	private static JSONObject setName(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject cam = camera(server, uuid, req)[0];
		cam.put("camname", req.optString("camname"));
		server.save();
		return null;
	}

	/** Push is on for a camera until the user turns it off. */
	private static JSONObject pushStatus(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject binding = camera(server, uuid, req)[1];
		return new JSONObject().put("push_enable", binding.optString("push_enable", "1"));
	}

	private static JSONObject push(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject binding = camera(server, uuid, req)[1];
		String enable = req.optString("push_enable");
		if (!enable.equals("0") && !enable.equals("1"))
			throw new CloudServer.Fail(CloudServer.ERR_INVALID, "push_enable is 1 or 0");
		binding.put("push_enable", enable);
		server.save();
		return null;
	}

	private static JSONObject firmware(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject cam = camera(server, uuid, req)[0];
		JSONObject reply = new JSONObject().put("current_version", cam.getString("firmware_version"));
		if (!cam.has("upgrade_version"))
			return reply.put("upgrade_version", JSONObject.NULL);
		return reply.put("upgrade_version", cam.getString("upgrade_version"))
				.put("description", cam.getString("upgrade_description")).put("is_new", "1").put("mandatory_upgrade", "0");
	}
}
