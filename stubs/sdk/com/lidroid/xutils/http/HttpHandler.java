// Stand-in for xUtils 2 HttpHandler: one download over HttpURLConnection to a file, callbacks on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
    /**
     * Has no STARTED or LOADING state as xUtils does; a running download stays WAITING until it
     * ends.
     */
    public enum State { WAITING, SUCCESS, FAILURE, CANCELLED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;

    public HttpHandler(String url, String target, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
        main.post(callBack::onStart);
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        state = State.CANCELLED;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() >= 300)
                throw new IOException("HTTP " + c.getResponseCode());
            long total = c.getContentLengthLong();
            target.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; state != State.CANCELLED && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    long current = done += n;
                    // Progress is posted for every read with no rate limit, where xUtils throttles
                    // onLoading by the callback's rate.
                    main.post(() -> callBack.onLoading(total, current, false));
                }
            }
            main.post(() -> {
                if (state == State.CANCELLED) {
                    callBack.onCancelled();
                } else {
                    state = State.SUCCESS;
                    callBack.onSuccess(new ResponseInfo<>((T) target));
                }
            });
        } catch (IOException e) {
            main.post(() -> {
                state = State.FAILURE;
                callBack.onFailure(new HttpException(e), e.getMessage());
            });
        }
    }
}
