/*
 * Performs one blocking signed GET against the review open API and returns the body as UTF-8 text.
 * Because it does network I/O on the calling thread, Android requires that it run off the main
 * thread.
 */
package com.valvitor.api.http.request.comment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 点评开放接口调用: GET apiUrl with appkey, the parameters and sign = upper-case SHA-1 of
 * appKey + each sorted key and value + secret. Returns the response body.
 */
public class CommentApiUtils {

	public static String requestApi(String apiUrl, String appKey, String secret,
			Map<String, String> paramsMap) throws Exception {
		// The TreeMap orders the parameters by key, so the signature and the query list them in
		// the same order. For example, {b=2, a=1} is signed as appKey + a1b2 + secret.
		TreeMap<String, String> sorted = new TreeMap<String, String>(paramsMap);
		StringBuilder sign = new StringBuilder(appKey);
		StringBuilder query = new StringBuilder("appkey=").append(URLEncoder.encode(appKey, "UTF-8"));
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sign.append(e.getKey()).append(e.getValue());
			query.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		sign.append(secret);
		StringBuilder hex = new StringBuilder();
		// Each digest byte becomes two upper-case hex digits, giving a 40-character SHA-1
		// signature.
		for (byte b : MessageDigest.getInstance("SHA-1").digest(sign.toString().getBytes("UTF-8")))
			hex.append(String.format("%02X", b));
		query.append("&sign=").append(hex);

		HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl + "?" + query).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies until read signals the end of the stream. An error status makes
			// getInputStream throw an IOException, which reaches the caller.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on failure, so the connection is always released.
			conn.disconnect();
		}
	}
}
