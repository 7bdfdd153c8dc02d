/*
 * Records network failures as text entries in log files, and later uploads the last few of those
 * files one at a time. recordException hands the exception to a pool thread, which asks
 * TBOuterIPUtils for the device's outer IP. Only when a non-empty IP comes back on the main looper
 * does produceErrorLog build an entry in the shared StringBuffer and append it to a log file.
 * uploadRecordErrorFiles waits a minute on a pool thread, then posts a message so the main looper
 * keeps the last five files in listing order, deletes the rest, and uploads the kept ones in a
 * chain where each response starts the next request. A file is appended to until it reaches 20480
 * bytes, after which a new file named by timestamp is started.
 */
package com.valvitor.api.NetRecordError;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.valvitor.api.NetOptimize.NetworkManager;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.optimize.RecordErrorFileRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ThreadPool;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;
import com.valvitor.utils.Version;

import io.netty.handler.timeout.ReadTimeoutException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class NetRecordErrorManager {

	private Logger logger = new Logger(this.getClass().getSimpleName());
	/**
	 * Reused buffer for one entry. It is cleared at the start of each produceErrorLog and filled
	 * by it and addCommonBuffer before being written out.
	 */
	private StringBuffer sb = new StringBuffer();
	private static final String errorAddress = FileUtils.getRecordErrorPath();
	private TelephonyManager mTelephonyManger;

	private static NetRecordErrorManager mNetRecordError = null;
	/**
	 * Size limit in bytes (20 KiB); the last listed log file keeps being appended to while it is
	 * smaller than this.
	 */
	private static final int fileLength = 20480;
	/**
	 * Index of the last file whose upload succeeded, read by the failure callback to choose
	 * between retrying the current file and moving on.
	 */
	private int runningNum;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static NetRecordErrorManager shareInstance() {
		if (mNetRecordError == null) {
			mNetRecordError = new NetRecordErrorManager();
		}
		return mNetRecordError;
	}

	@SuppressWarnings("static-access")
	public NetRecordErrorManager() {
		mTelephonyManger = (TelephonyManager) WJApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Returns at once, because the IP lookup and the file write happen later on other threads; the
	 * exception is never recorded if the lookup yields no IP.
	 */
	public synchronized void recordException(final Exception e) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				getTBOuterNetworkIP(e);
			}
		});
	}

	private void getTBOuterNetworkIP(final Exception e) {
		TBOuterIPUtils mTBIPUtils = new TBOuterIPUtils(new TBOuterIPUtils.OnTBOuterIPListener() {

			@Override
			public void OnTBOuterIP(final String ip) {
				// An empty IP means the lookup request or its JSON parse failed, since both return
				// "" then, and in that case nothing is written for this exception.
				if (ip != null && ip.length() > 0) {
					produceErrorLog(e, ip);
				}
			}
		});
		mTBIPUtils.getTBOuterIPDetails();
	}

	/**
	 * Picks a header by exception type. The four timeout and connection types share "#Timeout
	 * Error" plus a PROXY line with the current fast IP, and UnknownHostException gets "#DNS
	 * Error" plus the resolved DNS IP. For example, a SocketTimeoutException yields "#Timeout
	 * Error", the nine common lines, then "PROXY:<fast IP>".
	 */
	private void produceErrorLog(Exception e, String ip) {
		sb.setLength(0);
		if (e instanceof ReadTimeoutException) {
			logger.setTag("ReadTimeoutException Eroor");
			logger.e(" ---------------------------------------------------------------- ");
			logger.e("ReadTimeoutException ProxyIP:" + NetworkManager.shareInstance().getFastIP());
			logger.e(" ---------------------------------------------------------------- ");
			sb.append("#Timeout Error").append("\n");
			addCommonBuffer(ip);
			sb.append("PROXY:").append(NetworkManager.shareInstance().getFastIP()).append("\n");
		} else if (e instanceof ConnectTimeoutException) {
			logger.setTag("ConnectTimeoutException Eroor");
			logger.e(" ---------------------------------------------------------------- ");
			logger.e("ConnectTimeoutException ProxyIP:" + NetworkManager.shareInstance().getFastIP());
			logger.e(" ---------------------------------------------------------------- ");
			sb.append("#Timeout Error").append("\n");
			addCommonBuffer(ip);
			sb.append("PROXY:").append(NetworkManager.shareInstance().getFastIP()).append("\n");
		} else if (e instanceof HttpHostConnectException) {
			logger.setTag("HttpHostConnectException Eroor");
			logger.e(" ---------------------------------------------------------------- ");
			logger.e("HttpHostConnectException ProxyIP:" + NetworkManager.shareInstance().getFastIP());
			logger.e(" ---------------------------------------------------------------- ");
			sb.append("#Timeout Error").append("\n");
			addCommonBuffer(ip);
			sb.append("PROXY:").append(NetworkManager.shareInstance().getFastIP()).append("\n");
		} else if (e instanceof SocketTimeoutException) {
			logger.setTag("SocketTimeoutException Eroor");
			logger.e(" ---------------------------------------------------------------- ");
			logger.e("SocketTimeoutException ProxyIP:" + NetworkManager.shareInstance().getFastIP());
			logger.e(" ---------------------------------------------------------------- ");
			sb.append("#Timeout Error").append("\n");
			addCommonBuffer(ip);
			sb.append("PROXY:").append(NetworkManager.shareInstance().getFastIP()).append("\n");
		} else if (e instanceof UnknownHostException) {
			logger.e(" ---------------------------------------------------------------- ");
			logger.e("UnknownHostException Host:");
			logger.e("UnknownHostException IP: " + NetworkManager.shareInstance().getFastIP());
			logger.e(" ---------------------------------------------------------------- ");

			sb.append("#DNS Error").append("\n");
			addCommonBuffer(ip);
			sb.append("IPDNS:").append(NetworkManager.shareInstance().getResolveDNSIP()).append("\n");
		} else {
			// Any other exception type returns here, so no entry is written for it.
			return;
		}
		writeRecodeErrorDetails(sb.toString());
	}

	/**
	 * One minute in milliseconds, slept by purgerDelete before the upload is triggered.
	 */
	private final int DELAY_BEFORE_PURGE = 60 * 1000;

	private Handler myHandler;
	{
		// Bound to the main looper so that loadAllFiles and the upload chain start on the main
		// thread; any exception they throw is logged instead of propagating.
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (msg.what == 1) {
						loadAllFiles();
					}
				} catch (Exception e) {
					logger.w(e);
				}
			}
		};
	}
	private Runnable purgerDelete = new Runnable() {
		@Override
		public void run() {
			// The sleep blocks only the pool thread; the message then hands the work over to the
			// main looper.
			SystemClock.sleep(DELAY_BEFORE_PURGE);
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	};

	public void uploadRecordErrorFiles() {
		ThreadPool.execute(purgerDelete);
	}

	private void loadAllFiles() {
		List<String> recordList = getUploadErrorFilePath();
		logger.i(" ---------------------------------------------------------------- ");
		logger.i("上传文件个数：" + recordList.size());
		logger.i(" ---------------------------------------------------------------- ");
		if (recordList != null && recordList.size() > 0) {
			uploadRecordRollBackRequest(0, recordList);
		}
	}

	/**
	 * Uploads arrayList[startNum] and starts the next upload from its callback, so only one
	 * request is in flight at a time. On success the file is deleted and startNum + 1 follows
	 * unless it was the last. On failure, the same file is retried once if runningNum differs from
	 * startNum; otherwise the chain skips to the next file. For example, if file 0 succeeded
	 * (runningNum 0) and file 1 fails, runningNum becomes 1 and file 1 is retried. If it fails
	 * again, runningNum equals 1, so file 2 is sent.
	 */
	private void uploadRecordRollBackRequest(final int startNum, final List<String> arrayList) {
		try {
			if (startNum < arrayList.size()) {
				logger.i("上传文件 --> : " + arrayList.get(startNum));
				RecordErrorFileRequest request = new RecordErrorFileRequest();
				request.setFilename(arrayList.get(startNum));
				request.setOnResponseListener(new OnResponseListener() {

					@Override
					public void onSuccess(BaseResponse response) {
						try {
							logger.i("删除操作！！" + arrayList.get(startNum));
							File file = new File(arrayList.get(startNum));
							// Deleting the uploaded file keeps it from being sent again on the
							// next run; directories are left in place.
							if (!file.isDirectory()) {
								file.delete();
							}
						} catch (Exception e) {
							logger.w(e);
						}

						if (startNum < arrayList.size() - 1) {
							runningNum = startNum;
							uploadRecordRollBackRequest(runningNum + 1, arrayList);
						}
					}

					@Override
					public void onStart(BaseResponse response) {
					}

					@Override
					public void onFailure(BaseResponse response) {
						logger.i("上传失败！！");
						if (runningNum != startNum) {
							runningNum = startNum;
							uploadRecordRollBackRequest(runningNum, arrayList);
						} else if (runningNum < arrayList.size() - 1) {
							uploadRecordRollBackRequest(runningNum + 1, arrayList);
							logger.i("回滚上传失败！！");
						}
					}
				});
				request.executePost();
			}
		} catch (Exception e) {
			logger.w(e);
		}
	}

	// 添加公共参数
	private void addCommonBuffer(String ip) {
		// Appends the nine "key:value" lines that every entry shares, each ending in a newline;
		// the caller must clear sb first.
		sb.append("PL:a").append("\n");
		sb.append("Dev:").append(getDeviceId()).append("\n");
		sb.append("UID:").append(WJSession.sharedWJSession().getUserid()).append("\n");
		sb.append("Ver:").append(getStoreVersion()).append("\n");
		sb.append("SysV:").append(getSystemVersion()).append("\n");
		sb.append("DM:").append(getDeviceModel()).append("\n");
		sb.append("NW:").append(getAPNTypeName()).append("\n");
		sb.append("IP:").append(ip).append("\n");
		sb.append("T:").append(getErrorDate()).append("\n");
	}

	/**
	 * Appends content to the chosen file under errorAddress, preceded by two newlines as a
	 * separator. It writes only when external storage is mounted, and returns false if storage is
	 * not mounted or if any step throws.
	 */
	private boolean writeRecodeErrorDetails(String content) {
		boolean isSuccess = false;

		try {
			String fileName = getWriteErrorFileName();
			logger.i("Write FilePath -------> " + errorAddress);
			logger.i("Write FileName -------> " + fileName);
			// Encodes the content with the platform default charset, then decodes those bytes as
			// UTF-8.
			String conData = new String(content.getBytes(), "UTF-8");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				FileWriter fw = new FileWriter(errorAddress + fileName, true);
				BufferedWriter bf = new BufferedWriter(fw);
				bf.append("\n\n" + conData);
				bf.flush();
				bf.close();
				isSuccess = true;
			}
		} catch (Exception e) {
			logger.w(e);
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Reuses the last file in listing order while its size is under fileLength; otherwise, or when
	 * the directory is empty or missing, builds a new name from the current time. For example, a
	 * last file of 20000 bytes is reused, while one of 20480 bytes leads to a new name.
	 */
	@SuppressLint("SimpleDateFormat") private String getWriteErrorFileName() throws IOException {
		File[] fileArray = getAddressAllFile();
		if (fileArray != null) {
			File fileLast = fileArray[fileArray.length - 1];
			FileInputStream fis = new FileInputStream(fileLast);
			// available() on a fresh stream is taken as the file's byte count.
			int length = fis.available();
			fis.close();

			if (length < fileLength) {
				return fileLast.getName();
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return sdf.format(new Date()) + ".log";
	}

	/**
	 * Returns the directory's entries, or null when the directory is empty or not yet a directory;
	 * in the second case it also creates the directory so that the next write has a place to go.
	 */
	private File[] getAddressAllFile() {
		File file = new File(errorAddress);
		if (file.isDirectory()) {
			File[] files = null;
			files = file.listFiles();
			if (files != null && files.length > 0) {
				return files;
			}
		} else {
			file.mkdirs();
		}

		return null;
	}

	private String getDeviceId() {
		String deviceId = "";
		deviceId = mTelephonyManger.getDeviceId();
		return deviceId;
	}

	private String getStoreVersion() {
		return Version.getVersionString(WJApplication.getAppContext());
	}

	private String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	private String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Returns a fixed label when there is no active network, and "WIFI" for Wi-Fi. For mobile it
	 * returns the upper-cased extra info, falling back to a fixed label when that is absent. Any
	 * other network type gets another fixed label.
	 */
	private String getAPNTypeName() {
		String strNetworkType = "";

		Context mContext = WJApplication.getAppContext();
		ConnectivityManager mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnMgr.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			strNetworkType = "没有网络";
		} else {
			int networkType = mNetworkInfo.getType();
			logger.i("networkInfo.getExtraInfo() is " + networkType);
			if (networkType == ConnectivityManager.TYPE_MOBILE) {

				if (mNetworkInfo.getExtraInfo() == null) {
					strNetworkType = "移动网络";
				} else
					strNetworkType = mNetworkInfo.getExtraInfo().toUpperCase(Locale.getDefault());
				if (strNetworkType == null) {
					strNetworkType = "移动网络";
				}
			} else if (networkType == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else {
				strNetworkType = "未知网络";
			}
		}
		return strNetworkType;
	}

	@SuppressLint("SimpleDateFormat") private String getErrorDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * Keeps the last five entries in listing order for upload and deletes the others. For example,
	 * with 8 files, indexes 5–7 are returned and 0–4 are deleted; with 5 or fewer files, all are
	 * returned and none are deleted.
	 */
	private List<String> getUploadErrorFilePath() {
		List<String> arrayList = new ArrayList<String>();
		File[] files = getAddressAllFile();
		if (files != null) {
			int length = files.length;
			if (length > 5) {
				for (int i = length - 5; i < length; i++) {
					arrayList.add(files[i].getPath());
				}
				for (int i = 0; i < files.length - 5; i++) {
					File fileDelete = files[i];
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			} else {
				for (File thisFile : files) {
					arrayList.add(thisFile.getPath());
				}
			}
		}
		return arrayList;
	}
}
