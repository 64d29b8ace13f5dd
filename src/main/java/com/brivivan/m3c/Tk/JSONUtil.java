/*
 * Performs the app's HTTP calls with Apache HttpClient and packs request parameters into encrypted
 * JSON. SinglePost turns a name/value list into a JSON object, encrypts it with the fixed AES key,
 * posts the Base64 text as the raw body, and decrypts a 200 response back into JSON. PostV2
 * encrypts with the JSON key instead, sends uuid beside the ciphertext as form fields, and reads
 * the reply as plain JSON; a status of 10001 or 10003 triggers a login-again broadcast. Failures
 * are logged and surface as a null result.
 */
package com.brivivan.m3c.Tk;

import android.util.Log;

import com.brivivan.m3c.Ui.FmBroadcastSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static String Tag= JSONUtil.class.getSimpleName();
	/**
	 * The value is 10 seconds, applied to both the connect timeout and the read timeout of each
	 * new client.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = (5 * 2) * 1000;

	/**
	 * Post發送
	 * 
	 * @param url
	 *            url
	 * @param params
	 *            參數
	 */
	public static JSONObject Post(String url, List<NameValuePair> params) {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);// 設置連接超時
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);// 設置請求超時
		HttpPost httppost = new HttpPost(url);
		JSONObject result = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 is parsed; any other status leaves the result null, as does a
			// network or parse error caught below.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String retSrc = EntityUtils.toString(response.getEntity());
				// 生成JSON对象
				result = new JSONObject(retSrc);
			}
		} catch (Exception e) {
			Log.e(Tag, e+" ");
		}

		return result;
	}

	public static JSONObject SinglePost(String url, List<NameValuePair> params) {

		// This picks the String overload of Post, so the request body is Base64 ciphertext and the
		// reply is decrypted before parsing.
		return Post(url, ListToString(params));
	}
	
	public static String ListToString(List<NameValuePair> params){
		JSONObject json = new JSONObject();
		for(int i=0;i<params.size();i++){
			try {
				// A repeated name overwrites the earlier entry, so only the last value given for
				// each name is sent.
				json.put(params.get(i).getName(), params.get(i).getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new String(AES256Util.encryptpwd(json.toString()));
	}

	public static JSONObject Post(String url, String json) {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);// 設置連接超時
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);// 設置請求超時
		HttpPost httppost = new HttpPost(url);
		JSONObject result = null;
		try {
			httppost.setEntity(new StringEntity(json, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// The body is expected to be Base64 ciphertext under KEY; if decryption fails,
				// decryptpwd returns null, parsing then fails, and the catch turns this into a
				// null result.
				String retSrc = EntityUtils.toString(response.getEntity());
				// 生成JSON对象
				result = new JSONObject(AES256Util.decryptpwd(retSrc));
			}
		} catch (Exception e) {
			Log.e(Tag, e+" ");
		}

		return result;
	}

	public static String Get(String serverUrl) {
		String returnvalue = null;
		BufferedReader br = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(serverUrl));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			br = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			// Every line, including the last, gets the platform line separator appended. The body
			// is read whatever the HTTP status, and any exception yields null.
			StringBuffer str = new StringBuffer("");
			String line;
			String NL = System.getProperty("line.separator");
			while ((line = br.readLine()) != null) {
				str.append(line + NL);
			}
			br.close();
			returnvalue = str.toString();
		} catch (Exception e) {
			Log.e(Tag, e.toString());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					Log.e(Tag, ex.toString());
				}

			}
		}
		return returnvalue;
	}

	public static JSONObject PostV2(String url,List<NameValuePair> params) {
		JSONObject returnjson=Post(url,ListV2ToString(params));
		if(returnjson!=null){
			try {
				// A reply without an integer status throws JSONException here; it is caught, and
				// the reply is still returned unchanged.
				if(returnjson.getInt("status")==10003||returnjson.getInt("status")==10001){
					FmBroadcastSender.onLoginAgain();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnjson;
	}

	public static String ListV2ToDataString(List<NameValuePair> params){
		JSONObject json = new JSONObject();
		for(int i=0;i<params.size();i++){
			try {
				json.put(params.get(i).getName(), params.get(i).getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The packing is the same as in ListToString, but under JSON_KEY, and it returns only the
		// Base64 text, without a uuid field.
		return new String(AES256Util.encryptForJson(json.toString()));
	}

	
	
	public static List<NameValuePair> ListV2ToString(List<NameValuePair> params){
		JSONObject json = new JSONObject();
		// This defaults to empty, so with no uuid parameter the form still carries uuid with an
		// empty value; if several are given, the last one wins.
		String uuid = "";
		for(int i=0;i<params.size();i++){
			try {
				// uuid is sent in clear, everything else goes into the encrypted data
				if(params.get(i).getName().equals("uuid")){
					uuid=params.get(i).getValue();
				}else{
					json.put(params.get(i).getName(), params.get(i).getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String data =  new String(AES256Util.encryptForJson(json.toString()));
		List<NameValuePair> retparams=new ArrayList<NameValuePair>();
		try{
			retparams.add(new BasicNameValuePair("uuid", uuid));
			// The result holds two fields, uuid then data; for example, input uuid=abc, x=1 gives
			// uuid=abc and data set to the Base64 of {"x":"1"} encrypted.
			retparams.add(new BasicNameValuePair("data", data));
		}catch(Exception e){
			e.printStackTrace();
		}
		return retparams;
	}

	
}
