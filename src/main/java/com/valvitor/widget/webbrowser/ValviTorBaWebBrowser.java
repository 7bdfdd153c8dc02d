/*
 * Shows a web page in a WebView, loaded from the "url" extra of the starting intent, and lets that
 * page's script drive the app through a JavaScript object named "valvitor". Bridge methods run off
 * the UI thread, so each one packs its arguments into a Bundle and posts a numbered Message to a
 * main-looper Handler. The Handler opens the matching app screen, sets the title, or stores share
 * data and starts an image download whose result is passed to WeixinService. Links on the page's
 * own host stay inside the view, other web links go to an outside app, and tel: links open the
 * dialer.
 */
package com.valvitor.widget.webbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.valvitor.R;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ValviTorBaWebBrowser extends WJBaseActivity {
	private WebView myWebView;
	private WebSettings myWebSettings;
	private String url;
	/**
	 * Created in initHandler before initWebView runs, so a bridge call from the first loaded page
	 * always finds it non-null.
	 */
	private Handler handler = null;
	/**
	 * Replaced on each message 92; the image task reads this field when it finishes, not a copy
	 * taken when it started.
	 */
	private ShareInfo info = null;
	private ProgressWheel mWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weijuba_web_browser);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		url = intent.getStringExtra("url");
		if (StringUtils.isEmpty(url)) {
			finish();
			return;
		}
		// The handler must exist before initWebView calls loadUrl, because page script can reach
		// sendMsgHandler as soon as the page runs.
		initHandler();
		initWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back walks the page history first and only leaves the activity when there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		myWebView = (WebView) findViewById(R.id.weijuba_web_browser);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.setInitialScale(39);
		myWebSettings = myWebView.getSettings();
		myWebSettings.setBuiltInZoomControls(true);
		myWebSettings.setSupportZoom(true);
		myWebSettings.setBuiltInZoomControls(true);
		myWebSettings.setUseWideViewPort(true);
		myWebSettings.setJavaScriptEnabled(true);
		myWebSettings.setBlockNetworkImage(false);
		myWebSettings.setLoadsImagesAutomatically(true);
		myWebSettings.setSupportMultipleWindows(true);
		myWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		myWebSettings.setBlockNetworkImage(false);
		myWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		myWebSettings.setDomStorageEnabled(true);
		myWebSettings.setUseWideViewPort(true);
		myWebSettings.setLoadWithOverviewMode(true);
		// From API 11 on, setDisplayZoomControls(false) hides the on-screen zoom buttons while
		// pinch zoom stays on; older releases fall back to the reflection in setZoomControlGone.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			myWebSettings.setDisplayZoomControls(false);
		} else {
			setZoomControlGone(myWebView);
		}
		myWebView.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never navigates by itself: same-host pages are
			// loaded explicitly, and any scheme other than tel, http or https leads nowhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					UIHelper.ToastErrorMessage(ValviTorBaWebBrowser.this, url.replace("tel:", ""));
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(String.format("tel://%s", url.replace("tel:", ""))));
					startActivity(intent);
				}
				else if(url.startsWith("http://")||url.startsWith("https://")){
					String host = Uri.parse(url).getHost();
					// Only hosts are compared, ignoring letter case, scheme and path, so a link
					// differing from the start page only in host case stays in the view; a link
					// with no host opens outside.
					if (host != null && host.equalsIgnoreCase(Uri.parse(ValviTorBaWebBrowser.this.url).getHost())) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWheel=(ProgressWheel)findViewById(R.id.web_browser_progress_wheel);

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress is mapped to degrees by getMathProgressWheel; at 100 the wheel is
				// hidden, and nothing in this class shows it again for later loads.
				mWheel.incrementProgress();
				mWheel.setProgress(getMathProgressWheel(newProgress));
				if(newProgress>=100){
					mWheel.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts become toasts; cancelling the result lets the page's script continue, and
				// returning true stops the default dialog.
				UIHelper.ToastMessage(ValviTorBaWebBrowser.this, message);
				result.cancel();
				return true;
			}
		});
		myWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved here; the URL is handed to another app as a browsable
				// text/html view intent.
				Uri uri = Uri.parse(url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setDataAndType(uri, "text/html");
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(browserIntent);
			}
		});
		// Page script reaches WeijubaWebBrowserInterface as the global object "valvitor".
		myWebView.addJavascriptInterface(new WeijubaWebBrowserInterface(), "valvitor");
		myWebView.loadUrl(url);
	}

	private void initHandler() {
		// Bound to the main looper so that starting activities and changing the title happen on
		// the UI thread whatever thread posted the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// The codes match the ones posted by WeijubaWebBrowserInterface; any other code is
				// ignored, and a key the bundle lacks reads as 0 or null.
				switch (msg.what) {
					case 0: {
						finish();
						break;
					}
					case 1: {
						UIHelper.startActDetail(ValviTorBaWebBrowser.this, bundle.getLong("uid"));
						break;
					}
					case 2: {
						UIHelper.startMicroDynamicDetailActivity(ValviTorBaWebBrowser.this, bundle.getLong("uid"), false, 0);
						break;
					}
					case 3: {
						UIHelper.startChatActivity(ValviTorBaWebBrowser.this, bundle.getLong("uid"), bundle.getString("nick"));
						break;
					}
					case 4: {
						UIHelper.startGroupSpace(ValviTorBaWebBrowser.this, bundle.getLong("uid"));
						break;
					}
					case 5: {
						UIHelper.startUserDetail(ValviTorBaWebBrowser.this, bundle.getLong("uid"));
						break;
					}
					case 6: {
						UIHelper.startUserAvailable(ValviTorBaWebBrowser.this);
						break;
					}
					case 7: {
						UIHelper.startGroupNearByList(ValviTorBaWebBrowser.this);
						break;
					}
					case 10: {
						UIHelper.startRechargeActivity(ValviTorBaWebBrowser.this);
						break;
					}
					case 11: {
						UIHelper.startSixSpace(ValviTorBaWebBrowser.this);
						break;
					}
					case 12: {
						UIHelper.startShakeActivity(ValviTorBaWebBrowser.this);
						break;
					}
					case 13: {
						UIHelper.startCharmTopActivity(ValviTorBaWebBrowser.this, bundle.getInt("page_index"));
						break;
					}
					case 14: {
						UIHelper.startTaskBindWeixinPage(ValviTorBaWebBrowser.this);
						break;
					}
					case 91: {
						String title = bundle.getString("title");
						setTitleView(title);
						break;
					}
					case 92: {
						// The share is sent only after the image task finishes, in its
						// onPostExecute.
						info = new ShareInfo();
						info.title = bundle.getString("title");
						info.content = bundle.getString("content");
						info.imageUrl = bundle.getString("imageUrl");
						info.link = bundle.getString("link");
						new AsyncLocalNetBitmaTask().execute(bundle.getString("imageUrl"));
						break;
					}
					default:
						break;
				}
			}
		};
	}

	/**
	 * For bridge calls that carry no arguments.
	 */
	private void sendMsgHandler(int what) {
		sendMsgHandler(null, what);
	}

	// 通过handler发送消息
	private void sendMsgHandler(Bundle bundle, int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;

		// Without a bundle the message keeps no data, and msg.getData then returns an empty Bundle
		// in handleMessage.
		if (bundle != null) {
			msg.setData(bundle);
		}

		handler.sendMessage(msg);
	}

	/**
	 * Each method only builds a Bundle and posts a code. Numeric arguments go through
	 * Long.parseLong or Integer.parseInt, so a non-numeric string throws NumberFormatException on
	 * the calling thread and no message is posted. A null string argument becomes the text "null".
	 */
	class WeijubaWebBrowserInterface {
		@JavascriptInterface
		public void exitWebBrowser() {
			sendMsgHandler(0);
		}

		@JavascriptInterface
		public void startActDetails(String value) {
			Bundle bundl = new Bundle();
			bundl.putLong("uid", Long.parseLong(String.valueOf(value)));
			sendMsgHandler(bundl, 1);
		}

		@JavascriptInterface
		public void startMicroDynamicDetails(String value) {
			Bundle bundl = new Bundle();
			bundl.putLong("uid", Long.parseLong(String.valueOf(value)));
			sendMsgHandler(bundl, 2);
		}

		@JavascriptInterface
		public void startUserChat(String uid, String nick) {
			Bundle bundl = new Bundle();
			bundl.putLong("uid", Long.parseLong(String.valueOf(uid)));
			bundl.putString("nick", String.valueOf(nick));
			sendMsgHandler(bundl, 3);
		}

		@JavascriptInterface
		public void startGroupSpace(String value) {
			Bundle bundl = new Bundle();
			bundl.putLong("uid", Long.parseLong(String.valueOf(value)));
			sendMsgHandler(bundl, 4);
		}

		@JavascriptInterface
		public void startOtherSpace(String value) {
			Bundle bundl = new Bundle();
			bundl.putLong("uid", Long.parseLong(String.valueOf(value)));
			sendMsgHandler(bundl, 5);
		}

		@JavascriptInterface
		public void startSetAvailable() {
			sendMsgHandler(6);
		}

		@JavascriptInterface
		public void startNearByGroup() {
			sendMsgHandler(7);
		}

		@JavascriptInterface
		public void startGoldRecharge() {
			sendMsgHandler(10);
		}

		@JavascriptInterface
		public void startSixSpace() {
			sendMsgHandler(11);
		}

		@JavascriptInterface
		public void startShake() {
			sendMsgHandler(12);
		}
		@JavascriptInterface
		public void startCharmTop(String pageIndex) {
			Bundle bundl = new Bundle();
			// For "2" the handler receives page_index 2 and passes it to startCharmTopActivity.
			bundl.putInt("page_index", Integer.parseInt(String.valueOf(pageIndex)));
			sendMsgHandler(bundl, 13);
		}
		@JavascriptInterface
		public void startWeiXinBind() {
			sendMsgHandler(14);
		}
		@JavascriptInterface
		public void setTitle(String value) {
			Bundle bundl = new Bundle();
			bundl.putString("title", String.valueOf(value));
			sendMsgHandler(bundl, 91);
		}

		@JavascriptInterface
		public void setShareContent(String title, String content, String imageUrl, String link) {
			Bundle bundl = new Bundle();
			bundl.putString("title", String.valueOf(title));
			bundl.putString("content", String.valueOf(content));
			bundl.putString("imageUrl", String.valueOf(imageUrl));
			bundl.putString("link", String.valueOf(link));
			sendMsgHandler(bundl, 92);
		}

	}

	// 通过反射处理webview的隐藏放大缩小按钮
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("zoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled by message 92; shareBitmap stays null until the download task decodes an image.
	 */
	class ShareInfo {
		public String title;
		public String link;
		public String imageUrl;
		public String content;
		public Bitmap shareBitmap;
	}

	private class AsyncLocalNetBitmaTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				BufferedInputStream in = new BufferedInputStream(url.openStream(), 1024);
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
				int readlen = 0;
				byte[] data = new byte[1024];
				while ((readlen = in.read(data)) != -1) {
					out.write(data, 0, readlen);
				}
				out.flush();
				data = dataStream.toByteArray();
				info.shareBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				return info.shareBitmap;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Uses info.shareBitmap rather than result, and sends even when the download or
			// decoding failed and the bitmap is null.
			WeixinService.getInstance(ValviTorBaWebBrowser.this).sendUrlBmp(info.title, info.content, info.link, info.shareBitmap, true);
		}

	}
	
	
	 /**
	  * Orders strings by the Collator for Locale.CHINA and clamps the result to -1, 0 or 1; a
	  * non-String argument makes the Collator throw ClassCastException.
	  */
	 public class ChineseCharComp implements Comparator{

		 @Override
		public int compare(Object o1, Object o2) {
		 Collator myCollator = Collator.getInstance(Locale.CHINA);
				return myCollator.compare(o1, o2) < 0 ? -1 : (myCollator
		                .compare(o1, o2) > 0 ? 1 : 0); 
		    } 
	 }
	 
	 
	 /**
	  * Turns percent into wheel degrees: 50 gives 150, 99 gives 297, and 100 gives 360.
	  */
	 public int getMathProgressWheel(int progress){
		 int result=0;
		 if(progress==100){
			 result=360;
		 }else{
			 result=(int)(progress*3.0);
		 }
		 return result;
	 }
}
