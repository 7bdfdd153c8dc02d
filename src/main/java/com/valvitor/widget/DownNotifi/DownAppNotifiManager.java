/*
 * Downloads an APK from a link, shows its progress in a notification and opens the package
 * installer when it finishes. downloadSkipUrl loads the link in an off-screen WebView that keeps
 * following redirects until the WebView reports a download, and that final URL goes to
 * downloadApp. downloadApp starts a worker thread that writes the file and only posts progress and
 * completion messages to a Handler, which updates or cancels the notification and installs on the
 * thread that built the manager. One instance lives in a static field, and downStateType allows
 * one download at a time until the completion message clears it.
 */
package com.valvitor.widget.DownNotifi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.valvitor.R;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 下载app管理, 下载请求
 */
public class DownAppNotifiManager {
	private Logger logger = new Logger(this.getClass().getSimpleName());
	
	private Context context;

	// 是否下载状态
	private boolean downStateType = false;
	
	@SuppressWarnings("unused")
	private final String SVC_NAME = Context.NOTIFICATION_SERVICE;

	// Notifi
	private NotificationManager myNotificationManager;
	private Notification myNotification;
	private RemoteViews rv;
	/**
	 * Notification id shared by notify and cancel, so every progress update replaces the same
	 * notification.
	 */
	private int flagTypeDown = 1;
	
	/**
	 * Created on the first shareInstance call; the Context given then is kept, and contexts passed
	 * on later calls are ignored.
	 */
	private static DownAppNotifiManager mDownManager = null;

	DownAppNotifiManager(Context context) {
		this.context = context;

		myNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// One Notification object is reused for every download; getInitDownNoti resets its fields
		// each time.
		myNotification = new Notification();
	}

	public static DownAppNotifiManager shareInstance(Context context) {
		if (mDownManager == null) {
			mDownManager = new DownAppNotifiManager(context);
		}
		
		return mDownManager;
	}
	
	private OnDownSkipUrlListener listener;

	/**
	 * Replaces any earlier listener before starting, so only the latest caller hears OnDownStart
	 * and onDownOver.
	 */
	public void downloadSkipUrl(String downloadUrl, OnDownSkipUrlListener listener) {
		setOnDownSkipUrlListener(listener);
		downloadSkipUrl(downloadUrl);
	}
	
	/**
	 * 跟随重定向地址,到达下载链接后下载
	 * @param downloadUrl
	 */
	public void downloadSkipUrl(String downloadUrl) {
		logger.i(downloadUrl);
		
		// Cleared so that the first URL of this run is never treated as already loaded by the
		// checks below.
		loadingUrl = "";
		pageStartedUrl = "";
		
		WebView wb = new WebView(context);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setSupportMultipleWindows(true);
		wb.loadUrl(downloadUrl);
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating by itself, so the explicit
				// loadUrl does the navigation; a URL equal to the last one loaded here is dropped.
				// Example: redirect to B loads B once, and a second request for B is swallowed.
				if (!loadingUrl.equals(url)) {
					loadingUrl = url;
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reloads each newly started URL once; the reload fires onPageStarted again with
				// the same URL, and the equality check keeps it from looping.
				if (!pageStartedUrl.equals(url)) {
					pageStartedUrl = url;
					view.loadUrl(url);
				}
				
				super.onPageStarted(view, url, favicon);
			}
		});
		
		wb.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Runs with the final URL whose response the WebView treats as a download.
				UIHelper.ToastGoodMessage(context, R.string.msg_downing_wait);
				downloadApp(url);
				
				
				Message msg = handler.obtainMessage();
				msg.obj = url;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		
		// Called as soon as the load is queued, before any redirect or download has happened.
		if (listener != null) {
			listener.OnDownStart();
		}
	}
	
	private String loadingUrl = "";
	private String pageStartedUrl = "";
	
	/**
	 * 启动下载线程
	 * @param downloadUrl
	 */
	public void downloadApp(final String downloadUrl) {
		// An empty URL, or a download already running, makes the call do nothing; the flag is set
		// before the thread starts so a second call is rejected.
		if (!StringUtils.isEmpty(downloadUrl) && !downStateType) {
			downStateType = true;

			// Shows the notification at 0% on the calling thread before any bytes arrive.
			getInitDownNoti();
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Takes the text after the last "/" and forces it to end in ".apk". Example:
					// "app.apk?v=2" has ".apk" at 3, before 11 - 4 = 7, so it is cut to "app.apk";
					// "get" becomes "get.apk".
					String name = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length());
					logger.i("DownloadUrl : " + downloadUrl);
					logger.i(" ---> Name : " + name);
					if (name.lastIndexOf(".apk") == -1) {
						name += ".apk";
					} else if (name.lastIndexOf(".apk") < name.length() - 4) {
						name = name.substring(0, name.lastIndexOf(".apk") + 4);
					}
					logger.i("Last Name : " + name);

					// Null means the download failed; the handler turns that into a failure toast.
					String filePath = downApkNotifi(downloadUrl, name);	
					
					sendDownOverInstallApk(filePath);
				}
			};

			Thread th = new Thread(runnable);
			th.start();
		}
	}

	/**
	 * Streams the URL into external cache storage when available, otherwise into app-private
	 * files, and returns the written path or null on any exception.
	 */
	private String downApkNotifi(String downloadUrl, String name) {
		String filePath = "";
		FileOutputStream fos  = null;
		try {
			if (FileUtils.CheckSDExist()) {//sd卡是否可用
				filePath = FileUtils.getFileCachePath() + name;
				fos = new FileOutputStream(filePath);
			} else {
				// Built by hand to match where openFileOutput writes, so the installer receives
				// the real file location.
				filePath = context.getFilesDir().getPath() + File.separator + name;
				fos = context.openFileOutput(name, Context.MODE_WORLD_READABLE);
			}
			
			File file = new File(filePath, name);
			if (file.exists()) {
				file.delete();
			}
			
			URL url = new URL(downloadUrl);	
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			// When the server sends no length this is -1, the computed progress is negative, and
			// no progress messages are posted.
			int fileLength = conn.getContentLength();
			logger.i("FileLength : " + fileLength);
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			
			byte[] buffer = new byte[1024]; 
			int len;
			int total = 0;
			int downProgress = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				
				// Progress is sent only after it rises by more than 5 points, or at 100. Example:
				// with 1,000,000 bytes, 60,416 bytes gives 6, so 6 is sent; the next send needs at
				// least 12.
				int progress = (int) ((((total * 1.0f) / fileLength) * 100));
				if (progress - downProgress > 5 || progress == 100) {
					downProgress = progress;
					logger.i("-----> " + progress);
					sendUpdateDownProgress(progress);
				}
			}
			
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			// Any exception, including a failed connection, yields a null path.
			logger.i("Download failed : " + e.toString());
			filePath = null;

		} finally {
			try {
				// fos was already closed on success, and closing it again has no effect, so this
				// matters only when an exception skipped that close.
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		
		return filePath;
	}
	
	private void installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may be a Service rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * 下载完成，安装APK
	 */
	private void sendDownOverInstallApk(String filePath) {
		final Message msg = handler.obtainMessage();
		// Completion message: the path, or null on failure, in obj.
		msg.what = 2;
		msg.obj = filePath;
		handler.sendMessage(msg);
	}
	
	/**
	 *更新Notification
	 */
	private void sendUpdateDownProgress(int progress) {
		final Message msg = handler.obtainMessage();
		// Progress message: the percentage in arg1.
		msg.what = 1;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}
	
	/***
	 * 获得初始化Notification对象
	 */
	private void getInitDownNoti() {
		// Custom layout with a 0-of-100 progress bar and "0%" text.
		rv = new RemoteViews(context.getPackageName(), R.layout.notification_update_version_view);
		rv.setTextViewText(R.id.notifi_down_progress_text, "0%");
		rv.setProgressBar(R.id.notifi_down_progress_bar, 100, 0, false);

		myNotification.tickerText = context.getResources().getString(R.string.notifi_down);
		myNotification.when = System.currentTimeMillis();
		myNotification.icon = R.drawable.wj_download_apk;
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		myNotification.contentView = rv;
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		myNotification.contentIntent = m_PendingIntent;
		myNotificationManager.notify(flagTypeDown, myNotification);
	}

	/***
	 * 更新Notification
	 */
	private synchronized void getUpdateNotification(int data) {
		// Reaching 100 removes the notification instead of showing a full bar.
		if (data == 100) {
			closeUpdateDownNoti();
		} else {
			rv.setTextViewText(R.id.notifi_down_progress_text, data + "%");
			rv.setProgressBar(R.id.notifi_down_progress_bar, 100, data, false);
			// Posting again under the same id shows the updated RemoteViews.
			myNotificationManager.notify(flagTypeDown, myNotification);
		}
	}

	private void closeUpdateDownNoti() {
		myNotificationManager.cancel(flagTypeDown);
	}

	/**
	 * Uses the Looper of the thread that created the manager, so notification changes, toasts and
	 * installs run there while worker threads only post messages.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getUpdateNotification(msg.arg1);
				break;
			case 2:
				// Cancels the notification and frees the manager for a new download, whether or
				// not this one succeeded.
				closeUpdateDownNoti();
				downStateType = false;
				
				if (msg.obj != null) {
					// Converts obj to its text; an empty path is not installed.
					String filePath = String.format(Locale.getDefault(), "%s", msg.obj);
					logger.i("Insert APK filePath:" + filePath);
					if ((filePath != null) && (filePath.length() > 0)) {
						installApk(filePath);
					}
					
				} else {
					UIHelper.ToastErrorMessage(context, R.string.msg_down_failure);
				}
				
				if (listener != null) {
					// Reported after both success and failure.
					listener.onDownOver();
				}
				break;
			case 3:
				// Starts a download for a URL posted as a message; it does nothing while another
				// download is running.
				downloadApp(String.valueOf(msg.obj));
				break;
			}
		}
	}
	
	private MyHandler handler = new MyHandler();
	
	public void setOnDownSkipUrlListener(OnDownSkipUrlListener listener) {
		this.listener = listener;
	}

	public interface OnDownSkipUrlListener {
		public abstract void OnDownStart();
		public abstract void onDownOver();
	}
}
