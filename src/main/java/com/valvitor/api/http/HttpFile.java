/*
 * Provides one static helper that reads a URL's whole body into memory with HttpURLConnection,
 * reporting progress through an Android Handler.
 */
package com.valvitor.api.http;

import android.os.Handler;

import com.valvitor.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a whole file straight from its URL (no proxy); call it off the main thread.
 */
public class HttpFile {

	private static Logger logger = new Logger("HttpFile");

	/**
	 * Returns the body, or null when the URL can't be read or the reply isn't 200. A non-null
	 * progress handler receives empty messages whose what is the percentage done (0-100), sent
	 * only when it changes and only when the server gives a length.
	 */
	public static byte[] getNetFile(String url, Handler progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting is limited to 10 s and each read wait to 20 s; a timeout ends in the
			// catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logger.w("getNetFile " + conn.getResponseCode() + " " + url);
				return null;
			}
			// getContentLength returns -1 when the length is unknown; then the buffer starts at
			// 8192 bytes and no progress is sent.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 8192);
			byte[] buf = new byte[8192];
			int len, done = 0, last = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (progress != null && total > 0) {
					// The 100L makes the product a long so large files don't overflow int; e.g.
					// done 8192 of total 200000 gives 819200 / 200000 = 4.
					int percent = (int) (done * 100L / total);
					if (percent != last) {
						last = percent;
						progress.sendEmptyMessage(percent);
					}
				}
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			logger.w("getNetFile " + url, e);
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early null return for a non-200
				// code.
				conn.disconnect();
			}
		}
	}
}
