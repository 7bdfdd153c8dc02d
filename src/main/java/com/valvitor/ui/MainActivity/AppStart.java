/*
 * Runs the launch screen: it spins a progress image, prepares app paths and the market ID, and
 * once a database has been moved into RAM it starts location, network and error-upload setup,
 * requests the opening ad download and tries an automatic login. nRedirectTo counts login requests
 * still in flight, and redirectTo starts its timer thread only when that count is zero. The thread
 * waits until two seconds after startTime, posts the cover ad through one static handler, waits
 * two more seconds, then posts the redirect through another. That handler opens the main screen or
 * the login guide by isLoginOK and finishes this activity.
 */
package com.valvitor.ui.MainActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.NetOptimize.NetworkManager;
import com.valvitor.api.NetRecordError.NetRecordErrorManager;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSysBannerInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.LoginRequest;
import com.valvitor.api.http.request.ThirdparytyLoginRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.MoveUIDDatabaseUtils;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.AndroidUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.SysClickUtil;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.DownNotifi.DownAppService;
import com.valvitor.widget.popup.BaseDoubleEventPopup;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

/**
 * @ClassName: AppStart
 * @Description: 启动类及启动等待页面
 * 
 */
public class AppStart extends Activity implements OnResponseListener, LBSUtils.LocationUpdateListener {
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Pending request count: raised after each auto-login request is sent and lowered by each
	 * response or location callback; redirectTo does nothing while it is non-zero.
	 */
	private int nRedirectTo = 0;
	/**
	 * Start of the current wait; set in onCreate, so time spent moving the database counts toward
	 * the first two seconds, and reset by the timer thread before the cover wait.
	 */
	private long startTime = 0;
	/**
	 * Chooses the redirect target: true when a session key already exists or a login returns
	 * status 1.
	 */
	private boolean isLoginOK = false;
	/**
	 * Set when the cover ad is tapped; while true, autoLogin does nothing and redirectHandler
	 * drops messages, until start() clears it.
	 */
	private boolean isDownType = false;
	/**
	 * Released in freeImage together with clearing iv_cover.
	 */
	private Bitmap coverBmp = null;
	private ImageView iv_cover = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);
		loadImage();
		startTime = System.currentTimeMillis();

		// 建立文件路径
		FileUtils.BuildAppPath();
		parseMarketID();

		ImageView iv_progress = (ImageView) findViewById(R.id.iv_progress);
		Animation rotateAnim = AnimationUtils.loadAnimation(this,
				R.anim.common_loading);
		iv_progress.startAnimation(rotateAnim);

		// 启动把UserContentProvier的内容移动到RAM中来
		MoveUIDDatabaseUtils.shareInstance().moveToRAMDatabase(
				new MoveUIDDatabaseUtils.OnMoveDatabaseListener() {
					@Override
					public void OnMoveDatabase() {
						// Everything in init waits for this callback, so no login or redirect
						// starts before the database move reports completion.
						init();
					}

				});

		AndroidUtils.getDeviceId();
	}

	@Override
	protected void onDestroy() {
		freeImage();
		super.onDestroy();
	}

	/**
	 * 获取封面控件
	 */
	private void loadImage() {
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
	}

	/**
	 * 释放内存
	 */
	private void freeImage() {
		// The view lets go of the bitmap before it is recycled, since an ImageView drawing a
		// recycled bitmap would fail.
		iv_cover.setImageBitmap(null);
		if (coverBmp != null) {
			coverBmp.recycle();
			coverBmp = null;
		}
	}

	/**
	 * 数据库移动完成后的操作
	 */
	private void init() {
		LBSUtils.sharedLBSService().update();
		NetworkManager.shareInstance().init();
		NetRecordErrorManager.shareInstance().uploadRecordErrorFiles();
		SysClickUtil.load(this);

		netTestStatistic();
		loadSysAdOpen();
		// Called last because it is what leads to redirectTo; the earlier steps only start
		// background work.
		autoLogin();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {

		// Skipped once the cover ad was tapped, so no second redirect is scheduled.
		if (!isDownType) {
			String key = WJSession.sharedWJSession().getKey();
			// An empty session key means no current login; a non-empty one goes straight to the
			// redirect as logged in.
			if (key.length() == 0) {
				int thirdpartyType = LocalStore.shareInstance()
						.getThirdpartyType();
				// Type 0 means a stored account and password; any other value is a third-party
				// type stored with its ID and token.
				if (thirdpartyType == 0) {
					String account = LocalStore.shareInstance().getAccount();
					String password = LocalStore.shareInstance().getPassword();
					if (account.length() > 0 && password.length() > 0) {
						autoCommonLogin(account, password);
						// Counted after sending, so redirectTo calls elsewhere wait for this
						// response; onSuccess or onFailure lowers it again.
						nRedirectTo++;
					} else {
						// Nothing stored to log in with, so redirect at once; isLoginOK stays
						// false and the login guide follows.
						redirectTo();
					}
				} else {
					String ttID = LocalStore.shareInstance()
							.getThirdpartyID();
					String token = LocalStore.shareInstance()
							.getThirdpartyToken();
					if (ttID.length() > 0 && token.length() > 0) {
						autoThirdpartyLogin(thirdpartyType, ttID, token);
						nRedirectTo++;
					} else {
						redirectTo();
					}
				}
			} else {
				isLoginOK = true;
				redirectTo();
			}
		}
	}

	/**
	 * 自动登录普通用户
	 * 
	 * @param account
	 * @param password
	 */
	private void autoCommonLogin(String account, String password) {
		// The response arrives in this activity's onSuccess or onFailure.
		LoginRequest login = new LoginRequest();
		login.setAccount(account);
		login.setPassword(password);
		login.setOnResponseListener(this);
		login.executePost();
	}

	/**
	 * 第三方的自动登录
	 * 
	 * @param thirdpartyType
	 * @param ttID
	 * @param token
	 */
	private void autoThirdpartyLogin(int thirdpartyType, String ttID,
			String token) {
		ThirdparytyLoginRequest login = new ThirdparytyLoginRequest();
		login.setThird_party_type(thirdpartyType);
		login.setThird_party_id(ttID);
		login.setThird_party_token(token);
		login.setOnResponseListener(this);
		login.executePost();
	}

	private void redirectTo() {
		// Only proceeds when no login is pending, so the last response to arrive triggers the real
		// redirect.
		if (nRedirectTo == 0) {
			// The waits run off the UI thread so the spinner keeps animating; the thread checks
			// every 500 ms until 2000 ms have passed since startTime, so if init ends 800 ms after
			// onCreate it still waits until about the 2000 ms mark, while a start already past
			// 2000 ms posts at once.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 等待加载动画
					while (System.currentTimeMillis() - startTime < 2000) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							logger.w(e);
						}
					}

					// The activity travels in msg.obj because the handlers are static and hold no
					// reference to it.
					Message message = new Message();
					message.obj = AppStart.this;
					showAdOpenHandler.sendMessage(message);

					// Restarting the clock makes the second wait measure how long the cover stays
					// on screen.
					startTime = System.currentTimeMillis();
					// 展示封面用时
					while (System.currentTimeMillis() - startTime < 2000) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					Message message1 = new Message();
					message1.obj = AppStart.this;
					redirectHandler.sendMessage(message1);
				}
			}).start();
		}
	}

	@Override
	public void onStart(BaseResponse response) {
	}

	@Override
	public void onFailure(BaseResponse response) {
		// Each login response frees one pending slot; a failure still redirects, to the login
		// guide because isLoginOK was not set.
		nRedirectTo--;
		redirectTo();
		UIHelper.ToastErrorMessage(this, R.string.msg_auto_login_failure);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		nRedirectTo--;
		// Only status 1 counts as logged in; any other status redirects to the login guide and
		// shows the failure toast.
		if (response.getStatus() == 1) {
			isLoginOK = true;
			redirectTo();
		} else {
			redirectTo();
			UIHelper.ToastErrorMessage(this, R.string.msg_auto_login_failure);
		}
	}

	@Override
	public void onLocationSuccess() {
		// Unregistered first so this listener is notified once, then the pending count drops just
		// like after a login response.
		LBSUtils.sharedLBSService().unRegisterLocationListener(this);
		nRedirectTo--;
		redirectTo();
	}

	@Override
	public void onLocationFailure() {
		LBSUtils.sharedLBSService().unRegisterLocationListener(this);
		nRedirectTo--;
		redirectTo();
		UIHelper.ToastErrorMessage(this, R.string.msg_first_address_failure);
	}

	/**
	 * Reads the market_id entry from the application meta-data; a missing package is logged and
	 * leaves the value null.
	 */
	private void parseMarketID() {
		String value = null;
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				value = appInfo.metaData.getString("market_id");
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.w(e);
		}

		logger.test_i("Maket ID Value>>>>>>", value);

		// The literal placeholder is ignored, so only a value different from it is stored.
		if (value != null && !value.equals("market_id_value")) {
			WJApplication.setMarketID(value);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void netTestStatistic() {
		// The boolean result of saveNetTestStatistic decides whether the statistic page is loaded
		// into the layout's WebView with JavaScript on.
		boolean isTesting = LocalStore.shareInstance().saveNetTestStatistic();
		if (isTesting) {
			WebView wb = (WebView) findViewById(R.id.statistic_webview);
			wb.getSettings().setJavaScriptEnabled(true);
			wb.loadUrl("http://exp.jiankongbao.com/load.php?host_id=YOUR_HOST_ID");
		}
	}

	/**
	 * 下载开屏广告
	 */
	private void loadSysAdOpen() {
		// Hands the opening ad download to DownAppService; showAdCover later reads only the stored
		// ad info and the cover file.
		Intent startDownload = new Intent(this, DownAppService.class);
		startDownload.putExtra("KEY_TYPE", "KEY_DOWNLOAD_OPEN_AD");
		startService(startDownload);
	}

	/**
	 * 展示开屏广告
	 */
	private void showAdCover() {
		// Runs on the handler's thread after the first wait; the progress views are hidden whether
		// or not an ad is shown.
		findViewById(R.id.rlLocProgress).setVisibility(View.GONE);
		findViewById(R.id.iv_progress).setVisibility(View.GONE);

		final WJSysBannerInfo info = LocalStore.shareInstance().getAdOpen();
		Bitmap bmp = BitmapFactory.decodeFile(getAdCoverFilePath());

		// The cover is shown and made clickable only when stored ad info has a non-empty URL and
		// the cover file decodes; otherwise the screen just waits for the timed redirect.
		if (info != null && info.getUrl() != null && info.getUrl().length() > 0
				&& bmp != null) {
			ImageView coverImg = (ImageView) findViewById(R.id.iv_cover);
			coverImg.setImageBitmap(bmp);
			coverImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocks the timed redirect already scheduled, so the tap's outcome decides
					// when this screen is left.
					isDownType = true;

					logger.i("cover img click is right !!");

					if (!StringUtils.isEmpty(info.getLink())) {
						// isDownload 1 asks before downloading the link; other values open the
						// link as a web page and carry on.
						if (info.getIsDownload() == 1) {
							showAskDownloadApp(info.getLink());
						} else {
							Uri uri = Uri.parse(info.getLink());
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(uri, "text/html");
							it.addCategory(Intent.CATEGORY_BROWSABLE);
							startActivity(it);
							// The redirect resumes right after the browser is launched.
							start();
						}
					} else {
						start();
					}

				}
			});
		}
	}

	/**
	 * 询问是否下载软件
	 */
	private void showAskDownloadApp(final String link) {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.msg_whether_down);
		popup.shieldBack();
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {

				// Confirming passes the link to DownAppService for download, then continues to the
				// next screen.
				Intent startDownload = new Intent(AppStart.this,
						DownAppService.class);
				startDownload.putExtra("KEY_TYPE", "KEY_DOWNLOAD_LINK");
				startDownload.putExtra("KEY_DOWNLOAD_LINK", link);
				startService(startDownload);
				start();
			}

		});
		popup.setOnDoubleEventClickListener(new BaseDoubleEventPopup.OnDoubleEventClickListener() {

			@Override
			public void onDoubleEventClick(PopupObject obj) {
				// Declining skips the download but still continues, so each button path ends in
				// start().
				start();
			}

		});
		popup.showPopupWindow();
	}

	private void start() {
		// Cleared before sending, otherwise redirectHandler would drop this message as well.
		isDownType = false;
		Message message1 = new Message();
		message1.obj = AppStart.this;
		redirectHandler.sendMessage(message1);
	}

	/**
	 * 广告封面保存地址
	 * 
	 * @return
	 */
	private String getAdCoverFilePath() {
		// Fixed file name in the temp directory that showAdCover decodes.
		return FileUtils.getTempPath() + "cover.wj";
	}

	/**
	 * 展示开屏广告
	 */
	static Handler showAdOpenHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Casts the activity carried in msg.obj and shows the cover on this handler's thread.
			AppStart appStart = (AppStart) msg.obj;
			appStart.showAdCover();
		}
	};

	static Handler redirectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AppStart appStart = (AppStart) msg.obj;
			// Skipped while the cover ad flow is active, so the timed redirect is dropped and
			// start() sends a fresh one; and once redirected, the other message is dropped too.
			if (!appStart.isDownType && !appStart.isFinishing()) {
				// A session or successful login leads to the main screen with arguments 0 and
				// true; otherwise the login guide opens.
				if (appStart.isLoginOK) {
					UIHelper.startMainActivity(appStart, 0, true);
				} else {
					UIHelper.startLoginGuide(appStart);
				}
				appStart.finish();
			}
		}
	};

}
