/*
 * Stands in for the app's cloud API server (BriviVanApplication.getHttpUrl() + path), which cannot be
 * had here. A small working server on 127.0.0.1 that speaks the API as the app does:
 * PostV2 form posts of `uuid` + `data` = Base64(JNCryptor v3) with the session's 8-char key, the
 * get-secret-key handshake (bootstrap key in, AES256Util.KEY out), v1 SinglePost bodies encrypted whole
 * with KEY, and plain JSON replies {status, msg, data}. Users, auth keys, sessions and cameras are kept in
 * memory and written to <dir>/cloud.json on each change; head photos go to <dir>/avatars and are served
 * under /avatar/.
 */
package cloud;

import com.brivivan.m3c.Tk.AES256Util;
import com.brivivan.m3c.Tk.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
	public static final String Tag = "CloudServer";
	/** Key the app encrypts the handshake request with (GetnetkeyThread). */
	public static final String BOOT_KEY = "JSON_KEY_PLACEHOLDER";
	/** NetBasePack.mAppid and PreKey as the app sends them. */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String PRE_KEY = "YOUR_PRE_KEY";
	public static final String AVATAR_PATH = "/avatar/";

	public static final int OK = 0;
	public static final int ERR_BAD_REQUEST = 10000;
	public static final int ERR_LOGIN_AGAIN = 10001;
	public static final int ERR_SESSION = 10002;
	public static final int ERR_APP_ID = 10005;
	public static final int ERR_ACCESS_TOKEN = 10006;
	public static final int ERR_LOGIN = 10102;
	public static final int ERR_INVALID = 10103;
	public static final int ERR_EMAIL_TAKEN = 10104;
	public static final int ERR_NO_SUCH_EMAIL = 10105;
	public static final int ERR_CURRENT_PASSWORD = 10106;
	public static final int ERR_NOT_PICTURE = 10107;
	public static final int ERR_NO_CAMERA = 20001;
	public static final int ERR_NOT_ALLOWED = 20004;

	private static final String[] PRE_LOGIN = {"/v2/user/register", "/v2/user/login", "/v2/user/forget", "/v2/device/post-info"};

	/** One PostV2 endpoint: the decrypted request in, the reply's data out (null: none). */
	interface Endpoint {
		JSONObject call(String uuid, JSONObject req, Map<String, byte[]> files) throws JSONException, IOException, Fail;
	}

	/** A GET path prefix served raw (media files); the rest of the path is given. */
	interface Download {
		void get(HttpExchange ex, String rest) throws IOException;
	}

	private final Map<String, Endpoint> mRoutes = new HashMap<String, Endpoint>();
	private final Map<String, Download> mDownloads = new HashMap<String, Download>();
	private final Map<String, Download> mStores = new HashMap<String, Download>();

	private final int mPort;
	private final File mDbFile;
	private final File mAvatarDir;
	private final SecureRandom mRandom = new SecureRandom();
	/** Temporary passwords issued by forget in this run, by e-mail (the mail that cannot be sent). */
	private final Map<String, String> mTempPasswords = new HashMap<String, String>();
	private JSONObject mDb;
	private HttpServer mServer;
	private ExecutorService mExecutor;

	/** A server on 127.0.0.1:port (0 = any free port) keeping its state in dir. */
	public CloudServer(int port, File dir) throws IOException {
		mPort = port;
		mDbFile = new File(dir, "cloud.json");
		mAvatarDir = new File(dir, "avatars");
		if (!mAvatarDir.isDirectory() && !mAvatarDir.mkdirs())
			throw new IOException("cannot create " + mAvatarDir);
		try {
			mDb = mDbFile.exists() ? new JSONObject(new String(Files.readAllBytes(mDbFile.toPath()), StandardCharsets.UTF_8))
					: new JSONObject().put("next_uid", 1000);
		} catch (JSONException e) {
			throw new IOException("unreadable " + mDbFile, e);
		}
		route("/v2/user/register", (uuid, req, files) -> register(uuid, req));
		route("/v2/user/login", (uuid, req, files) -> login(uuid, req));
		route("/v2/user/forget", (uuid, req, files) -> forget(req));
		route("/v2/user/logout", (uuid, req, files) -> logout(uuid, req));
		route("/v2/user/change-password", (uuid, req, files) -> changePassword(uuid, req));
		route("/v2/user/user-update", (uuid, req, files) -> userUpdate(uuid, req, files.get("avatar")));
		route("/v2/camera/user-device", (uuid, req, files) -> userDevice(uuid, req));
		route("/v2/camera/delete", (uuid, req, files) -> deleteCamera(uuid, req));
		mDownloads.put(AVATAR_PATH, this::serveAvatar);
		GalleryApi.install(this);
		SetupApi.install(this);
		CameraApi.install(this);
		SupportApi.install(this);
		AlertApi.install(this);
		ShareApi.install(this);
	}

	/** Adds a PostV2 endpoint; the areas of the API in this package add theirs through it. */
	void route(String path, Endpoint endpoint) {
		mRoutes.put(path, endpoint);
	}

	/** Serves GET requests under a path prefix. */
	void download(String prefix, Download download) {
		mDownloads.put(prefix, download);
	}

	/** Serves requests of every method under a path prefix (an object store's bucket). */
	void store(String prefix, Download store) {
		mStores.put(prefix, store);
	}

	/** A folder of its own in the server's state folder. */
	File dir(String name) throws IOException {
		File dir = new File(mDbFile.getParentFile(), name);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create " + dir);
		return dir;
	}

	public synchronized void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mExecutor.shutdownNow();
			mServer = null;
		}
	}

	/** e.g. "http://127.0.0.1:PORT", the app's base URL. */
	public synchronized String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	// ---- what tests and the start use ----

	/** Creates an account as register does; the password is the plain one the user types. Returns the uid. */
	public synchronized String addUser(String email, String password) throws JSONException {
		return createUser(email, MD5Util.MD5(MD5Util.MD5(password)));
	}

	/** The uid of an account, or null. */
	public synchronized String getUid(String email) {
		JSONObject user = findUser(email);
		return user == null ? null : user.optString("uid");
	}

	/** A copy of the account's record (uid, email, first_name, last_name, birthdate, avatar file name, ...), or null. */
	public synchronized JSONObject getUser(String email) throws JSONException {
		JSONObject user = findUser(email);
		return user == null ? null : new JSONObject(user.toString());
	}

	/** Whether the plain password is the account's current one. */
	public synchronized boolean checkPassword(String email, String password) throws JSONException {
		JSONObject user = findUser(email);
		return user != null && user.getString("password").equals(MD5Util.MD5(MD5Util.MD5(password)));
	}

	public synchronized boolean isAuthKeyValid(String authKey) throws JSONException {
		return table("auth_keys").has(authKey);
	}

	/** The last temporary password forget issued for this e-mail in this run, or null. */
	public synchronized String getTempPassword(String email) {
		return mTempPasswords.get(normEmail(email));
	}

	/** Gives the account a camera as its owner (bing_type "0"); again with the same camId updates it. */
	public synchronized void addCamera(String email, String camId, String p2pUid, String p2pPassword,
			String provider, String name) throws JSONException {
		JSONObject user = findUser(email);
		if (user == null)
			throw new IllegalArgumentException("no account " + email);
		JSONObject cam = table("cameras").optJSONObject(camId);
		if (cam != null && !cam.getString("owner").equals(user.getString("uid")))
			throw new IllegalArgumentException(camId + " belongs to another account");
		if (cam == null) {
			cam = new JSONObject().put("camid", camId).put("owner", user.getString("uid"))
					.put("firmware_version", "1.0.0").put("users", new JSONObject());
			table("cameras").put(camId, cam);
		}
		cam.put("p2p_uid", p2pUid).put("p2p_password", p2pPassword)
				.put("p2p_provider", provider == null ? "0" : provider).put("camname", name == null ? camId : name);
		cam.getJSONObject("users").put(user.getString("uid"), new JSONObject().put("bing_type", "0").put("auth_value", "0"));
		save();
	}

	/** A copy of a camera's record (owner, users, p2p ids, camname, ...), or null. */
	public synchronized JSONObject getCamera(String camId) throws JSONException {
		JSONObject cam = table("cameras").optJSONObject(camId);
		return cam == null ? null : new JSONObject(cam.toString());
	}

	/** Shares a camera with another account (bing_type "1") with the given auth_value bitmask. */
	public synchronized void shareCamera(String camId, String email, String authValue) throws JSONException {
		JSONObject user = findUser(email);
		JSONObject cam = table("cameras").optJSONObject(camId);
		if (user == null || cam == null)
			throw new IllegalArgumentException("no account " + email + " or camera " + camId);
		if (!cam.getString("owner").equals(user.getString("uid"))) {
			cam.getJSONObject("users").put(user.getString("uid"), new JSONObject().put("bing_type", "1").put("auth_value", authValue));
			save();
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			for (Map.Entry<String, Download> d : mStores.entrySet()) {
				if (path.startsWith(d.getKey())) {
					d.getValue().get(ex, path.substring(d.getKey().length()));
					return;
				}
			}
			for (Map.Entry<String, Download> d : mDownloads.entrySet()) {
				if (path.startsWith(d.getKey()) && method.equals("GET")) {
					d.getValue().get(ex, path.substring(d.getKey().length()));
					return;
				}
			}
			boolean v1 = path.equals("/api/v1/user/info");
			if (!v1 && !path.equals("/v2/index/get-secret-key") && !mRoutes.containsKey(path)) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!method.equals("POST")) {
				send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			if (v1) {
				String reply;
				synchronized (this) {
					reply = userInfoV1(new String(body, StandardCharsets.UTF_8).trim());
				}
				send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
			if (boundary.find())
				parseMultipart(body, boundary.group(1), form, files);
			else
				parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
			JSONObject reply;
			synchronized (this) {
				reply = postV2(path, form, files);
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println(Tag + ": " + e);
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject postV2(String path, Map<String, String> form, Map<String, byte[]> files) throws JSONException, IOException {
		String uuid = form.containsKey("uuid") ? form.get("uuid") : "";
		if (path.equals("/v2/index/get-secret-key"))
			return getSecretKey(form.get("data"));
		// A session the server does not know: pre-login calls get a plain error, later calls "log in again".
		int noSession = contains(PRE_LOGIN, path) ? ERR_SESSION : ERR_LOGIN_AGAIN;
		String key = uuid.isEmpty() ? null : table("sessions").optString(uuid, null);
		if (key == null)
			return fail(noSession, "unknown session, get a new key");
		String text = dec(key, form.get("data"));
		JSONObject req;
		try {
			req = new JSONObject(text == null ? "" : text);
		} catch (JSONException e) {
			return fail(noSession, "data does not decrypt with the session key");
		}
		try {
			JSONObject data = mRoutes.get(path).call(uuid, req, files);
			JSONObject ok = new JSONObject().put("status", OK).put("msg", "success");
			if (data != null)
				ok.put("data", enc(key, data.toString()));
			return ok;
		} catch (Fail f) {
			return fail(f.mStatus, f.getMessage());
		}
	}

	// ---- endpoints ----

	private JSONObject getSecretKey(String data) throws JSONException {
		String text = dec(BOOT_KEY, data);
		JSONObject req;
		try {
			req = new JSONObject(text == null ? "" : text);
		} catch (JSONException e) {
			return fail(ERR_SESSION, "handshake does not decrypt");
		}
		if (!APP_ID.equals(req.optString("appid")))
			return fail(ERR_APP_ID, "unknown appid");
		String uuid = java.util.UUID.randomUUID().toString();
		String secret = randomText(32);
		table("sessions").put(uuid, secret.substring(2, 10));
		save();
		String reply = new JSONObject().put("secret_key", secret).put("uuid", uuid).toString();
		return new JSONObject().put("status", OK).put("msg", "success").put("data", enc(AES256Util.KEY, reply));
	}

	private JSONObject register(String uuid, JSONObject req) throws JSONException, Fail {
		String email = normEmail(req.optString("email"));
		String password = req.optString("password");
		if (!email.matches("[^@\\s]+@[^@\\s]+") || password.isEmpty())
			throw new Fail(ERR_INVALID, "e-mail or password missing");
		if (findUser(email) != null)
			throw new Fail(ERR_EMAIL_TAKEN, "this e-mail is already registered");
		JSONObject user = table("users").getJSONObject(createUser(email, password));
		return new JSONObject().put("uid", user.getString("uid")).put("auth_key", newAuthKey(user, uuid))
				.put("online", user.getString("online")).put("localyticesenable", user.getString("localyticesenable"));
	}

	private JSONObject login(String uuid, JSONObject req) throws JSONException, Fail {
		JSONObject user = findUser(req.optString("email"));
		String password = req.optString("password");
		if (user == null || password.isEmpty())
			throw new Fail(ERR_LOGIN, "wrong e-mail or password");
		if (password.equals(user.optString("reset_password"))) {
			// The temporary password from forget becomes the password.
			user.put("password", password);
			user.remove("reset_password");
		} else if (!password.equals(user.getString("password"))) {
			throw new Fail(ERR_LOGIN, "wrong e-mail or password");
		}
		String authKey = newAuthKey(user, uuid);
		return new JSONObject().put("uid", user.getString("uid")).put("auth_key", authKey)
				.put("email", user.getString("email")).put("language", user.getString("language"))
				.put("avatar", avatarUrl(user)).put("localyticesenable", user.getString("localyticesenable"))
				.put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"))
				.put("nickname", user.getString("nickname")).put("created", user.getString("created"));
	}

	private JSONObject forget(JSONObject req) throws JSONException, Fail {
		JSONObject user = findUser(req.optString("email"));
		if (user == null)
			throw new Fail(ERR_NO_SUCH_EMAIL, "no account with this e-mail");
		String temp = randomText(8);
		user.put("reset_password", MD5Util.MD5(MD5Util.MD5(temp))).put("reset_time", now());
		mTempPasswords.put(user.getString("email"), temp);
		save();
		System.out.println(Tag + ": password reset for " + user.getString("email") + ", temporary password " + temp);
		return null;
	}

	private JSONObject logout(String uuid, JSONObject req) throws JSONException, Fail {
		auth(uuid, req);
		table("auth_keys").remove(req.optString("auth_key"));
		save();
		return null;
	}

	private JSONObject changePassword(String uuid, JSONObject req) throws JSONException, Fail {
		JSONObject user = auth(uuid, req);
		if (!req.optString("current_password").equals(user.getString("password")))
			throw new Fail(ERR_CURRENT_PASSWORD, "the current password is wrong");
		if (req.optString("new_password").isEmpty())
			throw new Fail(ERR_INVALID, "new password missing");
		user.put("password", req.getString("new_password"));
		user.remove("reset_password");
		save();
		return null;
	}

	private JSONObject userUpdate(String uuid, JSONObject req, byte[] avatar) throws JSONException, IOException, Fail {
		JSONObject user = auth(uuid, req);
		if (avatar != null && avatar.length > 0) {
			String ext = pictureType(avatar);
			if (ext == null)
				throw new Fail(ERR_NOT_PICTURE, "the avatar is not a picture");
			String name = "u" + user.getString("uid") + "_" + System.currentTimeMillis() + "." + ext;
			Files.write(new File(mAvatarDir, name).toPath(), avatar);
			if (!user.getString("avatar").isEmpty())
				new File(mAvatarDir, user.getString("avatar")).delete();
			user.put("avatar", name);
		}
		for (String field : new String[] {"first_name", "last_name", "birthdate"})
			if (req.has(field))
				user.put(field, req.getString(field));
		save();
		return new JSONObject().put("uid", user.getString("uid")).put("language", user.getString("language"))
				.put("avatar", avatarUrl(user)).put("first_name", user.getString("first_name"))
				.put("last_name", user.getString("last_name")).put("nickname", user.getString("nickname"));
	}

	private JSONObject userDevice(String uuid, JSONObject req) throws JSONException, Fail {
		String uid = auth(uuid, req).getString("uid");
		JSONArray list = new JSONArray();
		JSONObject cameras = table("cameras");
		for (Iterator<String> it = cameras.keys(); it.hasNext();) {
			JSONObject cam = cameras.getJSONObject(it.next());
			JSONObject binding = cam.getJSONObject("users").optJSONObject(uid);
			if (binding == null)
				continue;
			list.put(new JSONObject().put("camid", cam.getString("camid")).put("bing_type", binding.getString("bing_type"))
					.put("camname", cam.getString("camname")).put("p2p_uid", cam.getString("p2p_uid"))
					.put("p2p_provider", cam.getString("p2p_provider"))
					.put("p2p_new_password", enc(AES256Util.KEY, cam.getString("p2p_password")))
					.put("firmware_version", cam.getString("firmware_version"))
					.put("auth_value", binding.getString("auth_value")));
		}
		return new JSONObject().put("camera_list", list);
	}

	/** Removes each listed uid from the camera; the owner removing himself deletes the camera. */
	private JSONObject deleteCamera(String uuid, JSONObject req) throws JSONException, Fail {
		String uid = auth(uuid, req).getString("uid");
		JSONObject cam = table("cameras").optJSONObject(req.optString("camid"));
		if (cam == null || !cam.getJSONObject("users").has(uid))
			throw new Fail(ERR_NO_CAMERA, "no such camera on this account");
		JSONArray userlist;
		try {
			Object raw = req.get("userlist");
			userlist = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw.toString());
		} catch (JSONException e) {
			throw new Fail(ERR_BAD_REQUEST, "userlist missing");
		}
		boolean owner = cam.getString("owner").equals(uid);
		JSONObject users = cam.getJSONObject("users");
		for (int i = 0; i < userlist.length(); i++) {
			String target = userlist.getString(i);
			if (!users.has(target))
				throw new Fail(ERR_NO_CAMERA, "user " + target + " has not this camera");
			if (!owner && !target.equals(uid))
				throw new Fail(ERR_NOT_ALLOWED, "only the owner may remove other users");
		}
		for (int i = 0; i < userlist.length(); i++) {
			if (userlist.getString(i).equals(cam.getString("owner")))
				table("cameras").remove(cam.getString("camid"));
			else
				users.remove(userlist.getString(i));
		}
		save();
		return null;
	}

	/** /api/v1/user/info: body and reply encrypted whole with KEY, the reply's data again with the session key. */
	private String userInfoV1(String body) throws JSONException {
		JSONObject reply;
		String text = dec(AES256Util.KEY, body);
		try {
			JSONObject req = new JSONObject(text == null ? "" : text);
			String authKey = req.optString("auth_key");
			if (!MD5Util.MD5(authKey + PRE_KEY).equals(req.optString("access_token")))
				throw new Fail(ERR_ACCESS_TOKEN, "bad access_token");
			JSONObject user = auth(null, req);
			// The session: the uuid the request carries, else the one the auth_key last came through.
			String key = table("sessions").optString(req.optString("uuid"), null);
			if (key == null)
				key = table("sessions").optString(table("auth_keys").getJSONObject(authKey).optString("uuid"), null);
			if (key == null)
				throw new Fail(ERR_SESSION, "no session for this auth_key");
			JSONObject data = new JSONObject().put("uid", user.getString("uid")).put("mail", user.getString("email"))
					.put("created", user.getString("created")).put("avatar", avatarUrl(user))
					.put("birthdate", user.getString("birthdate")).put("first_name", user.getString("first_name"))
					.put("last_name", user.getString("last_name"));
			reply = new JSONObject().put("status", OK).put("msg", "success").put("data", enc(key, data.toString()));
		} catch (JSONException e) {
			reply = fail(ERR_BAD_REQUEST, "unreadable request");
		} catch (Fail f) {
			reply = fail(f.mStatus, f.getMessage());
		}
		return enc(AES256Util.KEY, reply.toString());
	}

	private void serveAvatar(HttpExchange ex, String name) throws IOException {
		File file = new File(mAvatarDir, name);
		if (!name.matches("[A-Za-z0-9_]+\\.[a-z]+") || !file.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), Files.readAllBytes(file.toPath()));
	}

	// ---- state ----

	JSONObject table(String name) throws JSONException {
		if (!mDb.has(name))
			mDb.put(name, new JSONObject());
		return mDb.getJSONObject(name);
	}

	void save() {
		try {
			File tmp = new File(mDbFile.getPath() + ".tmp");
			Files.write(tmp.toPath(), mDb.toString(1).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), mDbFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + mDbFile, e);
		}
	}

	private String createUser(String email, String passwordMd5) throws JSONException {
		email = normEmail(email);
		if (findUser(email) != null)
			throw new IllegalArgumentException(email + " is already registered");
		int uid = mDb.getInt("next_uid");
		mDb.put("next_uid", uid + 1);
		JSONObject user = new JSONObject().put("uid", String.valueOf(uid)).put("email", email).put("password", passwordMd5)
				.put("first_name", "").put("last_name", "").put("nickname", "").put("birthdate", "0").put("avatar", "")
				.put("language", "en").put("created", now()).put("online", "1").put("localyticesenable", "0");
		table("users").put(String.valueOf(uid), user);
		save();
		return String.valueOf(uid);
	}

	JSONObject findUser(String email) {
		email = normEmail(email);
		try {
			JSONObject users = table("users");
			for (Iterator<String> it = users.keys(); it.hasNext();) {
				JSONObject user = users.getJSONObject(it.next());
				if (user.getString("email").equals(email))
					return user;
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private String newAuthKey(JSONObject user, String uuid) throws JSONException {
		String authKey = randomText(32);
		table("auth_keys").put(authKey, new JSONObject().put("uid", user.getString("uid")).put("uuid", uuid));
		save();
		return authKey;
	}

	/** The user of the request's auth_key; remembers the session it came through (null: keep). */
	JSONObject auth(String uuid, JSONObject req) throws JSONException, Fail {
		JSONObject rec = table("auth_keys").optJSONObject(req.optString("auth_key"));
		JSONObject user = rec == null ? null : table("users").optJSONObject(rec.getString("uid"));
		if (user == null)
			throw new Fail(ERR_LOGIN_AGAIN, "please log in again");
		if (uuid != null && !uuid.equals(rec.optString("uuid"))) {
			rec.put("uuid", uuid);
			save();
		}
		return user;
	}

	/** The avatar URL as handed out: "HTTP:" in capitals, which the app's "http:" to "https:" rewrite leaves alone. */
	String avatarUrl(JSONObject user) throws JSONException {
		String name = user.getString("avatar");
		return name.isEmpty() ? "" : "HTTP" + getUrl().substring(4) + AVATAR_PATH + name;
	}

	// ---- helpers ----

	static JSONObject fail(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg).put("errorMsg", msg);
	}

	static String enc(String key, String text) {
		try {
			byte[] sealed = new AES256JNCryptor().encryptData(text.getBytes(StandardCharsets.UTF_8), key.toCharArray());
			return new String(Base64.encodeBase64(sealed), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text, or null when it does not decrypt with key. */
	static String dec(String key, String base64) {
		if (base64 == null || base64.isEmpty())
			return null;
		try {
			byte[] plain = new AES256JNCryptor().decryptData(Base64.decodeBase64(base64.getBytes(StandardCharsets.US_ASCII)), key.toCharArray());
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	String randomText(int length) {
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(mRandom.nextInt(chars.length())));
		return sb.toString();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String normEmail(String email) {
		return email == null ? "" : email.trim().toLowerCase(java.util.Locale.ROOT);
	}

	private static boolean contains(String[] list, String s) {
		return Arrays.asList(list).contains(s);
	}

	private static String pictureType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return "jpg";
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "png";
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "gif";
		if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E')
			return "webp";
		return null;
	}

	/** A v1 request's body, encrypted whole with KEY, decrypted; null when it does not decrypt. */
	static String v1Body(HttpExchange ex) throws IOException {
		return dec(AES256Util.KEY, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim());
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	/** application/x-www-form-urlencoded; a name without "=" (a null value) counts as "". */
	private static void parseForm(String body, Map<String, String> form) throws IOException {
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!form.containsKey(name))
				form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text fields into form, parts with a filename into files (by field name). */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
		int pos = indexOf(body, first, 0);
		if (pos < 0)
			return;
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int start = pos + 2; // the CRLF after the boundary line
			int end = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (end < 0 || headEnd < 0 || headEnd > end)
				return;
			String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
			byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, end);
			Matcher name = namePattern.matcher(head);
			if (name.find()) {
				if (head.toLowerCase(java.util.Locale.ROOT).contains("filename="))
					files.put(name.group(1), content);
				else
					form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = end + delim.length;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A refused request: its status and msg. */
	static class Fail extends Exception {
		final int mStatus;

		Fail(int status, String msg) {
			super(msg);
			mStatus = status;
		}
	}
}
