/*
 * Looks up the device's public IP by posting a fixed form parameter to a remote IP-info service on
 * a pool thread. It parses data.ip out of the JSON reply and hands the result to a listener on the
 * main looper. The listener is given at construction, and nothing happens until
 * getTBOuterIPDetails is called. Each call delivers exactly one callback, carrying an empty string
 * when the request or the parse fails.
 */
package com.valvitor.api.NetRecordError;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvitor.api.utils.ThreadPool;
import com.valvitor.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TBOuterIPUtils {

	private Logger logger = new Logger(this.getClass().getSimpleName());

	private String urlPost = "http://ip.taobao.com/service/getIpInfo2.php";
	private String postParam = "ip=myip";

	private MyHandler myHandler;
	/**
	 * Declared static, so the handler holds only the listener and no reference to the outer
	 * instance.
	 */
	static class MyHandler extends Handler {

		private OnTBOuterIPListener listener;

		public MyHandler( OnTBOuterIPListener listener) {
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Formatting msg.obj with "%s" turns a null obj into the text "null" instead of
				// passing null on.
				listener.OnTBOuterIP(String.format(Locale.getDefault(), "%s", msg.obj));
			}
		}
	}

	/**
	 * The result is handed to the listener on the main looper.
	 */
	public TBOuterIPUtils(OnTBOuterIPListener listener) {
		this.myHandler = new MyHandler(listener);
	}

	public interface OnTBOuterIPListener {
		public void OnTBOuterIP(String ip);
	}

	public void getTBOuterIPDetails() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				String json = sendPost(urlPost, postParam);
				logger.i(json);
				String ip = getJSONOuterIP(json);
				logger.i(ip);
				sendMsgHandler(ip);
			}
		};
		ThreadPool.execute(runnable);
	}

	/**
	 * post网络请求
	 */
	private String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			logger.w(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				logger.w(ex);
			}
		}
		return result;
	}

	/**
	 * 解析返回的json
	 *
	 * @return 获取到外网IP
	 */
	private String getJSONOuterIP(String json) {
		String ipOuterStr = "";
		try {
			JSONObject ipByJson = new JSONObject(json);
			JSONObject infoDetails = ipByJson.optJSONObject("data");
			if (infoDetails != null) {
				ipOuterStr = infoDetails.optString("ip", "");
			}
		} catch (JSONException e) {
			logger.w(e);
		}
		return ipOuterStr;
	}

	/**
	 * Posts what = 1 with the IP as obj, which is the message MyHandler.handleMessage passes on to
	 * the listener.
	 */
	private void sendMsgHandler(String ip) {
		if (myHandler != null) {
			Message msg = myHandler.obtainMessage();
			msg.obj = ip;
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

}
