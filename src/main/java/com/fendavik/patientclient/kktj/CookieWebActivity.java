/*
 * Hosts a web page in a WebView after copying the stored login's cookies into the system
 * CookieManager, so the page receives the patient's session. onCreate runs in a fixed order.
 * initLoginInfo copies the cookie list, and initUrlConfig derives loginUrl and its
 * scheme-host-port baseUrl from the intent. initView finds the views, initWebView configures the
 * settings, injects the cookies for baseUrl and loads loginUrl, and initData then loads the
 * intent's url, optionally with signed x- headers. Each finished page reinjects the cookies and
 * runs a title script, and onDestroy clears every cookie.
 */
package com.fendavik.patientclient.kktj;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.support.entity.SignatureInfo;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieWebActivity extends AppCompatActivity {

    private WebView webView;
    private View topBar;
    protected Button btnLeft;
    protected Button btnLeftExtra;
    protected Button btnRight;

    private TextView titleView;
    /**
     * Page to show, taken from the "url" extra; initData loads it after initWebView has loaded
     * loginUrl.
     */
    private String url = null;
    /**
     * Receives the title chosen in initData, or the article_title string resource when the extra
     * is absent or null.
     */
    private StringBuffer titleBuffer = new StringBuffer();
    /**
     * Only controls whether updateShareButton shows the right button; set from the is_can_share
     * extra, which defaults to true.
     */
    private boolean canShare = true;

    protected LoginInfo loginInfo;
    /**
     * These five are filled by initUrlConfig and read only by logEncodedParams.
     */
    private String appKey;
    private String channelNo;
    private String phoneNumber;
    private String signature;
    private String userName;

    private String protocol;
    private String host;
    private int    port;
    /**
     * Scheme, host and any explicit port of loginUrl; the cookies are set against this URL before
     * the first load.
     */
    private String baseUrl;
    private String loginUrl;

    /**
     * Filled by initLoginInfo from the stored login; when it is empty, syncCookie does nothing.
     */
    protected List<LoginInfo.CookieInfo> cookies = new ArrayList<>();

    /**
     * Swaps the web view for a full-screen view the page asks for, such as video, and swaps it
     * back later. It keeps the view and its callback so that a later request or a hide can release
     * them.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while a callback is still held releases the earlier one and returns
            // without adding the new view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The web view is hidden, not removed, so it keeps its page and reappears when the
            // custom view goes.
            webView.setVisibility(View.INVISIBLE);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;

            // onConfigurationChanged hides the top bar in landscape and shows it in portrait, so
            // it matches these forced orientations.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing. Otherwise it releases the callback,
            // removes the view from its parent, shows the web view again and returns the screen to
            // portrait.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                ((ViewGroup) customView.getParent()).removeView(customView);
                if (webView != null)
                    webView.setVisibility(View.VISIBLE);
                customView = null;

                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    };

    /**
     * 允许js执行，设置缓存与存储
     */
    private void configureWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

    }

    private void updateShareButton() {
        if (canShare) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    public class JsTitleBridge {
        public JsTitleBridge(Context context) {
        }
    }

    private void requestPageTitle() {
        if (webView == null)
            return;
        // The script reads the first title element, splits its text on '-' and passes the last
        // piece to window.imagelistner.setTitle. For example, "News - Tips" gives " Tips" with its
        // leading space.
        final String call = "javascript:(function(){var title = document.getElementsByTagName(\"title\");" +
                "var arr=title[0].innerHTML.split('-');" +
                "window.imagelistner.setTitle(arr[arr.length-1]);})()";

        webView.loadUrl(call);
    }

    /**
     * 注入cookie
     * @param context      上下文
     * @param cookieString 页面地址
     */
    private void syncCookie(Context context, String cookieString) {
        // Builds each cookie as "key=value;domain=...;path=..." and sets it against the given URL.
        // For example, key sid, value 42, domain d and path / give "sid=42;domain=d;path=/". Any
        // exception is only logged, so page loading still goes on.
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            cookieManager.getCookie(cookieString);

            StringBuilder cookieBuilder = new StringBuilder();
            for(int i=0;i<cookies.size();i++){
                // Reset for each cookie, so every setCookie call carries one cookie rather than a
                // growing concatenation.
                cookieBuilder.setLength(0);
                LoginInfo.CookieInfo cookieInfo=cookies.get(i);
                cookieBuilder.append(String.format(cookieInfo.getKey()+"=%s", cookieInfo.getValue()));
                cookieBuilder.append(String.format(";domain=%s", cookieInfo.getDomain()));
                cookieBuilder.append(String.format(";path=%s", cookieInfo.getPath()));

                String newValue=cookieBuilder.toString();
                cookieManager.setCookie(cookieString, newValue);
                DebugLog.logLongWithTag("TAG123 cookieValue", cookieString);

            }

            // Flushes the cookies set above to the CookieManager's store.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.e("Nat", e.toString());
        }

    }

    public void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                requestPageTitle();
                // Reinjects the cookies against each finished page's URL, not only baseUrl.
                syncCookie(CookieWebActivity.this,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Registered under imagelistner, the name the title script calls.
        webView.addJavascriptInterface(
                new JsTitleBridge(CookieWebActivity.this), "imagelistner");
        webView.setWebChromeClient(chromeClient);
    }

    public void logEncodedParams(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("Appkey", appKey);
            jsonObject.put("signaTure", signature);
            jsonObject.put("userName", userName);
            jsonObject.put("channelNo", channelNo);
            jsonObject.put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
         URLEncoder.encode(jsonObject.toString());
    }

    public void initWebView(){

        try {
            // The file-URL setting is looked up by reflection from API 16, so a missing method or
            // a failed call is caught and only logged.
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logEncodedParams();

        configureWebSettings();
        setupWebView();

        // Cookies are injected for baseUrl before the first load, and configureWebSettings and
        // setupWebView have already run.
        syncCookie(this, baseUrl);

        webView.loadUrl(loginUrl);
    }

    public void initData() {
        //帖子路径
        url = getIntent().getStringExtra("url");

        //设置帖子标题
        String title = getIntent().getStringExtra("title");
        // The title text is set only when it is not blank. The resource fallback applies only when
        // the extra is missing or null, so a blank title such as "  " still goes into titleBuffer.
        if (title != null && title.trim().length() != 0)
        titleView.setText(title);

        if (!getIntent().hasExtra("title") || title == null)
            title = getResources().getString(R.string.article_title);

        titleBuffer.append(title);

        canShare = getIntent().getBooleanExtra("is_can_share", true);

        //获取内容
        if (getIntent().hasExtra("content"))
            getIntent().getStringExtra("content");

        // When isHeader is the byte 1, the page loads with signing headers. x-time is the device
        // time plus ApiClient.timeOffset, formatted with ApiClient.timeFormat; for example, an
        // offset of 5000 puts it five seconds ahead. x-id and x-sign are sent when SignatureInfo
        // has a key; otherwise x-security is sent instead.
        if (getIntent().hasExtra("isHeader") && getIntent().getByteExtra("isHeader", (byte) 0) == 1) {
            long timeStemp = System.currentTimeMillis();
            Date serviceDate = new Date(timeStemp + ApiClient.timeOffset);
            String time = ApiClient.timeFormat.format(serviceDate);
            HashMap<String, String> headers = new HashMap<String, String>();
            SignatureInfo signatureInfo = new SignatureInfo(ApiClient.getAccount());
            signatureInfo.setIv(time);
            if (signatureInfo.getKey() != null) {

                headers.put("x-id", signatureInfo.getKey());
                headers.put("x-sign", signatureInfo.encrypt());
            } else {
                headers.put("x-security", "PLAN");
            }
            headers.put("x-time", signatureInfo.getIv());
            headers.put("x-type", signatureInfo.getFlag());
            headers.put("x-version", signatureInfo.getToken());
            headers.put("x-dev-version", signatureInfo.getTag());

            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Rebuilds the cookie list from the stored login. With no login, the list is left empty and
     * syncCookie skips injection.
     */
    protected void initLoginInfo(){
        loginInfo = AccountManager.getInstance().getLoginInfo(this);
        if (null != loginInfo) {
            loginInfo.getLoginPatientInfoRes();
            loginInfo.getHospitalPatientInfo();
            loginInfo.getIsBind().byteValue();

            cookies.clear();
            List<LoginInfo.CookieInfo> cookieInfos = loginInfo.getCookieArr();
            if (cookieInfos != null && cookieInfos.size() > 0) {
                cookies.addAll(cookieInfos);
            }
        }else{
            cookies.clear();
        }
    }

    /**
     * Must run before initWebView, which uses webView. btnLeft steps back in web history or falls
     * back to onBackPressed, while btnLeftExtra always closes the screen.
     */
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);

        topBar = findViewById(R.id.top_bar);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeftExtra = (Button) findViewById(R.id.btn_left_extra);
        btnLeftExtra.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.text_title);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    onBackPressed();
            }
        });
        btnLeftExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.share_article, 0, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            topBar.setVisibility(View.VISIBLE);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            topBar.setVisibility(View.GONE);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookie_web);

        initLoginInfo();

        initUrlConfig();

        initView();
        initWebView();
        initData();
        updateShareButton();

        // Returning true marks long presses as handled, so the web view's own long-press action
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * Clears both session and persistent cookies from the app-wide CookieManager, so the injected
     * login cookies do not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only when there is none does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics library can track this
        // screen's sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void initUrlConfig(){
        try {
            loginUrl=getIntent().getStringExtra("key_kkurl");
            if (loginUrl == null)
                loginUrl="http://203.0.113.69:8080/demo/login4";

            appKey=getIntent().getStringExtra("key_kkkey");
            signature=getIntent().getStringExtra("key_kkpwd");
            channelNo=getIntent().getStringExtra("key_channelNo");

            URL url = new URL(loginUrl);

            protocol = url.getProtocol();
            port = url.getPort();
            host = url.getHost();

            if(port!=-1){
                baseUrl = protocol+"://"+host+":"+port;
            }else{
                baseUrl = protocol+"://"+host;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginInfo loginInfo=AccountManager.getInstance().getLoginInfo(getApplicationContext());
        // Without a stored login, userName and phoneNumber stay null.
        if (loginInfo==null) {
            return ;
        }
        userName=loginInfo.getLoginPatientInfoRes()==null?null:loginInfo.getLoginPatientInfoRes().getPatientName();
        if (ApiClient.loadAccount(getApplicationContext())!=null) {
            phoneNumber=ApiClient.loadAccount(getApplicationContext()).getPhone();
        }

    }
}
