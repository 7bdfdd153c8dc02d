/*
 * Hosts a WebView that shows either a plain URL or a share banner page, chosen by the boolean
 * "flag" intent extra. onCreate reads the extras, initShare picks the banner title and may add a
 * share button, then initWebView configures the view, its clients and a JavaScript bridge named
 * "valvitor" and loads the start page. Bridge methods run off the UI thread, so each packs one
 * action key and its arguments into a Bundle and posts it through sendMsgHandler to a main-looper
 * handler, which sets the title, fills the share info or opens another screen. A setShareContent
 * call from the page makes the handler download the image in a background task, whose result goes
 * with the share text to WeixinService.
 */
package com.valvitor.widget.webbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * 应用商店
 */
public class WebBrowserView extends WJBaseActivity implements View.OnClickListener {

    /**
     * Tagged with the runtime simple class name.
     */
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Set only in share mode; in plain URL mode it stays null, which the handler and
     * getOperationRequest check for.
     */
    private RefreshBannerInfo info; // 接收传递的广告的数据
    /**
     * Read once in onCreate. It decides which of info or url is the start page in initWebView and
     * isSameHost, and whether page titles may replace the activity title.
     */
    private boolean flag;           // 区别于是否是普通的URL类型还是分享类型
    private String url;             // 普通的URL类型
    private String title;
    private WebView myWebView;
    private WebSettings myWebSettings;
    private ProgressWheel mWheel;

    /**
     * Written by AsyncLocalNetBitmaTask on its background thread and read in its onPostExecute on
     * the main thread.
     */
    private Bitmap shareBitmap; // 分享的位图对象

    private boolean isReadHtmlJS = false;

    /**
     * Bound to the main looper so bridge calls, which arrive on a WebView thread, can touch views
     * and start activities.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) { // 为了能够及时更新UI
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The Bundle built by one of the WJWebBrowserInterface methods and attached in
                // sendMsgHandler.
                Bundle bundle = msg.getData();

                // Each bridge method sets exactly one action key, so the first key found here
                // picks the action.
                if (bundle.containsKey("setWebTitle")) { // 设置标题
                    logger.i(" --> set Title !");
                    String title = bundle.getString("title"); // 标题内容
                    setTitleView(title);
                } else if (bundle.containsKey("setShareContent")) {// 初始化分享内容
                    logger.i(" --> Share Content model !");
                    // In plain URL mode info is null and share content from the page is ignored.
                    if (null != info) {
                        info.setTitle(bundle.getString("title"));
                        info.setShare(bundle.getString("content"));
                        info.setImageUrl(bundle.getString("imageUrl"));
                        info.setLink(bundle.getString("link"));
                        logger.i("handler js share : " + info.toString());

                        // The image is fetched off the main thread, and the share itself is sent
                        // from the task's onPostExecute once the bitmap is ready.
                        new AsyncLocalNetBitmaTask().execute(bundle
                                .getString("imageUrl"));
                    }
                } else if (bundle.containsKey("startActDetails")) { // 活动详情
                    // uid was already parsed to a long by the bridge method, so a non-numeric id
                    // never reaches this point.
                    UIHelper.startActDetail(WebBrowserView.this,
                            bundle.getLong("uid"));
                } else if (bundle.containsKey("startMicroDynamicDetails")) { // 微动态详情
                    UIHelper.startMicroDynamicDetailActivity(
                            WebBrowserView.this, bundle.getLong("uid"), false,
                            0);
                } else if (bundle.containsKey("startUserChat")) { // 开始用户聊天
                    UIHelper.startChatActivity(WebBrowserView.this,
                            bundle.getLong("uid"), bundle.getString("nick"));
                } else if (bundle.containsKey("startGroupSpace")) { // 开启群空间
                    UIHelper.startGroupSpace(WebBrowserView.this,
                            bundle.getLong("uid"));
                } else if (bundle.containsKey("startOtherSpace")) { // 开始个人空间
                    UIHelper.startUserDetail(WebBrowserView.this,
                            bundle.getLong("uid"));
                } else if (bundle.containsKey("startSetAvailable")) { // 设置可预约时间设置
                    UIHelper.startUserAvailable(WebBrowserView.this);
                } else if (bundle.containsKey("startNearByGroup")) { // 开始周边群组
                    UIHelper.startGroupNearByList(WebBrowserView.this);
                } else if (bundle.containsKey("startGoldRecharge")) { // 充值金币
                    UIHelper.startRechargeActivity(WebBrowserView.this);
                } else if (bundle.containsKey("startShake")) { // 摇一摇
                    UIHelper.startShakeActivity(WebBrowserView.this);
                } else if (bundle.containsKey("startCharmTop")) { // Top 排行榜
                    // The page's index is passed on as the "index" extra of CharmTopActivity.
                    Bundle b = new Bundle();
                    b.putInt("index", bundle.getInt("index"));
                    Intent intent = new Intent(WebBrowserView.this,
                            CharmTopActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                
            } catch (Exception e) {
                // Any failure while handling one message is logged and dropped, so the next
                // message is still handled.
                logger.w(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser_view);

        // Default title, later replaced by the banner title in initShare or by the page title in
        // onReceivedTitle.
        title = getResources().getString(R.string.app_market);

        // Share mode expects a Serializable "ShareInfo"; plain mode expects a non-empty "url"
        // string.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            flag = bundle.getBoolean("flag", false);

            if (flag) { // 分享模块
                info = (RefreshBannerInfo) bundle.getSerializable("ShareInfo");
                logger.i(info.toString());
            } else { // 普通模块
                url = bundle.getString("url");
                logger.i("浏览器Url:" + url);
                if (null == url || url.length() == 0) {
                    finish();
                }
            }
        } else {
            finish();
        }

        // initShare runs before initWebView, so the banner title is in place before the page
        // reports its own title.
        initShare();
        initWebView();
        setTitleView(title);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView() {
        mWheel = (ProgressWheel) findViewById(R.id.web_browser_progress_wheel);
        myWebView = (WebView) findViewById(R.id.web_browser_view);
        myWebSettings = myWebView.getSettings();
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // 设置支持缩放
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setSupportZoom(true);

        // The argument is a percentage of the normal scale.
        myWebView.setInitialScale(37);
        myWebSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays the page out at its full width and then
        // zooms out to fit the screen.
        myWebSettings.setUseWideViewPort(true);
        myWebSettings.setJavaScriptEnabled(true);
        myWebSettings.setBlockNetworkImage(false);
        myWebSettings.setLoadsImagesAutomatically(true);
        // Allows page scripts to ask for new windows without a user gesture.
        myWebSettings.setSupportMultipleWindows(true);
        myWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWebSettings.setBlockNetworkImage(false);
        myWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        myWebSettings.setDomStorageEnabled(true);
        myWebSettings.setUseWideViewPort(true);
        myWebSettings.setLoadWithOverviewMode(true);

        // setDisplayZoomControls exists from API 11; older versions hide the zoom buttons through
        // setZoomControlGone.
        if (Build.VERSION.SDK_INT >= 11) {
            myWebSettings.setDisplayZoomControls(false);
        } else {
            setZoomControlGone(myWebView);
        }

        // shouldOverrideUrlLoading always returns true, so the WebView never follows a link by
        // itself; any scheme other than tel, http or https is dropped.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    UIHelper.ToastErrorMessage(WebBrowserView.this,
                            url.replace("tel:", ""));
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(String.format("tel://%s",
                                    url.replace("tel:", ""))));
                    startActivity(intent);
                } else if (url.startsWith("http://")
                        || url.startsWith("https://")) {
                    // A link on the start page's host stays in this view; a link to any other host
                    // goes to whatever app handles ACTION_VIEW.
                    if (isSameHost(url)) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The wheel is stepped on every callback and then set to the angle converted from
                // the WebView's 0–100 progress.
                mWheel.incrementProgress();

                mWheel.setProgress(getMathProgressWheel(newProgress));
                // The wheel is hidden only when loading reaches exactly 100.
                if (newProgress == 100)
                    mWheel.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                logger.i("网页标题:" + title);
                if (!flag) {
                    WebBrowserView.this.title = title;
                    setTitleView(title);
                    return;
                } else { // flag 获得数据
                    if (info.getUseWebTitle() == 0) {
                        return;
                    } else {
                        WebBrowserView.this.title = title;
                        setTitleView(title);
                    }
                }
            }
            

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                
                // The alert text is shown as a toast instead of a dialog. Returning true keeps the
                // default dialog away, and cancel() ends the script's wait.
                UIHelper.ToastMessage(WebBrowserView.this, message);
                result.cancel();
                return true;
            }
        });

        myWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are not saved here; the URL goes to an external browsable activity as
                // text/html.
                Uri uri = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setDataAndType(uri, "text/html");
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(browserIntent);
            }
        });

        // Page scripts reach the @JavascriptInterface methods of this object as window.valvitor.
        myWebView.addJavascriptInterface(new WJWebBrowserInterface(), "valvitor");

        // Share mode loads the banner's URL; plain mode loads the URL from the intent.
        if (flag) {
            myWebView.loadUrl(info.getUrl()); // 获得url链接地址
        } else {
            myWebView.loadUrl(url);
        }
    }

    /**
     * 将加载进度(0-100)换算为进度轮的角度
     */
    public int getMathProgressWheel(int num) {
        // Scales by three, so 50 gives 150 and 99 gives 297. Only 100 maps to a full 360, so the
        // wheel jumps from 297 to 360 when loading ends.
        int b = 0;
        if (num == 100) {
            b = 360;
        } else {
            b = (int) (num * 3.0);
        }
        return b;
    }

    /**
     * 初始化分享的设置
     */
    private void initShare() {
        // Used only in share mode, where info has been read in onCreate.
        if (flag) {
            // With useWebTitle 0 the banner's own title is shown and page titles are ignored.
            if (info.getUseWebTitle() == 0) { // 为零
                title = info.getTitle();
            }
            if (info.getShowShareButton() == 1) { // 是否显示分享,为1的时候显示
                setTitleRightBtn(R.string.title_activity_award_task_share, 0,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isReadHtmlJS = true; // 表示点击右上角启动读取Html

                        // Calls iweju_share() in the page. A page that answers through
                        // valvitor.setShareContent starts the share via the handler.
                        myWebView.loadUrl("javascript:iweju_share()");
                        // Records the share type and posts a share statistic for this banner.
                        getOperationRequest(301); // 计数运营
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; the activity handles back only once there is no
        // page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }

    // 当版本是API11以下的时候,将缩放安钮隐藏
    public void setZoomControlGone(View view) {
        // Replaces WebView's private mZoomButtonsController by reflection with a controller whose
        // zoom buttons are hidden. Any reflection failure is only logged and the default zoom
        // controls stay.
        Field mZoomButtonsControllerField;
        try {
            mZoomButtonsControllerField = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(view,
                        mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                logger.w(e);
            } catch (IllegalAccessException e) {
                logger.w(e);
            }
        } catch (SecurityException e) {
            logger.w(e);
        } catch (NoSuchFieldException e) {
            logger.w(e);
        }
    }

    /**
     * Each method builds a Bundle holding one boolean action key plus its arguments and posts it
     * with sendMsgHandler; no method touches views itself.
     */
    class WJWebBrowserInterface {
        @JavascriptInterface
        public void setTitle(String value) { // 公共接口方法
            Bundle b = new Bundle();
            b.putBoolean("setWebTitle", true);
            // String.valueOf turns a null argument from the page into the text "null".
            b.putString("title", String.valueOf(value));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void setShareContent(String title, String content,
                String imageUrl, String link) { // 公共接口方法
            Bundle b = new Bundle();
            b.putBoolean("setShareContent", true);
            b.putString("title", String.valueOf(title));
            b.putString("content", String.valueOf(content));
            b.putString("imageUrl", String.valueOf(imageUrl));
            b.putString("link", String.valueOf(link));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startActDetails(String value) { // 启动活动详情
            Bundle b = new Bundle();
            b.putBoolean("startActDetails", true);
            // "42" becomes 42L. A non-numeric value throws NumberFormatException back to the page
            // and no message is posted.
            b.putLong("uid", Long.parseLong(String.valueOf(value)));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startMicroDynamicDetails(String value) { // 启动微动态详情
            Bundle b = new Bundle();
            b.putBoolean("startMicroDynamicDetails", true);
            b.putLong("uid", Long.parseLong(String.valueOf(value)));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startUserChat(String value, String nick) {
            Bundle b = new Bundle();
            b.putBoolean("startUserChat", true);
            b.putLong("uid", Long.parseLong(String.valueOf(value)));
            b.putString("nick", String.valueOf(nick));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startGroupSpace(String value) {
            Bundle b = new Bundle();
            b.putBoolean("startGroupSpace", true);
            b.putLong("uid", Long.parseLong(String.valueOf(value)));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startOtherSpace(String value) {
            Bundle b = new Bundle();
            b.putBoolean("startOtherSpace", true);
            b.putLong("uid", Long.parseLong(String.valueOf(value)));
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startSetAvailable() {
            Bundle b = new Bundle();
            b.putBoolean("startSetAvailable", true);
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startNearByGroup() {
            Bundle b = new Bundle();
            b.putBoolean("startNearByGroup", true);
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startGoldRecharge() {
            Bundle b = new Bundle();
            b.putBoolean("startGoldRecharge", true);
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startShake() {
            Bundle b = new Bundle();
            b.putBoolean("startShake", true);
            sendMsgHandler(b);
        }

        @JavascriptInterface
        public void startCharmTop(String value) {
            Bundle b = new Bundle();
            b.putBoolean("startCharmTop", true);
            // The index must parse as an int, or NumberFormatException is thrown and no message is
            // posted.
            b.putInt("index", Integer.parseInt(String.valueOf(value)));
            sendMsgHandler(b);
        }
    }

    private boolean isSameHost(String link) {
        // Compares with the page this activity was opened with, not the page now shown.
        String start = flag ? info.getUrl() : url;
        String host = Uri.parse(link).getHost();
        // Hosts match ignoring case. A link or start URL with no host gives false, which sends
        // such links to an external app.
        return host != null && start != null
                && host.equalsIgnoreCase(Uri.parse(start).getHost());
    }

    private void sendMsgHandler(Bundle bundle) {
        // obtainMessage takes a Message from the shared pool instead of allocating one.
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        // Messages are queued on the main thread and handled in the order the page sent them.
        handler.sendMessage(msg);

    }

    private void getOperationRequest(final int status) {
        if (null != info) {
            // An empty or missing link falls back to the banner URL, both for the stored share
            // type and for the request.
            String urlLinek = info.getLink();
            if (null == urlLinek || urlLinek.length() == 0) {
                urlLinek = info.getUrl();
            }
            // Stored as "type;link", for example type value 3 and link L give "3;L". onDestroy
            // resets it to "".
            LocalStore.shareInstance().setShareType(
                    String.format("%d;%s", info.getType().getValue(), urlLinek));

            OperationsShareStatisticsRequest request = new OperationsShareStatisticsRequest();
            request.setFlat(urlLinek);
            request.setType(info.getType());
            request.setStatus(status);
            // A response with status other than 1, or a failed request, shows the server's error
            // message as a toast.
            request.setOnResponseListener(new OnResponseListener() {

                @Override
                public void onSuccess(BaseResponse response) {
                    if (response.getStatus() != 1) {
                        UIHelper.ToastErrorMessage(WebBrowserView.this, response.getError_msg());
                    }
                }

                @Override
                public void onStart(BaseResponse response) {

                }

                @Override
                public void onFailure(BaseResponse response) {
                    UIHelper.ToastErrorMessage(WebBrowserView.this, response.getError_msg());
                }
            });
            request.executePost();
        }
    }

    // 异步多线程读取本地网络图片
    private class AsyncLocalNetBitmaTask extends
    AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the imageUrl given by the page through setShareContent.
            logger.i("Async Locale : ß " + params[0]);
            try {
                // The whole response is copied into memory in 1024-byte chunks before decoding,
                // since decodeByteArray needs the complete data.
                InputStream in = new BufferedInputStream(new URL(params[0])
                .openStream(), 1024);
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(dataStream,
                        1024);
                byte[] b = new byte[1024];
                int read;
                while ((read = in.read(b)) != -1) {
                    out.write(b, 0, read);
                }
                out.flush();

                byte[] data = dataStream.toByteArray();

                // decodeByteArray returns null for data it cannot decode.
                shareBitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);

            } catch (IOException e) {
                logger.w(e);
                // A network or read error is logged and the task returns null.
                return null;
            }

            return shareBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // As in getOperationRequest, an empty link falls back to the banner URL.
            String url = info.getLink();
            if (url.length() == 0) {
                url = info.getUrl();
            }
            // Sends the banner title, share text, chosen URL and the shareBitmap field to
            // WeixinService.
            WeixinService.getInstance(WebBrowserView.this).sendUrlBmp(
                    info.getTitle(), info.getShare(),
                    url, shareBitmap, true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the share type that getOperationRequest stored when the share button was clicked.
        LocalStore.shareInstance().setShareType("");
    }
}
