/*
 * Background service whose work depends on the KEY_TYPE extra. KEY_DOWNLOAD_LINK hands the link to
 * the shared DownAppNotifiManager and stops the service once that manager reports the download is
 * over. KEY_DOWNLOAD_OPEN_AD fetches banner info, downloads its image into a fixed temp file
 * unless the same URL is already cached there, and then records the info in LocalStore.
 */
package com.valvitor.widget.DownNotifi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvitor.api.data.WJSysBannerInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.SysBannerRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;

import java.io.File;

public class DownAppService extends Service {
	/**
	 * Action used to build the Intent passed to stopService when a link download ends.
	 */
	public final static String DOWN_SERVICE_ACTION = "com.valvitor.widget.DownNotifi.DownAppService";

	public final static String KEY_TYPE = "KEY_TYPE";
	public final static String KEY_DOWNLOAD_LINK = "KEY_DOWNLOAD_LINK";
	public final static String KEY_DOWNLOAD_OPEN_AD = "KEY_DOWNLOAD_OPEN_AD";

	private Logger logger = new Logger(this.getClass().getSimpleName());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String keyType = intent.getStringExtra(KEY_TYPE);
			// Any other KEY_TYPE value starts no work.
			if (keyType.equals(KEY_DOWNLOAD_LINK)) {
				String link = intent.getStringExtra(KEY_DOWNLOAD_LINK);
				downloadAdApp(link);

			} else if (keyType.equals(KEY_DOWNLOAD_OPEN_AD)) {
				downloadOpenAD();

			}

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stopSelf();
		super.onDestroy();
	}

	/**
	 * 下载链接
	 * 
	 * @param link
	 */
	private void downloadAdApp(String link) {
		if (!StringUtils.isEmpty(link)) {
			// The service becomes the manager's Context only if no manager exists yet.
			DownAppNotifiManager.shareInstance(DownAppService.this).downloadSkipUrl(link,
					new DownAppNotifiManager.OnDownSkipUrlListener() {

						@Override
						public void OnDownStart() {

						}

						@Override
						public void onDownOver() {
							// Runs after the download ends, successful or not, so the service
							// outlives the download.
							DownAppService.this.stopSelf();
							Intent intent = new Intent(DOWN_SERVICE_ACTION);
							stopService(intent);
						}
					});
		}
	}

	/**
	 * 下载打开界面广告
	 */
	private void downloadOpenAD() {
		SysBannerRequest sysBannerRequest = new SysBannerRequest(1);
		sysBannerRequest.setOnResponseListener(new OnResponseListener.Default(this) {

			@Override
			public void onFailure(BaseResponse response) {
				super.onFailure(response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);

				// The response data is assumed to be a WJSysBannerInfo.
				final WJSysBannerInfo info = (WJSysBannerInfo) response.getData();
				if (info != null) {
					// 备份上次的banner地址
					WJSysBannerInfo oldInfo = LocalStore.shareInstance().getAdOpen();

					// 是否相同图片
					boolean isSameImage = false;
					// 下载图片
					final String filePath = FileUtils.getTempPath() + "cover.wj";
					File file = new File(filePath);
					// The image counts as cached only if the cover file exists and the stored URL
					// equals the new one; a missing file always forces a download.
					if (file.exists()) {
						if (oldInfo != null && oldInfo.getUrl() != null && oldInfo.getUrl().equals(info.getUrl())) {
							isSameImage = true;
						} else {
							isSameImage = false;
						}
					}

					// A new info with an empty URL skips the download and is stored directly.
					if (!isSameImage && !StringUtils.isEmpty(info.getUrl())) {
						// 下载图片，保存本地
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									byte[] imageData = ToolUtils.getBytesFromUrl(info.getUrl());
									FileUtils.saveBytesToSD(filePath, imageData);
									// Stored only after the image is written, so on an exception
									// the old info stays and the next run tries again.
									LocalStore.shareInstance().setAdOpen(info);
								} catch (Exception e) {
									logger.w(e);
								}
							}
						}).start();
					} else {
						LocalStore.shareInstance().setAdOpen(info);
					}
				}

			}
		});

		sysBannerRequest.execute();
	}

}
