/*
 * Stands in for the cloud's push-token and app-upgrade endpoints and the v1 help-centre subject list,
 * part of the cloud replacement (CloudServer), and for the separate support desk host, which cannot
 * be had here: its getToken (GET, the token as plain
 * text) and addticket (a body encrypted whole with AES256Util.KEY, the reply too, with a string
 * status "success") under /apps_api.php/. post-info keeps each device token with its state and, when
 * the auth_key is known, its user; upgrade/app offers the newest published package when it is newer
 * than the version the app sends (else upgrade_version is a JSON null) and serves the file under
 * /upgrade/files/; the desk keeps the tickets it accepts. The subject list starts with a few topics.
 */
package cloud;

import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.MD5Util;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

public class SupportApi {
	public static final String Tag = "SupportApi";
	public static final String FILES_PATH = "/upgrade/files/";
	public static final String TOKEN_PATH = "/apps_api.php/getToken";
	public static final String TICKET_PATH = "/apps_api.php/addticket";
	private static final String SUBJECT_PATH = "/api/v1/app/HelpCenter/subjectlist";
	private static final String[][] SUBJECTS = {
			{"1", "The camera does not connect"},
			{"2", "Picture and sound"},
			{"3", "Account and sign-in"},
			{"4", "Something else"}};

	static void install(CloudServer server) throws IOException {
		server.route("/v2/device/post-info", (uuid, req, files) -> postInfo(server, req));
		server.route("/v2/upgrade/app", (uuid, req, files) -> upgradeApp(server, req));
		server.download(FILES_PATH, (ex, name) -> serveFile(server, ex, name));
		server.store(SUBJECT_PATH, (ex, rest) -> subjectList(server, ex));
		server.download(TOKEN_PATH, (ex, rest) -> getToken(server, ex));
		server.store(TICKET_PATH, (ex, rest) -> addTicket(server, ex));
		try {
			if (!server.table("support").has("subjects")) {
				JSONArray list = new JSONArray();
				for (String[] s : SUBJECTS)
					list.put(new JSONObject().put("id", s[0]).put("parentid", "0").put("subject_en", s[1])
							.put("subject_chs", s[1]).put("category", "1").put("enable", "1"));
				server.table("support").put("subjects", list).put("next_tid", 1);
				server.save();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// ---- what tests and the start use ----

	/** Publishes an app package as the newest release ("1": the update is mandatory). */
	public static void publishApp(CloudServer server, String version, String description, byte[] apk, String mandatory)
			throws JSONException, IOException {
		synchronized (server) {
			String name = "app_" + version.replaceAll("[^A-Za-z0-9]", "_") + ".apk";
			Files.write(new File(server.dir("upgrade"), name).toPath(), apk);
			server.table("support").put("release", new JSONObject().put("version", version).put("description", description)
					.put("file", name).put("mandatory", mandatory));
			server.save();
		}
	}

	/** Copies of the tickets the desk accepted, oldest first. */
	public static JSONArray getTickets(CloudServer server) throws JSONException {
		synchronized (server) {
			JSONArray list = new JSONArray();
			JSONObject tickets = server.table("support_tickets");
			for (int tid = 1; tid < server.table("support").getInt("next_tid"); tid++)
				if (tickets.has(String.valueOf(tid)))
					list.put(new JSONObject(tickets.getJSONObject(String.valueOf(tid)).toString()));
			return list;
		}
	}

	/** Copies of the push tokens kept for an account, by token (push_type, push_status, ...). */
	public static JSONObject getPushTokens(CloudServer server, String email) throws JSONException {
		synchronized (server) {
			JSONObject user = server.findUser(email);
			JSONObject mine = new JSONObject();
			JSONObject tokens = server.table("push_tokens");
			for (Iterator<String> it = tokens.keys(); it.hasNext();) {
				String token = it.next();
				if (user != null && user.getString("uid").equals(tokens.getJSONObject(token).optString("uid")))
					mine.put(token, new JSONObject(tokens.getJSONObject(token).toString()));
			}
			return mine;
		}
	}

	// ---- cloud endpoints ----

	/** Keeps the device token; an unknown or absent auth_key leaves the token's user as it was (no "log in again" here). */
	private static JSONObject postInfo(CloudServer server, JSONObject req) throws JSONException, CloudServer.Fail {
		String token = req.optString("device_token");
		if (token.isEmpty())
			throw new CloudServer.Fail(CloudServer.ERR_BAD_REQUEST, "device_token missing");
		JSONObject rec = server.table("push_tokens").optJSONObject(token);
		if (rec == null) {
			rec = new JSONObject().put("uid", "");
			server.table("push_tokens").put(token, rec);
		}
		JSONObject key = server.table("auth_keys").optJSONObject(req.optString("auth_key"));
		if (key != null)
			rec.put("uid", key.getString("uid"));
		for (String field : new String[] {"push_type", "push_status", "app_type", "app_version", "device_name",
				"device_model", "device_version", "os", "function_value"})
			rec.put(field, req.optString(field));
		rec.put("updated", CloudServer.now());
		server.save();
		return null;
	}

	private static JSONObject upgradeApp(CloudServer server, JSONObject req) throws JSONException, CloudServer.Fail {
		if (!CloudServer.APP_ID.equals(req.optString("appid")))
			throw new CloudServer.Fail(CloudServer.ERR_APP_ID, "unknown appid");
		String current = req.optString("current_version");
		JSONObject release = server.table("support").optJSONObject("release");
		JSONObject data = new JSONObject().put("current_version", current);
		if (release == null || (!current.isEmpty() && compareVersions(release.getString("version"), current) <= 0))
			return data.put("upgrade_version", JSONObject.NULL);
		return data.put("upgrade_version", release.getString("version")).put("description", release.getString("description"))
				.put("upgrade_path", server.getUrl() + FILES_PATH + release.getString("file")).put("is_new", "1")
				.put("mandatory_upgrade", release.getString("mandatory"));
	}

	private static void serveFile(CloudServer server, HttpExchange ex, String name) throws IOException {
		File file = new File(server.dir("upgrade"), name);
		if (!name.matches("[A-Za-z0-9_]+\\.apk") || !file.isFile()) {
			CloudServer.send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		CloudServer.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	/** v1: body and reply encrypted whole with KEY; access_token = MD5(auth_key + PreKey). */
	private static void subjectList(CloudServer server, HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			CloudServer.send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String text = CloudServer.v1Body(ex);
		JSONObject reply;
		try {
			synchronized (server) {
				try {
					JSONObject req = new JSONObject(text == null ? "" : text);
					if (!MD5Util.MD5(req.optString("auth_key") + CloudServer.PRE_KEY).equals(req.optString("access_token")))
						throw new CloudServer.Fail(CloudServer.ERR_ACCESS_TOKEN, "bad access_token");
					server.auth(null, req);
					reply = new JSONObject().put("status", CloudServer.OK).put("msg", "success").put("results",
							new JSONObject().put("subjectlist", server.table("support").getJSONArray("subjects")));
				} catch (JSONException e) {
					reply = CloudServer.fail(CloudServer.ERR_BAD_REQUEST, "unreadable request");
				} catch (CloudServer.Fail f) {
					reply = CloudServer.fail(f.mStatus, f.getMessage());
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		CloudServer.send(ex, 200, "text/plain; charset=UTF-8", CloudServer.enc(AES256Util.KEY, reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	// ---- the support desk ----

	private static void getToken(CloudServer server, HttpExchange ex) throws IOException {
		String token;
		synchronized (server) {
			token = server.randomText(32);
			try {
				server.table("support_tokens").put(token, new JSONObject().put("created", CloudServer.now()));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			server.save();
		}
		CloudServer.send(ex, 200, "text/plain; charset=UTF-8", token.getBytes(StandardCharsets.UTF_8));
	}

	private static void addTicket(CloudServer server, HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			CloudServer.send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String text = CloudServer.v1Body(ex);
		JSONObject reply;
		try {
			synchronized (server) {
				JSONObject req = text == null ? null : new JSONObject(text);
				if (req == null)
					reply = refuse("unreadable request");
				else if (!server.table("support_tokens").has(req.optString("access_token")))
					reply = refuse("invalid access token");
				else if (req.optString("email").isEmpty() || req.optString("subject").isEmpty())
					reply = refuse("e-mail or subject missing");
				else if (req.optString("message").trim().isEmpty())
					reply = refuse("please write a message");
				else {
					String tid = String.valueOf(server.table("support").getInt("next_tid"));
					server.table("support").put("next_tid", Integer.parseInt(tid) + 1);
					JSONObject ticket = new JSONObject(req.toString()).put("tid", tid).put("created", CloudServer.now());
					ticket.remove("access_token");
					server.table("support_tickets").put(tid, ticket);
					server.save();
					reply = new JSONObject().put("status", "success").put("msg", "ticket created").put("tid", tid);
				}
			}
		} catch (JSONException e) {
			reply = refuse("unreadable request");
		}
		CloudServer.send(ex, 200, "text/plain; charset=UTF-8", CloudServer.enc(AES256Util.KEY, reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject refuse(String msg) {
		try {
			return new JSONObject().put("status", "failed").put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Dotted versions compared number by number ("1.10" > "1.9"); a part that is no number counts as 0. */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0, y = i < pb.length ? number(pb[i]) : 0;
			if (x != y)
				return Integer.compare(x, y);
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
