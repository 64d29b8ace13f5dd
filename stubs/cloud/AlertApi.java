/*
 * Stands in for the cloud's alert and activity-log side, part of
 * the cloud replacement (CloudServer). The cameras report to it (camsim.SimReport): each event they
 * raise becomes an alert of their camera with its picture and thumbnail, kept as files in
 * <dir>/alerts and served under /alertmedia/; each viewing session they serve becomes a view log
 * entry. The app reads them back: user-alert and the v1 alert list page through the alerts of the
 * cameras the account has, newest first; delete-alert-files drops media by id (an alert left
 * without media goes); get-view-logs pages through the views of the account's cameras.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import camsim.SimReport;

public class AlertApi {
	public static final String Tag = "AlertApi";
	public static final String MEDIA_PATH = "/alertmedia/";
	static final String V1_ALERT_LIST = "/api/v1/app/alert/getalert";
	/** Alerts and view log entries per page of user-alert and get-view-logs. */
	static final int PAGE = 10;
	/** The v1 list's page when the app's limit does not read as a number. */
	static final int V1_PAGE = 20;

	private final CloudServer mServer;
	private final File mDir;

	private AlertApi(CloudServer server) throws IOException {
		mServer = server;
		mDir = server.dir("alerts");
	}

	static void install(CloudServer server) throws IOException {
		AlertApi api = new AlertApi(server);
		server.route("/v2/alert/user-alert", (uuid, req, files) -> api.userAlert(uuid, req));
		server.route("/v2/alert/delete-alert-files", (uuid, req, files) -> api.deleteAlertFiles(uuid, req));
		server.route("/v2/activity/get-view-logs", (uuid, req, files) -> api.getViewLogs(uuid, req));
		// a v1 SinglePost: the whole body and reply are encrypted with KEY
		server.store(V1_ALERT_LIST, api::alertListV1);
		server.download(MEDIA_PATH, api::media);
	}

	// ---- what the cameras, the tests and the start use ----

	/** The cloud end of the cameras' reports, for camsim.SimReport.setReporter. */
	public static SimReport.Reporter reporter(final CloudServer server) {
		return new SimReport.Reporter() {
			public void event(String p2pUid, int eventType, long timeSec, byte[] jpeg, byte[] thumbJpeg) {
				try {
					addEvent(server, p2pUid, eventType, timeSec, jpeg, thumbJpeg);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void viewed(String p2pUid, String viewer, long timeSec) {
				try {
					addView(server, p2pUid, viewer, timeSec);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	/**
	 * A camera's event: motion (1) and sound (18) become an alert of type "1" or "2" with the
	 * picture; other events and cameras the cloud does not know are not kept. Returns the alert's
	 * alert_id, or null.
	 */
	static String addEvent(CloudServer server, String p2pUid, int eventType, long timeSec, byte[] jpeg, byte[] thumb)
			throws JSONException, IOException {
		String alertType = eventType == 1 ? "1" : eventType == 18 ? "2" : null;
		synchronized (server) {
			JSONObject cam = findCamera(server, p2pUid);
			if (cam == null || alertType == null)
				return null;
			AlertApi api = new AlertApi(server);
			int id = next(server, "next_alert");
			String mediaId = String.valueOf(next(server, "next_alert_media"));
			Files.write(new File(api.mDir, mediaId + ".jpg").toPath(), jpeg);
			Files.write(new File(api.mDir, mediaId + "_s.jpg").toPath(), thumb);
			String alertId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeSec * 1000))
					+ String.format(Locale.US, "%04d", id % 10000);
			JSONObject media = new JSONObject().put("id", mediaId).put("created_type", "image");
			JSONObject alert = new JSONObject().put("id", id).put("alert_id", alertId).put("alert_type", alertType)
					.put("camid", cam.getString("camid")).put("create_date", timeSec)
					.put("media", new JSONArray().put(media));
			server.table("alerts").put(String.valueOf(id), alert);
			server.save();
			return alertId;
		}
	}

	/** A viewing session a camera served; viewer is the cloud user id it was given, or null. */
	static void addView(CloudServer server, String p2pUid, String viewer, long timeSec) throws JSONException {
		synchronized (server) {
			JSONObject cam = findCamera(server, p2pUid);
			if (cam == null)
				return;
			int id = next(server, "next_view");
			server.table("view_logs").put(String.valueOf(id), new JSONObject().put("id", id)
					.put("camid", cam.getString("camid")).put("viewer", viewer == null ? "" : viewer).put("create_time", timeSec));
			server.save();
		}
	}

	/** Copies of a camera's alerts as the cloud keeps them (id, alert_id, alert_type, media, ...), newest first. */
	public static List<JSONObject> getAlerts(CloudServer server, String camId) throws JSONException {
		synchronized (server) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : sorted(server.table("alerts"), "create_date"))
				if (a.getString("camid").equals(camId))
					list.add(new JSONObject(a.toString()));
			return list;
		}
	}

	/** The number of view log entries of a camera. */
	public static int countViews(CloudServer server, String camId) throws JSONException {
		synchronized (server) {
			int n = 0;
			for (JSONObject v : sorted(server.table("view_logs"), "create_time"))
				if (v.getString("camid").equals(camId))
					n++;
			return n;
		}
	}

	// ---- endpoints ----

	/** #21: a page of the account's alerts, created before timestamp ("0": the newest). */
	private JSONObject userAlert(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		long before = parseLong(req.optString("timestamp", "0"));
		JSONArray list = new JSONArray();
		for (JSONObject a : sorted(mServer.table("alerts"), "create_date")) {
			if (list.length() == PAGE)
				break;
			JSONObject cam = visibleCamera(a, uid);
			if (cam == null || (before != 0 && a.getLong("create_date") >= before))
				continue;
			JSONArray media = new JSONArray();
			JSONArray kept = a.getJSONArray("media");
			for (int i = 0; i < kept.length(); i++) {
				JSONObject m = kept.getJSONObject(i);
				media.put(new JSONObject().put("id", m.getString("id")).put("s3key", mediaUrl(m.getString("id"), false))
						.put("thumb_s3key", mediaUrl(m.getString("id"), true)).put("created_type", m.getString("created_type")));
			}
			list.put(new JSONObject().put("alert_id", a.getString("alert_id")).put("alert_type", a.getString("alert_type"))
					.put("camid", a.getString("camid")).put("camname", cam.getString("camname")).put("media", media)
					.put("create_date", String.valueOf(a.getLong("create_date"))));
		}
		return new JSONObject().put("alert_list", list);
	}

	/** #22: drops the listed media of the account's alerts; an alert left without media goes. */
	private JSONObject deleteAlertFiles(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		JSONArray ids;
		try {
			ids = new JSONArray(req.optString("alert_list"));
		} catch (JSONException e) {
			throw new CloudServer.Fail(CloudServer.ERR_BAD_REQUEST, "alert_list is not a list of ids");
		}
		List<String> gone = new ArrayList<String>();
		for (int i = 0; i < ids.length(); i++)
			gone.add(ids.getString(i));
		JSONObject alerts = mServer.table("alerts");
		for (JSONObject a : sorted(alerts, "create_date")) {
			if (visibleCamera(a, uid) == null)
				continue;
			JSONArray media = a.getJSONArray("media");
			JSONArray left = new JSONArray();
			for (int i = 0; i < media.length(); i++) {
				String id = media.getJSONObject(i).getString("id");
				if (gone.contains(id)) {
					new File(mDir, id + ".jpg").delete();
					new File(mDir, id + "_s.jpg").delete();
				} else {
					left.put(media.getJSONObject(i));
				}
			}
			if (left.length() == 0)
				alerts.remove(String.valueOf(a.getInt("id")));
			else
				alerts.getJSONObject(String.valueOf(a.getInt("id"))).put("media", left);
		}
		mServer.save();
		return null;
	}

	/** #23: a page of the views of the account's cameras before create_time ("0": the newest), by year and day. */
	private JSONObject getViewLogs(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		long before = parseLong(req.optString("create_time", "0"));
		JSONObject years = new JSONObject();
		int n = 0;
		SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("MM/dd", Locale.US);
		for (JSONObject v : sorted(mServer.table("view_logs"), "create_time")) {
			if (n == PAGE)
				break;
			JSONObject cam = visibleCamera(v, uid);
			long time = v.getLong("create_time");
			if (cam == null || (before != 0 && time >= before))
				continue;
			JSONObject viewer = mServer.table("users").optJSONObject(v.getString("viewer"));
			Date date = new Date(time * 1000);
			if (!years.has(year.format(date)))
				years.put(year.format(date), new JSONObject());
			JSONObject days = years.getJSONObject(year.format(date));
			if (!days.has(day.format(date)))
				days.put(day.format(date), new JSONArray());
			days.getJSONArray(day.format(date)).put(new JSONObject().put("create_time", String.valueOf(time))
					.put("camname", cam.getString("camname"))
					.put("email", viewer == null ? v.getString("viewer") : viewer.getString("email"))
					.put("avatar", viewer == null ? "" : mServer.avatarUrl(viewer)));
			n++;
		}
		return new JSONObject().put("logs_list", years);
	}

	/** #37: the v1 alert list of one camera, ids between since_id and max_id (exclusive; "0": open), newest first. */
	private void alertListV1(HttpExchange ex, String rest) throws IOException {
		String reply;
		try {
			synchronized (mServer) {
				reply = alertListReply(CloudServer.v1Body(ex));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		CloudServer.send(ex, 200, "text/plain; charset=UTF-8", CloudServer.enc(AES256Util.KEY, reply).getBytes(StandardCharsets.UTF_8));
	}

	private String alertListReply(String text) throws JSONException {
		try {
			JSONObject req = new JSONObject(text == null ? "" : text);
			String authKey = req.optString("auth_key");
			String camId = req.optString("camid", null);
			String token = MD5Util.MD5(authKey + camId + req.optString("limit", null) + req.optString("max_id", null)
					+ req.optString("since_id", null) + CloudServer.PRE_KEY);
			if (!token.equals(req.optString("access_token")))
				throw new CloudServer.Fail(CloudServer.ERR_ACCESS_TOKEN, "bad access_token");
			String uid = mServer.auth(null, req).getString("uid");
			long since = parseLong(req.optString("since_id", "0"));
			long max = parseLong(req.optString("max_id", "0"));
			long limit = parseLong(req.optString("limit", ""));
			if (limit <= 0)
				limit = V1_PAGE;
			JSONArray list = new JSONArray();
			for (JSONObject a : sorted(mServer.table("alerts"), "id")) {
				if (list.length() == limit)
					break;
				long id = a.getLong("id");
				if (visibleCamera(a, uid) == null || !a.getString("camid").equals(camId) || (since != 0 && id <= since)
						|| (max != 0 && id >= max))
					continue;
				JSONArray images = new JSONArray();
				JSONArray videos = new JSONArray();
				JSONArray media = a.getJSONArray("media");
				for (int i = 0; i < media.length(); i++) {
					JSONObject m = media.getJSONObject(i);
					JSONObject item = new JSONObject().put("id", m.getString("id")).put("s3key", mediaUrl(m.getString("id"), false))
							.put("thumb_s3key", mediaUrl(m.getString("id"), true));
					(m.getString("created_type").equals("video") ? videos : images).put(item);
				}
				list.put(new JSONObject().put("id", String.valueOf(id)).put("alert_id", a.getString("alert_id"))
						.put("alert_type", a.getString("alert_type")).put("videos", videos).put("images", images)
						.put("create_date", String.valueOf(a.getLong("create_date"))));
			}
			return new JSONObject().put("status", CloudServer.OK).put("msg", "success")
					.put("results", new JSONObject().put("alertList", list)).toString();
		} catch (JSONException e) {
			return CloudServer.fail(CloudServer.ERR_BAD_REQUEST, "unreadable request").toString();
		} catch (CloudServer.Fail f) {
			return CloudServer.fail(f.mStatus, f.getMessage()).toString();
		}
	}

	private void media(HttpExchange ex, String name) throws IOException {
		File file = new File(mDir, name);
		if (!name.matches("[0-9]+(_s)?\\.jpg") || !file.isFile()) {
			CloudServer.send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		CloudServer.send(ex, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
	}

	// ---- helpers ----

	/** "HTTP:" in capitals, which the app's "http:" to "https:" rewrite leaves alone. */
	private String mediaUrl(String mediaId, boolean thumb) {
		return "HTTP" + mServer.getUrl().substring(4) + MEDIA_PATH + mediaId + (thumb ? "_s" : "") + ".jpg";
	}

	/** The camera of an alert or view when the account has it, else null. */
	private JSONObject visibleCamera(JSONObject item, String uid) throws JSONException {
		JSONObject cam = mServer.table("cameras").optJSONObject(item.getString("camid"));
		return cam != null && cam.getJSONObject("users").has(uid) ? cam : null;
	}

	private static JSONObject findCamera(CloudServer server, String p2pUid) throws JSONException {
		JSONObject cameras = server.table("cameras");
		for (Iterator<String> it = cameras.keys(); it.hasNext();) {
			JSONObject cam = cameras.getJSONObject(it.next());
			if (cam.getString("p2p_uid").equals(p2pUid))
				return cam;
		}
		return null;
	}

	/** The records of a table, newest first by the given time (then by id). */
	private static List<JSONObject> sorted(JSONObject table, final String time) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Iterator<String> it = table.keys(); it.hasNext();)
			list.add(table.getJSONObject(it.next()));
		Collections.sort(list, (a, b) -> {
			int c = Long.compare(b.optLong(time), a.optLong(time));
			return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
		});
		return list;
	}

	private static int next(CloudServer server, String counter) throws JSONException {
		JSONObject counters = server.table("counters");
		int n = counters.optInt(counter, 0) + 1;
		counters.put(counter, n);
		return n;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
