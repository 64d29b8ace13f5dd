/*
 * Stands in for the community gallery of the cloud API and for the object stores
 * the app uploads to (Aliyun OSS and Amazon S3), which cannot be had here. The gallery endpoints keep
 * posts, comments, likes and reports in the server's state; the store takes the OSS SDK's PutObject
 * and the S3 SDK's PutObject, multipart upload and object ACL calls under /<bucket>/<key>
 * (path-style, as both SDKs address a host given by IP), keeps the objects as files in <dir>/objects,
 * and serves them back by GET at the URLs the feed gives.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryApi {
	public static final String Tag = "GalleryApi";
	/** The one bucket both stores keep the community's media in. */
	public static final String BUCKET = "gallery";
	/**
	 * Start of every upload key the server hands out as originalUrl: 11 characters, which the app
	 * cuts off when it names the media to post-feed, so the server puts them back.
	 */
	static final String KEY_PREFIX = "uploads/v2/";
	static final int PAGE = 10;
	public static final int ERR_NO_POST = 30001;
	public static final int ERR_NO_MEDIA = 30002;
	public static final int ERR_NO_COMMENT = 30003;

	private final CloudServer mServer;

	private GalleryApi(CloudServer server) {
		mServer = server;
	}

	static void install(CloudServer server) {
		GalleryApi api = new GalleryApi(server);
		server.route("/v2/gallery/get-public-gallery", (uuid, req, files) -> api.getPublicGallery(uuid, req));
		server.route("/v2/gallery/get-comments", (uuid, req, files) -> api.getComments(uuid, req));
		server.route("/v2/gallery/post-comment", (uuid, req, files) -> api.postComment(uuid, req));
		server.route("/v2/gallery/del-media-comment", (uuid, req, files) -> api.delComment(uuid, req));
		server.route("/v2/gallery/post-like", (uuid, req, files) -> api.like(uuid, req, true));
		server.route("/v2/gallery/del-media-like", (uuid, req, files) -> api.like(uuid, req, false));
		server.route("/v2/gallery/report-media", (uuid, req, files) -> api.report(uuid, req));
		server.route("/v2/gallery/del-media", (uuid, req, files) -> api.delMedia(uuid, req));
		server.route("/v2/gallery/get-upload-info", (uuid, req, files) -> api.getUploadInfo(uuid, req));
		server.route("/v2/gallery/post-feed", (uuid, req, files) -> api.postFeed(uuid, req));
		server.store("/" + BUCKET + "/", api::object);
	}

	// ---- what tests and the start use ----

	/** Posts media as the account would through the app ("1" picture, "2" video); returns the post id. */
	public static String addPost(CloudServer server, String email, String type, String ext, byte[] media, String caption)
			throws JSONException, IOException {
		synchronized (server) {
			JSONObject user = server.findUser(email);
			if (user == null)
				throw new IllegalArgumentException("no account " + email);
			GalleryApi api = new GalleryApi(server);
			String key = KEY_PREFIX + "seed_" + server.randomText(12) + "." + ext;
			File file = api.objectFile(key);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), media);
			return api.createPost(user.getString("uid"), caption, type, key, media.length);
		}
	}

	/** A copy of a post (uid, caption, type, key, likes, reports, ...), or null. */
	public static JSONObject getPost(CloudServer server, String postId) throws JSONException {
		synchronized (server) {
			JSONObject post = server.table("gallery_posts").optJSONObject(postId);
			return post == null ? null : new JSONObject(post.toString());
		}
	}

	/** The canned ACL the S3 SDK set on the object of a media URL, or null. */
	public static String getAcl(CloudServer server, String url) throws JSONException {
		synchronized (server) {
			return server.table("gallery_acls").optString(url.substring((server.getUrl() + "/" + BUCKET + "/").length()), null);
		}
	}

	// ---- endpoints ----

	private JSONObject getPublicGallery(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		long before = parseId(req.optString("id", "0"));
		List<Long> ids = new ArrayList<Long>();
		JSONObject posts = mServer.table("gallery_posts");
		for (Iterator<String> it = posts.keys(); it.hasNext();) {
			JSONObject post = posts.getJSONObject(it.next());
			long id = post.getLong("id");
			if ((before == 0 || id < before) && !post.getJSONObject("reports").has(uid))
				ids.add(id);
		}
		Collections.sort(ids, Collections.reverseOrder());
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.size() && i < PAGE; i++)
			list.put(postJson(posts.getJSONObject(String.valueOf(ids.get(i))), uid));
		return new JSONObject().put("list", list);
	}

	private JSONObject getComments(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		mServer.auth(uuid, req);
		JSONObject post = findPost(req);
		List<JSONObject> found = comments(post.getString("id"));
		JSONArray list = new JSONArray();
		for (int i = found.size() - 1; i >= 0; i--) {
			JSONObject c = found.get(i);
			list.put(new JSONObject().put("id", c.getString("id")).put("created_time", c.getLong("created_time"))
					.put("text", c.getString("text")).put("user", userJson(c.getString("uid"))));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject postComment(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		JSONObject post = findPost(req);
		String id = String.valueOf(next("next_comment"));
		mServer.table("gallery_comments").put(id, new JSONObject().put("id", id).put("postid", post.getString("id"))
				.put("uid", uid).put("text", req.optString("content")).put("created_time", Long.parseLong(CloudServer.now())));
		mServer.save();
		return new JSONObject().put("id", id);
	}

	private JSONObject delComment(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		JSONObject post = findPost(req);
		JSONObject comment = mServer.table("gallery_comments").optJSONObject(req.optString("commentid"));
		if (comment == null || !comment.getString("postid").equals(post.getString("id")))
			throw new CloudServer.Fail(ERR_NO_COMMENT, "no such comment on this post");
		if (!comment.getString("uid").equals(uid))
			throw new CloudServer.Fail(CloudServer.ERR_NOT_ALLOWED, "only the writer may delete a comment");
		mServer.table("gallery_comments").remove(comment.getString("id"));
		mServer.save();
		return null;
	}

	private JSONObject like(String uuid, JSONObject req, boolean like) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		JSONObject likes = findPost(req).getJSONObject("likes");
		if (like)
			likes.put(uid, true);
		else
			likes.remove(uid);
		mServer.save();
		// the unlike's reply names the post it was taken from
		return like ? null : new JSONObject().put("id", req.getString("postid"));
	}

	private JSONObject report(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		findPost(req).getJSONObject("reports").put(uid, CloudServer.now());
		mServer.save();
		return null;
	}

	private JSONObject delMedia(String uuid, JSONObject req) throws JSONException, IOException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		JSONObject post = findPost(req);
		if (!post.getString("uid").equals(uid))
			throw new CloudServer.Fail(CloudServer.ERR_NOT_ALLOWED, "only the owner may delete a post");
		for (JSONObject c : comments(post.getString("id")))
			mServer.table("gallery_comments").remove(c.getString("id"));
		mServer.table("gallery_posts").remove(post.getString("id"));
		mServer.save();
		objectFile(post.getString("key")).delete();
		return null;
	}

	private JSONObject getUploadInfo(String uuid, JSONObject req) throws JSONException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		String name = uid + "_" + mServer.randomText(16);
		String posttime = CloudServer.now();
		mServer.table("gallery_uploads").put(name, new JSONObject().put("uid", uid).put("posttime", posttime));
		mServer.save();
		// The app drops the first 8 characters of both keys; the store does not check them.
		return new JSONObject().put("bucket", BUCKET)
				.put("accessKey", mServer.randomText(8) + "AK" + mServer.randomText(18))
				.put("secretKey", mServer.randomText(8) + mServer.randomText(32))
				.put("originalUrl", KEY_PREFIX + name).put("thumbUrl", KEY_PREFIX + name + "_thumb")
				.put("posttime", posttime)
				// Chinese-speaking regions ("0") upload to OSS, everyone else to S3.
				.put("address", "0".equals(req.optString("language")) ? "0" : "1");
	}

	private JSONObject postFeed(String uuid, JSONObject req) throws JSONException, IOException, CloudServer.Fail {
		String uid = mServer.auth(uuid, req).getString("uid");
		String medianame = req.optString("medianame");
		int dot = medianame.lastIndexOf('.');
		String name = dot < 0 ? medianame : medianame.substring(0, dot);
		JSONObject upload = mServer.table("gallery_uploads").optJSONObject(name);
		if (upload == null || !upload.getString("uid").equals(uid) || !BUCKET.equals(req.optString("bucket")))
			throw new CloudServer.Fail(CloudServer.ERR_NOT_ALLOWED, "this upload was not handed out to you");
		String key = KEY_PREFIX + medianame;
		File file = objectFile(key);
		if (!file.isFile())
			throw new CloudServer.Fail(ERR_NO_MEDIA, "the media was not uploaded");
		mServer.table("gallery_uploads").remove(name);
		String type = "1".equals(req.optString("mediatype")) ? "1" : "2";
		return new JSONObject().put("id", createPost(uid, req.optString("caption"), type, key, file.length()));
	}

	// ---- the object store ----

	/** One request to /gallery/<key>, as the OSS or S3 SDK makes it. */
	private void object(HttpExchange ex, String key) throws IOException {
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String method = ex.getRequestMethod();
		if (!key.matches("[A-Za-z0-9_.\\-/]+") || key.contains("..")) {
			error(ex, 400, "InvalidObjectName", "bad key");
			return;
		}
		File file = objectFile(key);
		if (method.equals("GET")) {
			if (!file.isFile()) {
				error(ex, 404, "NoSuchKey", "no such object");
				return;
			}
			// Any Range header is ignored and the whole object goes back with 200, whereas S3 and
			// OSS answer a ranged GET with 206 and only the bytes asked for.
			CloudServer.send(ex, 200, contentType(key), Files.readAllBytes(file.toPath()));
		} else if (method.equals("PUT") && query.containsKey("acl")) {
			// S3 setObjectAcl: the canned ACL comes as a header, or in the body.
			String acl = ex.getRequestHeaders().getFirst("x-amz-acl");
			// The body is read and discarded, so the grants of an AccessControlPolicy document are
			// never kept; without an x-amz-acl header the key is only marked "custom", whereas S3
			// applies the grants the body lists.
			CloudServer.readAll(ex.getRequestBody());
			if (!file.isFile()) {
				error(ex, 404, "NoSuchKey", "no such object");
				return;
			}
			synchronized (mServer) {
				try {
					mServer.table("gallery_acls").put(key, acl == null ? "custom" : acl);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				mServer.save();
			}
			CloudServer.send(ex, 200, "application/xml", new byte[0]);
		} else if (method.equals("PUT") && query.containsKey("uploadId")) {
			// Any integer is taken as partNumber here, while S3 answers InvalidArgument for
			// numbers outside 1 to 10000; a query with no partNumber makes parseInt throw instead
			// of giving an S3 error document.
			File part = new File(parts(query.get("uploadId")), String.valueOf(Integer.parseInt(query.get("partNumber"))));
			if (!part.getParentFile().isDirectory()) {
				error(ex, 404, "NoSuchUpload", "no such upload");
				return;
			}
			byte[] body = body(ex);
			Files.write(part.toPath(), body);
			ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
			CloudServer.send(ex, 200, "application/xml", new byte[0]);
		} else if (method.equals("PUT")) {
			// A canned ACL sent with the upload itself (x-amz-acl) is not recorded in
			// gallery_acls, so getAcl gives null for such an object, whereas S3 sets that ACL on
			// the object as it stores it.
			byte[] body = body(ex);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), body);
			ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
			ex.getResponseHeaders().set("x-oss-request-id", mServer.randomText(24));
			CloudServer.send(ex, 200, "application/xml", new byte[0]);
		} else if (method.equals("POST") && query.containsKey("uploads")) {
			CloudServer.readAll(ex.getRequestBody());
			String uploadId = mServer.randomText(24);
			File dir = parts(uploadId);
			if (!dir.mkdirs())
				throw new IOException("cannot create " + dir);
			Files.write(new File(dir, "key").toPath(), key.getBytes(StandardCharsets.UTF_8));
			xml(ex, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
					+ "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
		} else if (method.equals("POST") && query.containsKey("uploadId")) {
			// The CompleteMultipartUpload body, with its list of part numbers and ETags, is read
			// and ignored: parts are joined from 1 upward until the first number with no file, so
			// parts 1, 2 and 4 yield only 1 and 2, where S3 joins exactly the listed parts and
			// rejects one that is absent or whose ETag differs.
			CloudServer.readAll(ex.getRequestBody());
			File dir = parts(query.get("uploadId"));
			if (!dir.isDirectory()) {
				error(ex, 404, "NoSuchUpload", "no such upload");
				return;
			}
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (int n = 1; new File(dir, String.valueOf(n)).isFile(); n++)
				all.write(Files.readAllBytes(new File(dir, String.valueOf(n)).toPath()));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), all.toByteArray());
			deleteParts(dir);
			// S3's multipart ETag is the MD5 of the parts' binary MD5s joined together, then a
			// dash and the part count; here it is the MD5 of the whole object with "-1" whatever
			// the count.
			xml(ex, "<CompleteMultipartUploadResult><Location>" + mServer.getUrl() + "/" + BUCKET + "/" + key
					+ "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>\"" + md5(all.toByteArray())
					+ "-1\"</ETag></CompleteMultipartUploadResult>");
		} else if (method.equals("DELETE") && query.containsKey("uploadId")) {
			deleteParts(parts(query.get("uploadId")));
			CloudServer.send(ex, 204, "application/xml", new byte[0]);
		} else {
			// DELETE of an object and HEAD both end here with 405, while S3 and OSS serve
			// DeleteObject and HeadObject.
			error(ex, 405, "MethodNotAllowed", method + " is not served here");
		}
	}

	/** The request body; the S3 SDK's signed aws-chunked encoding is undone. */
	private static byte[] body(HttpExchange ex) throws IOException {
		byte[] raw = CloudServer.readAll(ex.getRequestBody());
		String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
		String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
		if ((sha == null || !sha.startsWith("STREAMING-")) && (encoding == null || !encoding.contains("aws-chunked")))
			return raw;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pos = 0;
		while (pos < raw.length) {
			int eol = pos;
			while (eol + 1 < raw.length && !(raw[eol] == '\r' && raw[eol + 1] == '\n'))
				eol++;
			String head = new String(raw, pos, eol - pos, StandardCharsets.ISO_8859_1);
			// The chunk-signature after the semicolon is dropped without being checked, whereas S3
			// verifies each chunk's signature against the request's signing key.
			int size = Integer.parseInt(head.split(";")[0].trim(), 16);
			if (size == 0)
				break;
			out.write(raw, eol + 2, size);
			pos = eol + 2 + size + 2;
		}
		return out.toByteArray();
	}

	// ---- state ----

	private String createPost(String uid, String caption, String type, String key, long size) throws JSONException {
		String id = String.valueOf(next("next_post"));
		mServer.table("gallery_posts").put(id, new JSONObject().put("id", id).put("uid", uid).put("caption", caption)
				.put("type", type).put("location", "").put("key", key).put("size", size)
				.put("created_time", Long.parseLong(CloudServer.now()))
				.put("likes", new JSONObject()).put("reports", new JSONObject()));
		mServer.save();
		return id;
	}

	private JSONObject postJson(JSONObject post, String viewer) throws JSONException {
		String url = mServer.getUrl() + "/" + BUCKET + "/" + post.getString("key");
		JSONObject json = new JSONObject().put("id", post.getString("id"))
				.put("caption", post.getString("caption").isEmpty() ? JSONObject.NULL : post.getString("caption"))
				.put("created_time", post.getLong("created_time")).put("type", post.getString("type"))
				.put("location", post.getString("location"))
				.put(post.getString("type").equals("1") ? "images" : "videos", new JSONArray().put(url))
				.put("comments", new JSONObject().put("count", String.valueOf(comments(post.getString("id")).size())))
				.put("likes", new JSONObject().put("count", String.valueOf(post.getJSONObject("likes").length())))
				.put("user_has_liked", post.getJSONObject("likes").has(viewer))
				.put("user", userJson(post.getString("uid")));
		return json;
	}

	private JSONObject userJson(String uid) throws JSONException {
		JSONObject user = mServer.table("users").getJSONObject(uid);
		return new JSONObject().put("uid", uid).put("email", user.getString("email"))
				.put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"))
				.put("avatar", mServer.avatarUrl(user));
	}

	/** The post's comments, oldest first. */
	private List<JSONObject> comments(String postId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONObject all = mServer.table("gallery_comments");
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			JSONObject c = all.getJSONObject(it.next());
			if (c.getString("postid").equals(postId))
				found.add(c);
		}
		Collections.sort(found, (a, b) -> Long.compare(Long.parseLong(a.optString("id")), Long.parseLong(b.optString("id"))));
		return found;
	}

	private JSONObject findPost(JSONObject req) throws JSONException, CloudServer.Fail {
		JSONObject post = mServer.table("gallery_posts").optJSONObject(req.optString("postid"));
		if (post == null)
			throw new CloudServer.Fail(ERR_NO_POST, "no such post");
		return post;
	}

	private long next(String counter) throws JSONException {
		JSONObject counters = mServer.table("gallery_counters");
		long id = counters.optLong(counter, 1);
		counters.put(counter, id + 1);
		return id;
	}

	private File objectFile(String key) throws IOException {
		return new File(new File(mServer.dir("objects"), BUCKET), key);
	}

	private File parts(String uploadId) throws IOException {
		if (!uploadId.matches("[A-Za-z0-9]+"))
			throw new IOException("bad uploadId");
		return new File(mServer.dir("multipart"), uploadId);
	}

	private static void deleteParts(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		dir.delete();
	}

	// ---- helpers ----

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty())
					query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		return query;
	}

	private static String contentType(String key) {
		String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
		switch (ext) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
		case "gif":
		case "bmp":
			return "image/" + ext;
		case "mp4":
			return "video/mp4";
		case "avi":
			return "video/avi";
		default:
			return "application/octet-stream";
		}
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		CloudServer.send(ex, 200, "application/xml",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void error(HttpExchange ex, int code, String error, String msg) throws IOException {
		CloudServer.send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error
				+ "</Code><Message>" + msg + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
