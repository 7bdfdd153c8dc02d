/*
 * Downloads a face pack zip from a URL into a per-user folder on a background thread, then unpacks
 * it and records it as installed. The worker thread writes the file in 1 KB chunks and stores a
 * percentage in the shared progress field. It posts messages to a Handler, which pushes that value
 * to a bar or the download queue and a broadcast, unpacks on completion, and restores download
 * buttons on failure. setZipURL must run before download() because it derives the save path. The
 * DownTaskInfo constructor calls it; the Context constructor does not.
 */
package com.valvitor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.face.DownTaskInfo;
import com.valvitor.api.utils.FacePackUtil;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.service.DownloadQueue;
import com.valvitor.ui.WJApplication;
import com.valvitor.ui.face.FaceListAdapter;
import com.valvitor.ui.face.MyFaceListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
	/**
	 * Evaluated once when the class loads, so it keeps the user id of the session at that moment.
	 */
	public static final String FACE_ROOT_PATH = FileUtils.getFaceAssetPath()
			+ WJSession.sharedWJSession().getUserid() + File.separator;
	private FaceListAdapter.ViewHolder faceListHolder;
	private MyFaceListAdapter.ViewHolder myFaceListHolder;
	private String zipURL;
	private String saveFileName;
	private DownTaskInfo taskInfo;
	private Context mContext;

	private String packageId;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setMyFaceListHolder(MyFaceListAdapter.ViewHolder holder) {
		myFaceListHolder = holder;
	}

	private Intent intent = new Intent("com.example.servicedemo.RECEIVER");

	public Downloader(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the task's URL, holder, id and bar. If both parents are set, mParent is used as the
	 * listener.
	 */
	public Downloader(DownTaskInfo info) {
		this.taskInfo = info;
		this.setZipURL(info.zipUrl);
		if (info.faceListHolder != null) {
			this.setFaceListHolder(info.faceListHolder);
		}
		this.setPackageId(info.getPackageId());
		this.setProBar(info.proBar);
		if (info.mParent != null) {
			this.setOnItemFaceAdd(info.mParent);
		} else if (info.mParent1 != null) {
			this.setOnItemFaceAdd(info.mParent1);
		}
	}

	private int progress;
	private Thread downLoadThread;

	private boolean interceptFlag = false;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that builds this
	 * Downloader, and all messages run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The bar is touched only when a MyFaceList holder is also set; otherwise progress
				// goes to the queue. The broadcast goes out in both cases.
				if (getProBar() != null && myFaceListHolder != null) {
					getProBar().setProgress(progress);
				} else {
					DownloadQueue.update(packageId, progress);
				}

				AppUtils.downService.sendBroadCast(progress, packageId);

				break;
			case DOWN_OVER:

				unZip();
				break;
			case DOWN_FAIL:
				// A failed download leaves the queue and hides its bar; a row that still shows the
				// pack offers the download again, and the user is told.
				DownloadQueue.remove(packageId);
				// A downloader built from a task uses the task's bar; otherwise it uses the bar
				// set with setProBar.
				ProgressBar bar = (taskInfo != null) ? taskInfo.proBar : getProBar();
				if (bar != null) {
					bar.setVisibility(View.GONE);
				}
				if (myFaceListHolder != null) {
					myFaceListHolder.dlBtn.setVisibility(View.VISIBLE);
				}
				// The list row gets its button back only if its holder's packageId still matches
				// this download.
				if (taskInfo != null && taskInfo.faceListHolder != null
						&& packageId.equalsIgnoreCase(taskInfo.faceListHolder.packageId)) {
					taskInfo.faceListHolder.dlBtn.setVisibility(View.VISIBLE);
				}
				UIHelper.ToastErrorMessage(WJApplication.getAppContext(), R.string.msg_down_failure);
				break;
			default:
				break;
			}
		};
	};

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	/**
	 * Does nothing without a URL; each call starts a separate thread.
	 */
	public void download() {
		if (getZipURL() != null) {
			// 开启一个新线程下载
			downLoadThread = new Thread(mdownZipRunnable);
			downLoadThread.start();
		}
	}

	private Runnable mdownZipRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				URL url = new URL(getZipURL());

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(FACE_ROOT_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}

				String apkFile = saveFileName;
				File mApkFile = new File(apkFile);
				if (mApkFile.exists()) {
					mApkFile.delete();
				}

				File ret = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ret);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					System.out.println("正在下载......." + count);

					int numread = is.read(buf);
					count += numread;

					// Integer percent of bytes read so far, e.g. 51200 of 102400 gives 0.5 * 100 =
					// 50.
					progress = (int) (((float) count / length) * 100);
					Log.v("正在下载.......", progress + "");
					// The update is posted before the end-of-stream check, so the last progress
					// message comes just ahead of DOWN_OVER.
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at end of stream, which posts DOWN_OVER and stops without
					// writing.
					if (numread <= 0) {

						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}

		}
	};

	private void unZip() {
		// Unpacks beside the zip, e.g. ".../42/pack.zip" gives ".../42/".
		String outPathString = saveFileName.substring(0,
				saveFileName.lastIndexOf(File.separator))
				+ File.separator;

		try {
			Zip.UnZipFolder(saveFileName, outPathString);
			// Marks the pack downloaded (1) and registers it before the directory name is stored.
			LocalStore.shareInstance().setPackageIsDown(packageId, 1);

			FacePackUtil.addPack(packageId);

			// Takes the text between the last separator and the last dot, e.g. "pack" from
			// ".../42/pack.zip".
			String dir = saveFileName.substring(saveFileName
					.lastIndexOf(File.separator) + 1, saveFileName
					.lastIndexOf("."));
			LocalStore.shareInstance().setPackageDir(packageId, dir);

			if (myFaceListHolder != null) {
				myFaceListHolder.pro.setVisibility(View.GONE);
				myFaceListHolder.delBtn.setVisibility(View.VISIBLE);

			}
			onItemFaceAdd.onItemAdd(packageId);

			onItemFaceAdd.unZipComplete();
			// The value 100 signals completion to the service's receivers.
			AppUtils.downService.sendBroadCast(100, packageId);

		} catch (Exception e) {
			Log.v("TAG", "解压出错");
			e.printStackTrace();
		}

	}

	public FaceListAdapter.ViewHolder getFaceListHolder() {
		return faceListHolder;
	}

	public void setFaceListHolder(FaceListAdapter.ViewHolder faceListHolder) {
		this.faceListHolder = faceListHolder;
	}

	private ProgressBar proBar;

	public ProgressBar getProBar() {
		return proBar;
	}

	public void setProBar(ProgressBar proBar) {
		this.proBar = proBar;
	}

	public String getZipURL() {
		return zipURL;
	}

	/**
	 * The save path is the root plus the last URL segment, e.g. "a/b/pack.zip" gives
	 * FACE_ROOT_PATH + "pack.zip". A null or empty URL leaves saveFileName unchanged.
	 */
	public void setZipURL(String zipURL) {
		this.zipURL = zipURL;
		if (zipURL != null && zipURL.length() > 0) {
			saveFileName = FACE_ROOT_PATH
					+ zipURL.substring(zipURL.lastIndexOf("/") + 1, zipURL
							.length());
		}
	}

	/**
	 * Within this class, only onItemAdd and unZipComplete are called, both after a successful
	 * unpack.
	 */
	public interface OnItemFaceAdd {
		public void onItemAdd(String packageId);

		public void updateProgress(int progress);

		public void updateComplete();

		public void unZipComplete();
	}

	private OnItemFaceAdd onItemFaceAdd = null;

	public OnItemFaceAdd getOnItemFaceAdd() {
		return onItemFaceAdd;
	}

	public void setOnItemFaceAdd(OnItemFaceAdd onItemFaceAdd) {
		this.onItemFaceAdd = onItemFaceAdd;
	}
}
