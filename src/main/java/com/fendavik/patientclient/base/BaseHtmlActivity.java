/*
 * Provides a base activity that hosts a WebView for HTML pages, with an optional share button and
 * adjustable text zoom. A subclass calls bindWebView first to configure the view and attach its
 * page, download and long-press handlers. It then loads content through loadUrl, postData or
 * postUrl, each of which runs setWebview; that calls initLoginInfo and then syncCookie with the
 * target URL before the request goes out. syncCookie runs again whenever a page starts loading,
 * and onDestroy clears the WebView and removes all cookies. Zoom changes from the inherited
 * text-size popup arrive through onSeekBarProgressChanged and act on the same webView field.
 */
package com.fendavik.patientclient.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 基类
 */
public abstract class BaseHtmlActivity extends BaseTextSizeEditorActivity {

    /**
     * Null until bindWebView finds the view and again after onDestroy; loadUrl, postData, postUrl
     * and setWebview dereference it directly, so bindWebView must run first.
     */
    protected WebView webView;
    public static final String KEY_OPEN_IMAGE_ENABLE = "open_image_enable";
    protected Button btnShare;
    protected HashMap<String, String> header = new HashMap<String, String>();
    private boolean hasHead;

    /**
     * Defaults to true; it is only stored and returned here, through setOpenMaxImagEnable and
     * isOpenMaxImagEnable.
     */
    private boolean openMaxImagEnable = true;
    /**
     *
     * @param id 对应控件id, 实例化分享按钮
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param shareUrl 分享页面链接
     * @param shareImagUrl 分享图片url1
     */
    public void bindBtnShare( int id , String shareTitle , String shareContent ,String shareUrl ,String shareImagUrl  ) {
        // Passes 1 as isVisible, so this overload always shows the button with the share icon.
        bindBtnShare( id , shareTitle , shareContent , shareUrl , shareImagUrl , 1);
    }

    /**
     * Stores the looked-up button in btnShare before wiring the click; if the id does not resolve,
     * a toast is shown and nothing else happens.
     */
    public void bindBtnShare( int id , String shareTitle , String shareContent ,String shareUrl ,String shareImagUrl , int isVisible ) {
        this.btnShare = (Button) findViewById( id );
        if ( btnShare == null ) {
            ToastUtils.showToast( getApplicationContext(), "请调用bindBtnShare(int id)");
            return;
        }
        bindBtnShareClick( shareTitle , shareContent , shareUrl , shareImagUrl ,isVisible);
    }

    public void bindBtnShareClick(final String shareTitle , final String shareContent ,final String shareUrl ,final String shareImagUrl , int isVisible  ) {
        if ( btnShare == null ) {
            ToastUtils.showToast( getApplicationContext(), "请调用bindBtnShare(int id)");
            return;
        }

        // Any nonzero isVisible shows the button with the share icon on its right, and a click
        // opens the share dialog with the captured title, content, page URL and image URL; 0 makes
        // it INVISIBLE, so it still takes layout space, unlike setShareEnable(false), which uses
        // GONE.
        if (isVisible != 0){
            this.btnShare.setVisibility(View.VISIBLE);
            this.btnShare.setCompoundDrawablesWithIntrinsicBounds (0,
                    0,
                    R.drawable.share_article,
                    0);
            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    DialogHelper2.showShareDialog(BaseHtmlActivity.this,shareTitle  ,shareContent,shareUrl,shareImagUrl );
                }
            });
        } else{
            this.btnShare.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 根据控件id 实例化webview
     * @param id
     */
    public void bindWebView(int id) {
        webView = (WebView) findViewById(id);
        if (webView == null) {
            ToastUtils.showToast(getApplicationContext(), "请调用bindWebView(int id)");
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Keeps the system user agent and appends " fendavik_app" after a space.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " fendavik_app");
        webView.getSettings().setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21; compatibility mode lets an https page load
        // some http subresources.
        if (android.os.Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            /**
             * 加载结束的方法
             */
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every page the client reports as finished is handed to the subclass after the
                // default handling.
                onLoadFinished(view, url);
            }

            /**
             * 加载开始的方法
             */
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Writes the cookies for the new URL before the default handling; syncCookie
                // itself skips null and alipay.com URLs.
                syncCookie(BaseHtmlActivity.this, url);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 点击超链接
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default, so the WebView follows every link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL goes to whatever app handles
                // ACTION_VIEW for it, and startActivity throws if none does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // behavior never runs.
                return true;
            }
        });
    }

    /**
     * Called for each page the WebViewClient reports as finished.
     */
    public abstract void onLoadFinished(WebView view, String url);

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    /**
     * Json数据转成表单字符串
     * @param jsonObj
     * @return
     */
    public String jsonObj2formStr(JSONObject jsonObj){
        // Builds key=value pairs joined by "&", with both sides URL-encoded as UTF-8. For example,
        // {"a":"x y","b":1} gives a=x+y&b=1, in the order the JSONObject iterator returns the
        // keys. A JSON null becomes the text "null", and an empty object gives "".
        StringBuffer buffer = new StringBuffer();
        Iterator<String> it = jsonObj.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = jsonObj.opt(key);
            // The separator goes before every pair except the first.
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            try {
                buffer.append(URLEncoder.encode(key, "UTF-8"));
                buffer.append("=");
                buffer.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    /**
     * Changed only through setShareEnable; bindBtnShareClick sets visibility without touching it.
     */
    private boolean shareEnable;

    /**
     * 设置是否可进行分享
     * @param shareEnable
     */
    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
        // Only changes the visibility of a button that is already bound. Calling this before
        // bindBtnShare records the flag with no visible effect, and a later bindBtnShareClick
        // applies its own visibility rule.
        if (btnShare != null) {
            if (shareEnable) {
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnShare.setVisibility(View.GONE);
            }
        }
    }

    public void loadUrl(String url) {
        // setWebview runs first so the cookies for this URL are in place before loading.
        setWebview(url);
        webView.loadUrl(url);
    }

    /**
     * post提交数据
     * @param jsonObj
     * @param url
     */
    public void postData(JSONObject jsonObj, String url) {
        // The url must have at least two characters, since the first two are taken before any
        // check. A relative path starting with "v" and a digit, such as "v3/user", is appended to
        // ApiClient.requestUrl with its "v2/" segment removed. Any other path, such as
        // "patient/list", is appended to requestUrl as is. A URL containing "http:" or "https:"
        // anywhere is used unchanged.
        String urlIndex = url.substring(0, 2);
        if (!url.contains("http:") && !url.contains("https:") ){
            // 判断版本号 ，,,属于v版本的直接加上，其他是放v2版本
            if (urlIndex.matches("v[0-9]") ) {
                url = ApiClient.requestUrl.replace("v2/", "") + url;
            } else {
                url = ApiClient.requestUrl + url;
            }
        }

        // Cookies are synced for the final, prefixed URL.
        setWebview(url);

        try {
            // The JSON object is sent as a form-encoded body, not as JSON text.
            webView.postUrl(url, jsonObj2formStr(jsonObj).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * post提交数据
     * @param formDataStr 表单字符串格式
     * @param url
     */
    public void postUrl(String url, String formDataStr) {
        // Unlike postData, the URL is used exactly as given, and the body must already be a form
        // string.
        setWebview(url);
        try {
            webView.postUrl(url, formDataStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean canScroll() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, which needs it to finish share flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Skipped entirely when bindWebView never found a view. Otherwise the WebView is
            // stopped and cleared, and then all cookies, session and persistent, are removed, so
            // the next HTML screen starts with none.
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            // Once this is null, onPause, onResume and onSeekBarProgressChanged do nothing.
            webView = null;
            // On older Android versions, CookieSyncManager needs an instance before cookies are
            // changed.
            CookieSyncManager.createInstance(BaseHtmlActivity.this);
            CookieManager manager = CookieManager.getInstance();
            manager.removeSessionCookie();
            manager.removeAllCookie();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView's own processing along with the activity; MobclickAgent pairs
            // this call with the one in onResume.
            webView.onPause();
        }
        //友盟页面计数01 手动
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        //友盟页面计数02 手动
        MobclickAgent.onResume(this);

    }

    @Override
    public void onSeekBarProgressChanged(int progress) {
        if (webView == null) {
            return;
        }
        // Maps the 0–100 slider value to a text zoom of 100–200 percent; for example, progress 50
        // gives 150.
        webView.getSettings().setTextZoom(progress + 100);
    }

    public void setTextSizeEditorEnable(boolean enable) {
        // Hands this activity's webView to the parent method, so bindWebView should run first.
        super.setTextSizeEditorEnable(enable,webView);
    }

    public void setWebview(String url) {
        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16, looks up setAllowUniversalAccessFromFileURLs by reflection and turns it
            // on; any failure is only logged, and loading continues.
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (m != null) {
                m.invoke(webView.getSettings(), true);
            }
        }} catch (Exception e) {
            e.printStackTrace();
        }
        // initLoginInfo is called before syncCookie on every load.
        initLoginInfo();
        syncCookie(this, url);
    }

    public boolean isOpenMaxImagEnable() {
        return openMaxImagEnable;
    }

    /**
     * @param openMaxImagEnable: 控制是否打开大图页面
     */
    public void setOpenMaxImagEnable(boolean openMaxImagEnable) {
        this.openMaxImagEnable = openMaxImagEnable;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void syncCookie(Context context, String url) {
        // Null URLs are ignored, and alipay.com pages get no cookie change, so whatever cookies
        // exist stay as they are.
        if (url == null) {
            return;
        }
        if (url.contains("alipay.com")) { // alipay 页面不设置cookie
            return;
        }

        CookieManager manager = CookieManager.getInstance();
        // With no cookies in the list, every cookie in the manager is removed, so the page loads
        // with none.
        if (cookies == null || cookies.size() == 0) {
            manager.removeAllCookie(); // 移除
            DebugLog.logLongWithTag("TAG1234", "cookies==null");
            return;
        }

        try {
                manager.setAcceptCookie(true);
                for (int i = 0; i < cookies.size(); i++) {
                    LoginInfo.CookieInfo cookieInfo = cookies.get(i);
                    StringBuilder sbCookie = new StringBuilder();
                    // Each entry becomes one string; for example, key sid, value "a b", domain
                    // .x.com and path / give "sid=a+b;domain=.x.com;path=/". Only the value is
                    // URL-encoded, and the cookie is set against the URL being loaded.
                    sbCookie.append(String.format(cookieInfo.getKey() + "=%s", URLEncoder.encode(cookieInfo.getValue())));
                    sbCookie.append(String.format(";domain=%s", cookieInfo.getDomain()));
                    sbCookie.append(String.format(";path=%s", cookieInfo.getPath()));
                    String cookieValue = sbCookie.toString();
                    manager.setCookie(url, cookieValue);
                    // 日志中不输出cookie的值
                    DebugLog.logLongWithTag("TAG1234 cookieValue", url + "\n" + cookieInfo.getKey()
                            + String.format(";domain=%s", cookieInfo.getDomain())
                            + String.format(";path=%s", cookieInfo.getPath()));
                }
                // Asks CookieSyncManager to sync the cookies just set.
                CookieSyncManager.getInstance().sync();
        } catch (Exception e){
            // Any failure, such as a null value during encoding, is only logged, and cookies set
            // before it remain.
            Log.e("Nat", e.toString());
        }
    }
}
