// Stand-in for xUtils 2 HttpUtils: file downloads on a small thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private int poolSize = 3;
    private ThreadPoolExecutor pool;

    public HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = size;
        return this;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        if (pool == null) {
            pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            pool.allowCoreThreadTimeOut(true);
        }
        HttpHandler<File> handler = new HttpHandler<>(url, target, callBack);
        pool.execute(handler);
        return handler;
    }
}
