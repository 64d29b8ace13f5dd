/*
 * Builds a multipart POST from the pack, sends it with 10-second timeouts and parses a 200 reply
 * as JSON. A status of 10001 or 10003 in the reply sends a log-in-again broadcast.
 */
package com.brivivan.m3c.Tk;

import android.util.Log;

import com.brivivan.m3c.Pack.NetBasePack;
import com.brivivan.m3c.Pack.ReqUserInfoUpdatePack;
import com.brivivan.m3c.Ui.FmBroadcastSender;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** Posts a profile update as multipart/form-data: uuid, the encrypted data and the head photo "avatar". */
public class UploadPicUtil {
	public static String Tag = UploadPicUtil.class.getSimpleName();
	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	public static JSONObject uploadFile(ReqUserInfoUpdatePack pack, String url) {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
		HttpPost httppost = new HttpPost(url);
		JSONObject result = null;
		try {
			// Text parts are sent as UTF-8, so non-ASCII data keeps its characters.
			ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addTextBody("uuid", String.valueOf(NetBasePack.mUUID), text);
			builder.addTextBody("data", pack.mData, text);
			// The photo is optional. Without it only the two text parts go, and with it the part
			// carries the file's own name.
			if (pack.mAvatar != null) {
				File file = new File(pack.mAvatar);
				builder.addBinaryBody("avatar", file, ContentType.create("image/jpeg"), file.getName());
			}
			httppost.setEntity(builder.build());
			HttpResponse response = httpclient.execute(httppost);
			// Any other HTTP status returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				// result is set before this read. A body without "status" throws here, and the
				// parsed object is still returned, with no broadcast.
				int status = result.getInt("status");
				// The broadcast does not replace the result: the caller still gets the JSON.
				if (status == 10001 || status == 10003) {
					FmBroadcastSender.onLoginAgain();
				}
			}
		} catch (Exception e) {
			// Network failures and bodies that are no JSON end here and leave result null.
			Log.e(Tag, e + " ");
		}
		return result;
	}
}
