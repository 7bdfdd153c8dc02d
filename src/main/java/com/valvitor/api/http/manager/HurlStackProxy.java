/*
 * Volley stack that opens every connection through one fixed HTTP proxy instead of connecting
 * directly.
 */
package com.valvitor.api.http.manager;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;

public class HurlStackProxy extends HurlStack {
    private HttpHost mProxy;

    public HurlStackProxy(HttpHost proxy) {
        mProxy = proxy;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {

        // The address is left unresolved here, so the proxy host name is looked up when the
        // connection is made.
        Proxy proxy = new Proxy(Proxy.Type.HTTP,InetSocketAddress.createUnresolved(mProxy.getHostName(),mProxy.getPort()));
        HttpURLConnection returnThis = (HttpURLConnection)url.openConnection(proxy);
        return returnThis;
    }
}
