/*
 * Opens a signed web page for the logged-in patient inside a WebView. onCreate sets the layout and
 * calls init, which wires the back button and configures the WebView and its clients. init calls
 * loadSignatureUrl last, so the webView field is set before the response callback loads a page
 * into it. loadSignatureUrl sends the patient's name and mobile to the signature endpoint. It
 * builds a URL from the returned domain and app id and loads it with the returned signature as a
 * header.
 */
package com.fendavik.patientclient.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * YiJiaYi 服务页面
 *
 */
public class YiJiaYiServiceActivity extends BaseActivity {

    private WebView webView;

    public void loadSignatureUrl() {

        // 获得用户信息
        AccountManager manager = AccountManager.getInstance();
        // Without patient info the method returns early and the WebView stays blank.
        LoginInfo.LoginPatientInfoRes patientInfo = manager.getLoginInfo(getApplicationContext()).getLoginPatientInfoRes();
        if (patientInfo == null) {
            return;
        }

        // 姓名
        String name = patientInfo.getPatientName();
        // An empty name falls back to the cell phone number, used both in the request and in the
        // page URL.
        if (TextUtils.isEmpty(name)) {
            name = patientInfo.getCellPhone(); // 默认使用手机号
        }

        JSONObject request = new JSONObject();
        try {
            // The name is URL-encoded in UTF-8 and the mobile is sent as is; an exception here is
            // printed and the request still goes out with the fields added so far.
            request.put("name", URLEncoder.encode(name, "UTF-8"));
            request.put("mobile", patientInfo.getCellPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final copy for the listener, holding the raw, not yet encoded name.
        final String name2 = name;
        ApiClient.postWithModeNoError(getApplicationContext(), request, "v4.2/yijiayi/patient/signature/info", 1, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject json) {
                HttpResponse response = JsonUtils.fromJson2(json.toString(), HttpResponse.class);
                // Only code 200 with non-null data loads a page; otherwise nothing happens.
                if (response.getCode() == 200 && response.getData() != null) {
                    try {
                        // The string from getDecryptDataStr is parsed as JSON, and optString turns
                        // any missing key into an empty string.
                        JSONObject dataJson = new JSONObject(response.getDecryptDataStr());
                        String appId = dataJson.optString("appId");
                        String signature = dataJson.optString("signature");
                        String domainUrl = dataJson.optString("domainUrl");

                        StringBuffer buffer = new StringBuffer();
                        buffer.append(domainUrl).append("?")
                                .append("appid=").append(appId).append("&")
                                .append("name=").append(URLEncoder.encode(name2, "UTF-8")).append("&")
                                .append("mobile=").append(patientInfo.getCellPhone());

                        Map<String, String> headerMap = new HashMap<String, String>();
                        // The signature travels in the x-sign request header rather than in the
                        // query string.
                        headerMap.put("x-sign", signature);
                        webView.loadUrl(buffer.toString(), headerMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void init() {

        // 返回按钮
        btn_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same back rule as onKeyDown: go back in the page history if possible, else
                // close.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (WebView) findViewById(R.id.web);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setSupportZoom(true); //支持缩放，默认为true。
        webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        // A cached copy is used when present, even if stale, before going to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webView.getSettings().setDomStorageEnabled(true); //开启 DOM storage API 功能
        webView.getSettings().setDatabaseEnabled(true);   //开启 database storage API 功能

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load the title bar takes the page's title.
                setTopTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // For "tel:12345" the phone is "12345"; the call starts only after the dialog's
                // first button, and returning true keeps the WebView from loading the link.
                if (url.startsWith("tel:")) {
                    String phone = url.split(":")[1];
                    String message = "是否拨打" + phone + "？";
                    DialogHelper.showDoubleDialog(YiJiaYiServiceActivity.this, message, new String[]{"拨打", "取消"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }, null);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        loadSignatureUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_jia_yi_service);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here for both cases and does not reach the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                finish();
                return false;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
