/*
 * Sends one form-encoded POST per call and parses the reply body as a JSONObject. getJsonObject
 * builds the body from params, opens a connection to apiUrl + space + method, writes the body,
 * checks the status and reads the whole reply before parsing. The connection is disconnected in
 * the finally block on every path, including errors.
 */
package com.ixneria.android.json.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls one method of the old API: posts the parameters as a form to apiUrl + space + method and
 * reads the reply ({errcode, errmsg, datas}) as a JSONObject.
 */
public class DBHelper {
	private String apiUrl;

	public DBHelper(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public JSONObject getJsonObject(String space, String method, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes only between pairs, so {a=1, b=2} gives a=1&b=2. Keys and
				// values are both URL-encoded, and a null value is sent as an empty one.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl + space + method).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, so callers must check for null as well as
			// catch exceptions.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4096-byte chunks until read stops returning bytes, so the whole reply is in
			// buf before it is decoded as UTF-8.
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
			return new JSONObject(buf.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
