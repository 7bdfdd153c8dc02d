/*
 * Checks the server for a newer app version and offers it in a popup. checkUpdate sends a
 * VersionCheckRequest, and a status-1 reply goes to handleVersionInfo. That method may suppress
 * the prompt; otherwise it builds a popup whose confirm button passes the download address to
 * DownAppNotifiManager. update is a second path: it downloads the APK itself on a worker thread
 * with a progress dialog, then launches the installer. The static downloading and autoChecked
 * flags are shared across these calls.
 */
package com.valvitor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvitor.R;
import com.valvitor.api.data.VersionInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.VersionCheckRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.widget.DownNotifi.DownAppNotifiManager;
import com.valvitor.widget.dialog.CustomProgressDialog;
import com.valvitor.widget.popup.BaseDoubleEventPopup;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUtils {

	/**
	 * update sets this while a download runs and clears it when the result arrives; checkUpdate
	 * and update both refuse to start while it is true.
	 */
	private static boolean downloading = false;
	/**
	 * Records whether the latest check was automatic. handleVersionInfo reads it when the reply
	 * arrives, so a newer check overwrites it.
	 */
	private static boolean autoChecked = false;

	/**
	 * 自动检测更新
	 * 
	 * @param context
	 */
	public static void autoCheckUpdate(Context context) {
		checkUpdate(context, true);
	}

	/**
	 * Writes the APK to valvitor.apk, in the cache path when external storage exists and in the
	 * app's files directory otherwise, and moves pd by the byte count. Returns that path, or null
	 * if anything throws; pd is dismissed in both cases.
	 */
	@SuppressLint("WorldReadableFiles")
	private static String downloadApk(String url, Context context,
			final ProgressDialog pd) {
		String file = null;
		FileOutputStream fos = null;
		try {
			// 判断是否存在SD卡
			if (FileUtils.CheckSDExist()) {
				file = FileUtils.getFileCachePath() + "valvitor.apk";
				fos = new FileOutputStream(file);
			} else {

				file = context.getFilesDir().getPath() + File.separator
						+ "valvitor.apk";
				fos = context.openFileOutput("valvitor.apk",
						Activity.MODE_WORLD_READABLE);
			}

			URL aUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// The content length sets the dialog maximum in bytes; HttpURLConnection returns -1
			// when the server sends no length.
			int total = conn.getContentLength();
			pd.setMax(total);
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int progress = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				progress += len;
				pd.setProgress(progress);
			}
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			file = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
		pd.dismiss();
		return file;

	}

	private static void installApk(Context context, String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkFilePath),
				"application/vnd.android.package-archive");

		context.startActivity(intent);
	}

	public static void checkUpdate(Context context) {
		checkUpdate(context, false);
	}

	/**
	 * 检测更新
	 * @param context
	 */
	public static void checkUpdate(final Context context,
			final boolean auto) {
		// The flag is stored before the downloading test, so even a refused check changes it.
		autoChecked = auto;
		if (downloading) {
			// 正在进行更新服务
			UIHelper.ToastMessage(context, R.string.msg_runing_example);
		} else {
			VersionCheckRequest adapter = new VersionCheckRequest();
			adapter.setOnResponseListener(new OnResponseListener() {
				@Override
				public void onStart(BaseResponse response) {

				}

				@Override
				public void onSuccess(BaseResponse response) {
					// Status 1 hands the VersionInfo on; any other status only shows a toast, and
					// only for a manual check.
					if (response.getStatus() == 1) {
						VersionInfo verInfo = (VersionInfo) response.getData();
						handleVersionInfo(verInfo, context);
					} else if (!auto) {
						UIHelper.ToastMessage(
								context,
								R.string.msg_not_new_version);
					}
				}

				@Override
				public void onFailure(BaseResponse response) {
					// Failures are only logged, so a manual check shows the user nothing.
					Log.i(getClass().getSimpleName(), context.getResources()
							.getString(R.string.msg_error));
				}
			});
			adapter.execute();
		}
	}

	private static void handleVersionInfo(final VersionInfo verInfo,
			final Context context) {
		// Only automatic checks of update type 1 can be skipped. Inside the do/while(false) block,
		// a break shows the popup and a return aborts. It aborts when the stored skip version
		// equals the new version and the skip time is positive and under three days old
		// (259,200,000 ms). A skip made two days ago aborts; one made four days ago prompts again.
		if (autoChecked && verInfo.getUpdateType() == 1) {
			// 版本查询类型1: 查看本地有没有忽略掉再次提醒的版本version:timestamp

			do {
				String skipVersion = LocalStore.shareInstance().getSKipVersion();
				if (skipVersion == null
						|| !skipVersion.equals(verInfo.getNewVersion())) {
					break;
				}
				long skipVersionTime = LocalStore.shareInstance()
						.getSKipVersionTime();
				if (skipVersionTime <= 0) {
					break;
				}
				if (System.currentTimeMillis() - skipVersionTime >= 3 * 24 * 60 * 60 * 1000l) {
					break;
				}

				Log.d("[Version Check]", "abort!!");
				return;
			} while (false);
		}

		// The context must be an Activity, because it is cast here and in the confirm handler.
		final PopupDialogWidget popup = new PopupDialogWidget((Activity) context);
		popup.setTitle(R.string.update_new_version);
		popup.setMessage(verInfo.getMessage());
		popup.setEventText(R.string.immed_update);

		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			public void onEventClick(PopupObject obj) {
				DownAppNotifiManager
						.shareInstance((Activity) context)
						.downloadApp(verInfo.getAddress());
			}
		});
		// Type 0 only shows a "no new version" toast on a manual check. Type 1 adds a later button
		// that records the skip. Type 2 adds an exit button that ends the process. Any other type
		// shows nothing.
		switch (verInfo.getUpdateType()) {
			case 0:
				if (!autoChecked) {
					UIHelper.ToastGoodMessage(context,
							R.string.msg_not_new_version);
				}
				return;
			case 1: {
				popup.setDoubleEventText(R.string.late_said);
				popup.setOnDoubleEventClickListener(new BaseDoubleEventPopup.OnDoubleEventClickListener() {

					@Override
					public void onDoubleEventClick(PopupObject obj) {
						LocalStore.shareInstance().setSKipVersion(
								verInfo.getNewVersion());
						LocalStore.shareInstance().setSKipVersionTime(
								System.currentTimeMillis());
					}
				});
			}
				break;
			case 2:
				popup.setDoubleEventText(R.string.exit);
				popup.setOnDoubleEventClickListener(new BaseDoubleEventPopup.OnDoubleEventClickListener() {

					@Override
					public void onDoubleEventClick(PopupObject obj) {
						System.exit(0);
					}
				});
				break;
			default:
				return;
		}
		popup.showPopupWindow();

	}

	/**
	 * The synchronized lock and the downloading flag allow only one download at a time. The
	 * Handler is bound to the caller's thread, so the caller needs a Looper; the worker posts the
	 * file path, or null on failure, back to it.
	 */
	private static synchronized void update(final Context context,
			final String apkUrl) {
		if (downloading) {
			UIHelper.ToastMessage(context, R.string.msg_runing_example);
			return;
		}
		downloading = true;

		final ProgressDialog pd = new CustomProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getResources().getString(R.string.msg_downing_update));
		pd.show();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The flag is cleared on the handler's thread before installing or reporting
				// failure.
				downloading = false;
				if (msg.obj == null) {
					UIHelper.ToastErrorMessage(context, R.string.msg_down_failure);
				} else {
					String apkFilePath = (String) msg.obj;
					installApk(context, apkFilePath);
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				String apkFilePath = downloadApk(apkUrl, context, pd);
				handler.obtainMessage(0, apkFilePath).sendToTarget();

			}
		}).start();
	}

}
