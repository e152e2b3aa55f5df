/*
 * Shows the user agreement from a bundled HTML asset in a WebView with JavaScript enabled, exposes
 * the activity to page scripts under the name android, and consumes long presses.
 */
package com.fendavik.patientclient.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavik.patientclient.R;

/**
 * 用户统一协议
 */
public class ProtocolActivity extends Activity {

    private WebView wb;
    /**
     * Asset URL loaded once at the end of onCreate setup.
     */
    private String url = "file:///android_asset/ch02.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        wb = (WebView) findViewById(R.id.wb);
        //设置WebView
        wb.setWebViewClient(new WebViewClient() {
            // Both overrides only delegate to the default WebViewClient behaviour.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        wb.setWebChromeClient(new WebChromeClient());
        //加载javaScript的功能
        wb.getSettings().setJavaScriptEnabled(true);
        //指定Android系统中的类对象可以让JavaScript调用
        wb.addJavascriptInterface(ProtocolActivity.this, "android");
        wb.loadUrl(url);

        wb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按，禁止复制

                return true;
            }
        });
    }
}
