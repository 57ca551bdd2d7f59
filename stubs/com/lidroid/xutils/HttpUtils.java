// Replacement for xUtils' HttpUtils: small working version written for this app's callers.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a small shared pool of background threads; each one's callbacks come back on
 * the main thread (see HttpHandler).
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Connect and read timeout in milliseconds. */
    private int timeout = 15000;
    /** How long a GET body sent through this instance is reused for the same url; 0 is never. */
    private long currentHttpCacheExpiry = 0;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Caching starts at 0 here and never reuses a body, whereas xUtils by default reuses a GET
     * result for one minute.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        HttpHandler<String> handler = new HttpHandler<String>(method, url, params, timeout,
                currentHttpCacheExpiry, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename,
                timeout, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
