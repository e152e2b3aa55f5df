/*
 * Makes Volley's HurlStack open every connection through OkHttp's URL factory, so requests run
 * over the single client held by each stack.
 */
package com.fendavik.support.request;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private OkHttpClient client = new OkHttpClient();

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return new OkUrlFactory(client).open(url);
    }
}
