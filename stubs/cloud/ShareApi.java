/*
 * Stands in for the cloud's sharing and access-level endpoints, part
 * of the cloud replacement (CloudServer): the owner shares a camera with another account by its
 * e-mail, lists the camera's users, and sets what each shared user may do. A share is the camera's
 * binding of that user (bing_type "1") with its auth_value, the sum of the granted functions of
 * AUTH_LIST; camera/user-device hands both out and the app's Camera derives its capabilities from
 * them. Removing a shared user is camera/delete (CloudServer).
 */
package cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ShareApi {
	public static final String Tag = "ShareApi";

	/** share/device: no account has the e-mail; the account has the camera already (owner or shared). */
	public static final int ERR_NO_ACCOUNT = 20002;
	public static final int ERR_ALREADY_SHARED = 20003;

	/**
	 * The functions a shared user may be granted: id, funcvalue (the bits of com.tutk.IOTC.Camera's
	 * AUTH_* constants), English, simplified and traditional Chinese name (the app shows funcname_chs
	 * in CN and funcname_zhs in HK and TW).
	 */
	private static final String[][] AUTH_LIST = {
			{"1", "1", "View the user list", "查看用户列表", "查看用戶列表"},
			{"2", "2", "Change display settings", "修改显示设置", "修改顯示設定"},
			{"3", "4", "Change alert settings", "修改警报设置", "修改警報設定"},
			{"4", "8", "Manage the memory card", "管理存储卡", "管理記憶卡"},
			{"5", "16", "Take snapshots", "拍照", "拍照"},
			{"6", "32", "Record video", "录像", "錄影"},
			{"7", "64", "Listen", "监听", "監聽"},
			{"8", "128", "Talk", "对讲", "對講"},
	};

	static void install(CloudServer server) {
		server.route("/v2/share/get-share-users", (uuid, req, files) -> shareUsers(server, uuid, req));
		server.route("/v2/share/device", (uuid, req, files) -> shareDevice(server, uuid, req));
		server.route("/v2/auth-assign/auth-list", (uuid, req, files) -> authList(server, uuid, req));
		server.route("/v2/auth-assign/auth-upgrade", (uuid, req, files) -> authUpgrade(server, uuid, req));
	}

	/** The camera of the request's camid if the caller has it, and the caller's uid. */
	private static JSONObject camera(CloudServer server, String uid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject cam = server.table("cameras").optJSONObject(req.optString("camid"));
		if (cam == null || !cam.getJSONObject("users").has(uid))
			throw new CloudServer.Fail(CloudServer.ERR_NO_CAMERA, "no such camera on this account");
		return cam;
	}

	private static void ownerOnly(JSONObject cam, String uid) throws JSONException, CloudServer.Fail {
		if (!cam.getString("owner").equals(uid))
			throw new CloudServer.Fail(CloudServer.ERR_NOT_ALLOWED, "only the camera's owner may do this");
	}

	/** The users of a camera, the owner first (roles "0"), then the shared users (roles "1"). */
	private static JSONObject shareUsers(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject cam = camera(server, server.auth(uuid, req).getString("uid"), req);
		JSONArray list = new JSONArray();
		list.put(shareUser(server, cam.getString("owner"), "0"));
		for (Iterator<String> it = cam.getJSONObject("users").keys(); it.hasNext();) {
			String uid = it.next();
			if (!uid.equals(cam.getString("owner")))
				list.put(shareUser(server, uid, "1"));
		}
		return new JSONObject().put("user_list", list);
	}

	private static JSONObject shareUser(CloudServer server, String uid, String roles) throws JSONException {
		JSONObject user = server.table("users").getJSONObject(uid);
		return new JSONObject().put("uid", uid).put("email", user.getString("email")).put("created", user.getString("created"))
				.put("avatar", server.avatarUrl(user)).put("online", user.getString("online")).put("roles", roles);
	}

	/** The owner shares the camera with the accounts of the listed e-mails, with nothing granted yet. */
	private static JSONObject shareDevice(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = server.auth(uuid, req).getString("uid");
		JSONObject cam = camera(server, uid, req);
		ownerOnly(cam, uid);
		JSONArray emails = list(req, "userlist");
		JSONObject users = cam.getJSONObject("users");
		String[] uids = new String[emails.length()];
		for (int i = 0; i < emails.length(); i++) {
			JSONObject user = server.findUser(emails.getString(i));
			if (user == null)
				throw new CloudServer.Fail(ERR_NO_ACCOUNT, "no account with the e-mail " + emails.getString(i));
			uids[i] = user.getString("uid");
			if (users.has(uids[i]))
				throw new CloudServer.Fail(ERR_ALREADY_SHARED, emails.getString(i) + " has this camera already");
		}
		if (uids.length == 0)
			throw new CloudServer.Fail(CloudServer.ERR_BAD_REQUEST, "userlist is empty");
		for (String shared : uids)
			users.put(shared, new JSONObject().put("bing_type", "1").put("auth_value", "0"));
		server.save();
		return new JSONObject().put("uid", uids[0]).put("is_new", "false");
	}

	/**
	 * The functions, each selected if the user has it: the owner for any user of the camera, a
	 * shared user for himself. The owner has every function.
	 */
	private static JSONObject authList(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = server.auth(uuid, req).getString("uid");
		JSONObject cam = camera(server, uid, req);
		String target = req.optString("userid");
		if (!target.equals(uid))
			ownerOnly(cam, uid);
		JSONObject binding = cam.getJSONObject("users").optJSONObject(target);
		if (binding == null)
			throw new CloudServer.Fail(CloudServer.ERR_NO_CAMERA, "user " + target + " has not this camera");
		boolean owner = cam.getString("owner").equals(target);
		int value = Integer.parseInt(binding.getString("auth_value"));
		JSONArray list = new JSONArray();
		for (String[] f : AUTH_LIST) {
			boolean selected = owner || (value & Integer.parseInt(f[1])) != 0;
			list.put(new JSONObject().put("id", f[0]).put("funcname_en", f[2]).put("funcname_chs", f[3])
					.put("funcname_zhs", f[4]).put("funcvalue", f[1]).put("is_selected", selected ? "1" : "0"));
		}
		return new JSONObject().put("auth_list", list);
	}

	/** The owner sets what a shared user may do: auth_value, a sum of funcvalues. */
	private static JSONObject authUpgrade(CloudServer server, String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = server.auth(uuid, req).getString("uid");
		JSONObject cam = camera(server, uid, req);
		ownerOnly(cam, uid);
		String target = req.optString("userid");
		JSONObject binding = cam.getJSONObject("users").optJSONObject(target);
		if (binding == null || cam.getString("owner").equals(target))
			throw new CloudServer.Fail(CloudServer.ERR_NO_CAMERA, "user " + target + " is not a shared user of this camera");
		int value;
		try {
			value = Integer.parseInt(req.optString("auth_value"));
		} catch (NumberFormatException e) {
			throw new CloudServer.Fail(CloudServer.ERR_INVALID, "auth_value is a number");
		}
		binding.put("auth_value", String.valueOf(value));
		server.save();
		return null;
	}

	/** A list field, sent as a JSON array written as a string. */
	private static JSONArray list(JSONObject req, String name) throws JSONException, CloudServer.Fail {
		try {
			Object raw = req.get(name);
			return raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw.toString());
		} catch (JSONException e) {
			throw new CloudServer.Fail(CloudServer.ERR_BAD_REQUEST, name + " missing");
		}
	}
}
