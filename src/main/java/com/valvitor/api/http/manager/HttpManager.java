/*
 * Keeps one Volley request queue, built when the class is initialized, that routes every request
 * through an HTTP proxy on port 9225 at the address NetworkManager reports as fastest. Callers
 * fetch the single instance and pass requests to execute. The proxy address is read only once,
 * when the queue is built, and kept for as long as the instance lives.
 */
package com.valvitor.api.http.manager;

import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.valvitor.api.NetOptimize.NetworkManager;
import com.valvitor.ui.WJApplication;

import org.apache.http.HttpHost;

public class HttpManager {
    private static HttpManager instance = new HttpManager();
    private RequestQueue mQueue = null;

    public static HttpManager getInstance()
    {
        return instance;
    }

    private HttpManager()
    {
        buildQueue();
    }

    private void buildQueue() {
        String ip = NetworkManager.shareInstance().getFastIP();
        HttpHost proxy = new HttpHost(ip,9225);
        HttpStack stack = null;
        // API level 9 and later use HttpURLConnection with an explicit proxy; older devices use an
        // Apache client whose default route goes through the same proxy.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStackProxy(proxy);
        } else {
            AndroidHttpClient client = AndroidHttpClient.newInstance("ie");
            client.getParams().setParameter("http.route.default-proxy", proxy);
            stack = new HttpClientStack(client);
        }
        mQueue = Volley.newRequestQueue(WJApplication.getAppContext(), stack);
    }

    public <T> void execute(Request<T> request) {
        mQueue.add(request);
    }
}
