/*
 * Hosts a registration or binding web page inside the detail web view and lets that page drive the
 * native side through a JavaScript bridge. When a page finishes loading, an injected script reads
 * the page's title element and hands its text and data-name attribute back through the bridge,
 * which sets the top title. The back key and top left button are disabled, so the page leaves this
 * screen only through bindSuccess or loginSuccess2Index. Intent extras decide whether a background
 * binding service starts on creation and whether login success opens the main screen.
 */
package com.fendavik.patientclient.information;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.patientclient.service.BindService;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.toast.InputUtils;

public class RegisterSaveWebView extends InformationDetailActivity {

    /**
     * 设置标题
     */
    private void setTopTitleAndStatu() {
        //选择标签，获取标签文字
        if (webView == null) {
            // The web view comes from the parent class and may be absent, in which case no script
            // is run.
            return;
        }
        // The script takes the first title element, passing its inner HTML to setWebTopTitle and
        // its data-name attribute to setActivityName.
        webView.loadUrl("javascript:(function(){" +
                "var item=document.getElementsByTagName(\"title\")[0];" +
                "window.jslistner.setWebTopTitle(item.innerHTML);" +
                " window.jslistner.setActivityName(item.getAttribute(\"data-name\"));})()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定js交互
        webView.addJavascriptInterface(new JsBridge(this), "jslistner");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成，关闭加载框并设置标题
                DialogHelper2.dismissLoading();
                setTopTitleAndStatu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the default WebViewClient behavior for every URL.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //隐藏左上角按钮
        btn_top_left.setVisibility(View.INVISIBLE);

        if (getIntent().getBooleanExtra("key_start_service", false)) {
            if (getIntent().getBooleanExtra("key_isRsgist", false)) {
                // BindService starts only when both key_start_service and key_isRsgist are true.
                startService(new Intent(getApplicationContext(), BindService.class));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean canScroll() {
        // Returns false, so the base class does not make this screen scroll.
        return false;
    }

    /**
     * Web与原生页面交互
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        /**
         * 绑定成功，直接关闭页面
         */
        @JavascriptInterface
        public void bindSuccess() {
            Log.d("TAG1234", "绑定成功");
            // Closes only this activity, returning to whatever screen started it.
            finish();

        }

        /**
         * 填写完成，登录成功，跳转到首页
         */
        @JavascriptInterface
        public void loginSuccess2Index() {
            Log.d("TAG1234", "绑定成功1234");
            //判断点击过快
            if(!InputUtils.isClickIntervalPassed()) return;
            // Only the registration flow clears the cached area list, starts the message service
            // and opens MainActivity with CLEAR_TOP; either way the page is finished.
            if (getIntent().getBooleanExtra("key_isRsgist", false)) {//注册/登录
                //清除此前获取的地区
                SharedPreferences preferences = getSharedPreferences("area_list", Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
                //启动通讯服务
                Intent intent = new Intent(RegisterSaveWebView.this.getApplicationContext(), MessageService.class);
                RegisterSaveWebView.this.getApplication().startService(intent);
                //跳转到首页
                intent = new Intent(RegisterSaveWebView.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RegisterSaveWebView.this.startActivity(intent);

            }
            finish();
        }

        /**
         * 设置页面名称
         */
        @JavascriptInterface
        public void setActivityName(final String currentName) {
            RegisterSaveWebView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * web设置标题
         */
        @JavascriptInterface
        public void setWebTopTitle(final String title) {
            // Bridge methods run off the UI thread, so the title change is posted to the UI
            // thread.
            RegisterSaveWebView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("测试currentName", "" + title);
                    setTopTitle(title);
                }
            });
        }
    }
}
