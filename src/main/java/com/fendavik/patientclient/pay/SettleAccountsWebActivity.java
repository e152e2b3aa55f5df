/*
 * Runs an order and checkout web flow in the WebView inherited from HtmlActivity, adding the
 * current user's id and type to the URLs it loads and exposing a JavaScript bridge named
 * "jslistner". After each page finishes, injected script reports the page's title and its
 * data-name attribute back through the bridge. currentActivityName turns that name into page-kind
 * flags, and backClick reads those flags to choose whether Back loads the order list, a settlement
 * return URL or a page-supplied goBackUrl, steps through history, or closes the activity. Several
 * bridge calls, including payment, dialing, attachments and return URLs, act only while isOwnPage,
 * which is recomputed at every page start from the page's host. Address, area and file pickers are
 * started for a result, and onActivityResult answers them by loading a rebuilt URL or calling page
 * script.
 */
package com.fendavik.patientclient.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.center.ChoseAreaActivity;
import com.fendavik.patientclient.constant.ApiPaths;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.LoadShare;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.FileUtils;
import com.fendavik.support.entity.WxPayOrder;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.ToastUtils;
import com.fendavik.support.toast.UserUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;

public class SettleAccountsWebActivity extends HtmlActivity {
    private LoadShare loadShare;
    protected Button btn_left_finish;

    /**
     * Stays -1 until the first onResume records the login state as 0 or 1. Later resumes compare
     * against it to detect a login or logout and reload the page.
     */
    private int isLogin=-1;
    /**
     * setJavascript sets this when the finished URL contains the H5 continue path or the cashier
     * pay path. While it is true, Back closes the activity and the top-left button is hidden.
     */
    public boolean isAliPay = false;
    protected WxPayOrder wxPayOrder;
    protected IWXAPI api;

    protected boolean isGotoOrderList = false;
    protected boolean isOdpAppOrderList = false;
    protected boolean isOdpAppIndex = false;
    protected boolean isPayment = false;
    protected boolean isGotoMy = false;
    protected boolean isGoBack = false;
    protected boolean isCanBack = true;
    protected boolean isMyTitle = false;
    protected boolean isAppExplain = false;
    protected boolean isAppServiceSucceed = false;
    protected boolean isOrderConfirm = false;
    /**
     * Set by the page through the bridge and cleared in onPageStarted, so it only applies to the
     * page that set it.
     */
    private String goBackUrl;
    /**
     * Read by backClick on the "payment" page. When it is empty or does not start with "http",
     * Back loads the order list instead.
     */
    private String settlementReturnUrl;
    /**
     * Number of history entries Back skips on the "orderConfirm" page. gotoRejectGoodsAddress adds
     * one for each address step, and any other page name resets it to 1. For example, one address
     * step makes it 2, so Back jumps past the address page to the entry before it.
     */
    private int gobackNumber = 1;

     protected String current_load_url;
    /**
     * Path-relative URL received by gotoRejectGoodsAddress. onActivityResult appends the chosen
     * addressUid to it and loads the result.
     */
    private String linkUrl;
    private boolean callCustomerServicePhoneClick = true;//点击电话号码拨号避免重复调用的处理
    private volatile boolean isOwnPage = true;//当前页面与打开的地址或接口同一主机时，才可调用支付、拨号、附件和跳转方法
    /**
     * Holds either the intent's "param" suffix (set in initData) or the userUid fragment built in
     * addUrlParams. Whichever runs later overwrites the other.
     */
    protected String param = "";

    private void setTopTitleAndStatu() {
        if (webView == null) {
            return;
        }
        // The first title element's innerHTML becomes the top title, and its data-name attribute
        // drives currentActivityName. A page without a title element makes the script throw, so
        // neither callback runs.
        String js = "javascript:(function(){"
                + "var item=document.getElementsByTagName(\"title\")[0];"
                + "window.jslistner.setTitle(item.innerHTML); " +  "window.jslistner.currentActivityName(item.getAttribute(\"data-name\"));"
                + "})()";
        webView.loadUrl(js);
    }

    public String addUrlParams(String url) {
        if (url != null) {
            Log.i("addUrlParams", url);
            String userUid = UserUtils.getCurrentUserId(this);
            String userType = UserUtils.getCurrentUserName(this);
            if (url.contains("userUid")) {//去掉已有的用户参数
                String[] str = url.split("userUid");
                url = str[0];
                if (url.endsWith("?")) {
                    url = url.substring(0, url.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(userUid)) {
                if (url.contains("?")) {
                    param = "&userUid=" + userUid;
                } else {
                    param = "?userUid=" + userUid;
                }
                url = url + param + "&userType=" + userType;
            }

        }
        return url;
    }

    /**
     * Applies the flag rules in priority order; the first rule that matches wins. Returns true
     * when it handled Back. Returns false only when no rule matched and history cannot go back, so
     * callers then finish or use default handling.
     */
    public boolean backClick() {
        if (!isCanBack || isAliPay) {//当此值为false 且按返回时 直接关闭界面
            finish();
            return true;
        }

        // An order-detail page, or a payment page without an http return URL, loads the order list
        // built from the API base URL.
        if (isGotoOrderList || (isPayment && (TextUtils.isEmpty(settlementReturnUrl) || !settlementReturnUrl.startsWith("http")))) {
            String ApiUrl = ApiClient.getRequestUrl(this);
            if (!TextUtils.isEmpty(ApiUrl) && ApiUrl.contains("/v2")) {
                String orderListURl = ApiUrl.substring(0, ApiUrl.length() - 3) + com.fendavik.support.constant.ApiPaths.orderListPath;
                orderListURl = addUrlParams(orderListURl);
                setWebview(orderListURl);
                loadUrl(orderListURl);
            } else {
                String orderListURl2 = addUrlParams(ApiUrl + com.fendavik.support.constant.ApiPaths.orderListPath);
                setWebview(orderListURl2);
                loadUrl(orderListURl2);
            }
            return true;
        }
        if (isPayment) {//支付界面 点击返回加载结算返回地址
            setWebview(settlementReturnUrl);
            loadUrl(settlementReturnUrl);
            return true;
        }

        if (isOdpAppIndex) {//返回Odp首页
            setWebview(service_url);
            loadUrl(service_url);
            return true;
        }

        if (isGoBack && isGotoMy) {//分销内部跳转过来的产品 点击左上角返回直接关闭当前界面
            finish();
            return true;
        }


        if (isGotoMy) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("page", 3);
            startActivity(intent);
            return true;
        }

        if (isAppServiceSucceed) {//商家申请成功界面，点击返回直接加载appExplain界面，参数写死
            // Uses the same three-character trim for a base containing "v2", then appends a fixed
            // versioned explain path.
            if (ApiClient.getRequestUrl(this).contains("v2")) {
                loadUrl(ApiClient.getRequestUrl(this).substring(0, ApiClient.getRequestUrl(this).length() - 3) + "v4.2.1/PatientInvite/appExplain");
            } else {
                loadUrl(ApiClient.getRequestUrl(this) + "v4.2.1/PatientInvite/appExplain");
            }
            return true;
        }

        if (isAppExplain) {
            finish();
            return true;
        }

        if (isOrderConfirm) {//订单确认 点击返回跳过添加地址的界面回退
            // Jumps back gobackNumber entries so that address pages opened from order confirm are
            // skipped. If the jump is not possible, the count is kept and the later rules apply.
            if (webView.canGoBackOrForward(-gobackNumber)) {
                webView.goBackOrForward(-gobackNumber);
                gobackNumber=1;
                return true;
            }
        }

        if (!TextUtils.isEmpty(goBackUrl)) {
            Log.d("goBackUrl", "" + goBackUrl);
            setWebview(goBackUrl);
            loadUrl(goBackUrl);
            return true;
        }

        // On the starting service_url, Back closes the activity instead of navigating.
        if (!TextUtils.isEmpty(current_load_url)&&current_load_url.equals(service_url)) {//当前加载的为初始地址时
            finish();
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
    /**
     * Pending file-chooser callback from onShowFileChooser. It is answered in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILE_SELECT_CODE = 0 ;

    /**
     * Ignores its argument and checks the inherited loginInfo field: returns 1 when it is set and
     * 0 when it is null.
     */
    public int getLoginState(LoginInfo loginInfo) {
        if (this.loginInfo != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 560 comes from gotoRejectGoodsAddress. These two result codes carry a chosen
        // address under "key_select_addr".
        if (requestCode == 560 && (resultCode == 569 || resultCode == 529)) {//如果是添加收货地址 回调判断地址列表是否包含选中地址
            SelectHarvestAddress obj = (SelectHarvestAddress) data.getSerializableExtra("key_select_addr");
            //接口根地址
            String baseUrl = ApiClient.getRequestUrl(this).substring(0, ApiClient.getRequestUrl(this).length() - 1);
            if (ApiClient.getRequestUrl(this).contains("v2")) {
                baseUrl = ApiClient.getRequestUrl(this).substring(0, ApiClient.getRequestUrl(this).length() - 3);
            }
            // Sets addressUid by appending it with "&" or "?", or by replacing any existing value.
            // For example, linkUrl "/order?x=1&addressUid=9" with chosen "12" becomes root +
            // "/order?x=1&addressUid=12".
            String linkurl1 = baseUrl + linkUrl + "&addressUid=" + obj.getAddressUid();
            if (!linkUrl.contains("?")) {
                linkurl1 = baseUrl + linkUrl + "?addressUid=" + obj.getAddressUid();
            }
            if (linkUrl.contains("addressUid=")) {
                linkurl1 = baseUrl + linkUrl.split("addressUid=")[0] + "addressUid=" + obj.getAddressUid();
            }


            // Checks the chosen id against the stored address list. An empty id, a "null" id, or
            // an id not in the list falls back to the first entry. An empty list leaves the URL
            // cut just before "addressUid=".
            List<SelectHarvestAddress> lists = AccountManager.getInstance().getHarvestAddresses(this);//地址列表
            if (lists != null && lists.size() > 0) {
                String addressuid = linkurl1.split("addressUid=")[1];
                if (TextUtils.isEmpty(addressuid)||"null".equals(addressuid)) {
                    linkurl1 = linkurl1.split("addressUid=")[0] + "addressUid=" + lists.get(0).getAddressUid();
                }else {
                    boolean isContainSelectAddress = false;
                    for (int i = 0; i < lists.size(); i++) {//判断收货地址列表是否包含当前选择的地址
                        if (addressuid.equals(lists.get(i).getAddressUid())) {
                            isContainSelectAddress = true;
                        }
                    }
                    if (!isContainSelectAddress) {
                        linkurl1 = linkurl1.split("addressUid=")[0] + "addressUid=" + lists.get(0).getAddressUid();
                    }
                }

            } else {
                linkurl1 = linkurl1.split("addressUid=")[0];
            }
            loadUrl(linkurl1);
        } else if (requestCode == 560) {//如果是删除收货地址返回刷新
            webView.reload();
        } else if (requestCode == 34) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
                Area area = (Area) data.getSerializableExtra("data");

                String addresses = AppUtils.formatArea(area);
                webView.loadUrl("javascript:getDistrict('" + addresses + "' )");
            }
        }

        // Cancelling the chooser answers the callback with null, so the page's pending file
        // request still completes.
        if (resultCode != RESULT_OK && requestCode == FILE_SELECT_CODE) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            return;
        }

        if (requestCode == FILE_SELECT_CODE) {
            // API 21 and above use the Uri[] callback stored by onShowFileChooser.
            if (Build.VERSION.SDK_INT >= 21) {
                Uri[] results = new Uri[]{data.getData()};
                mUploadCallbackAboveL.onReceiveValue(results);
            } else {
                Uri result = data.getData();
                mUploadMessage.onReceiveValue(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This button closes the whole activity regardless of history. onPageStarted hides it and
        // setJavascript may show it again.
        btn_left_finish = (Button) findViewById(R.id.btn_left_extra);
        btn_left_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pages under the advertise-order path turn off image zoom, sharing and text-size editing.
        if (isContainPay()) {
            setOpenMaxImagEnable(false);
            setShareEnable(false);
            setTextSizeEditorEnable(false);
        } else {
            setOpenMaxImagEnable(true);
        }
        // Registers the app with the WeChat API, which gotoPay later uses to send payment
        // requests.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        isGoBack = getIntent().getBooleanExtra("is_goto_back", false);//是否是分销内部界面跳转过来的
        isMyTitle = getIntent().getBooleanExtra("is_my_title", false);//我的默认标题隐藏

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        // Enables WebView remote debugging only on KitKat or later and only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The name "jslistner" must match the object the injected title script and the pages call.
        webView.addJavascriptInterface(new JsBridge(this), "jslistner");

        webView.setWebViewClient(new PayWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback, then opens a system chooser limited to images. The selected
                // file comes back in onActivityResult under FILE_SELECT_CODE.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_SELECT_CODE);
                return true;
            }
        });



        btn_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When backClick handles nothing, the top-left button closes the activity.
                if (!backClick()) {
                    finish();
                }
            }
        });
        setOpenMaxImagEnable(false);
        MApplication.addTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the entire shared task list, not only this activity's entry.
        MApplication.mytask.clear();
    }

    /**
     * True when the starting URL contains the advertise-order path; onCreate uses this to restrict
     * page features.
     */
    public boolean isContainPay() {
        if (service_url != null && service_url.contains(com.fendavik.patientclient.constant.ApiPaths.advertiseOrderPath)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backClick()) {
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only records the state. Later resumes refresh loginInfo and, if the
        // state changed, reload the current URL with fresh user parameters.
        if (isLogin==-1){
            isLogin=getLoginState(loginInfo);
        }else {
            initLoginInfo();
            int isLoginIng = getLoginState(loginInfo);
            if (isLogin!=isLoginIng){//登录状态有改变
                isLogin=isLoginIng;
                //重新加载当前界面
                current_load_url = addUrlParams(current_load_url);
                loadUrl(current_load_url);
            }
        }
    }

    /**
     * Called from onPageFinished. It hides the loading dialog, sets isAliPay, injects the title
     * script and updates the close button. The button is shown when history exists, except on
     * chat, payment and Alipay pages.
     */
    public void setJavascript(String url) {
        if (webView == null) {
            return;
        }
        DialogHelper2.dismissLoading();
        if (url.contains(ApiPaths.h5ContinuePath) || url.contains(ApiPaths.cashierPayPath)) {
            isAliPay = true;
        } else {
            isAliPay = false;
        }
        // For the customer-service host, a customTitle query value is URL-decoded as UTF-8 and
        // shown as the title. Any exception is only logged, and the title is left unchanged.
        if (url.contains("www.sobot.com")&&url.contains("?")) {
            try {
                int index = url.indexOf("?");
                String query = url.substring(index);
                String[] str = {query};
                if (query.contains("&")) {
                    str = query.split("&");
                }
                for (String i : str) {
                    if (i.contains("=")) {
                        String s_key_value[] = i.split("=");
                        if (s_key_value[0].equals("customTitle")) {

                            String decode = URLDecoder.decode(s_key_value[1], "UTF-8");
                            setTopTitle(decode);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        setTopTitleAndStatu();
        addImageClickListner();
        setWebview(url);

        if (webView.canGoBack()) {
            btn_left_finish.setVisibility(View.VISIBLE);
        }
        if (url.contains("/webchat_new") || isPayment||url.contains("mclient.alipay.com")) {
            btn_left_finish.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Returning false makes loadUrl skip initData.
     */
    public boolean isInitData() {
        return true;
    }

    @Override
    public void loadUrl() {
        if (isInitData()) {
            initData();
        }
        super.loadUrl();
    }

    /**
     * Trims service_url, appends the intent's "param" extra, adds the user parameters and
     * publishes the result as MApplication.service_url. A null service_url shows a toast and
     * closes the activity.
     */
    public void initData() {
        if (service_url == null) {
            ToastUtils.showToast(this, "请求url为空");
            finish();
            return;
        }
        service_url = service_url.trim();
        if (getIntent().hasExtra("param")) {
            param = getIntent().getStringExtra("param");
            service_url = service_url + param;
        }
        service_url = addUrlParams(service_url);
        MApplication.service_url = service_url;
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setJavascript(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String url1 = url;
            goBackUrl = null;//开始加载新页面时清空goBackUrl值
            if (!is_can_share) {
                setShareEnable(false);
            }

            current_load_url = url1;
            // Recomputed for every page, so bridge calls from a page on another host are ignored.
            isOwnPage = isOwnHost(url1);
            DialogHelper2.showLoading(SettleAccountsWebActivity.this);
            btn_left_finish.setVisibility(View.INVISIBLE);//初始隐藏关闭按钮
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above, errors are logged by the request-based overload, so this
            // overload only logs on older versions.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            DebugLog.logLong("错误码1:" + errorCode + "  " + description);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                DebugLog.logLong("错误码2:" + error.getErrorCode() + "  " + error.getDescription().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Activity currentActivity = SettleAccountsWebActivity.this;
            // Alipay schemes go to the system. If no app handles them, a dialog offers the Alipay
            // download page.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(currentActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                if (url.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.fendavik.patientclient")) {//跳转到应用宝
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                url = addUrlParams(url);
                syncCookie(getApplicationContext(), url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return true;
            }
        }
    }

    /**
     * True only when the URL's host equals the host of service_url or of the API base URL. A URL
     * without a host gives false.
     */
    private boolean isOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(service_url).getHost())
                || host.equals(Uri.parse(ApiClient.getRequestUrl(this)).getHost()));
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, so each view change
     * is posted with runOnUiThread.
     */
    public class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void setSettlementReturnUrl(String settlementReturnUrl) {
            if (!isOwnPage) return;
            // Logs the previous value, then stores the new one.
            Log.d("settlementReturnUrl", "settlementReturnUrl:" + SettleAccountsWebActivity.this.settlementReturnUrl);
            SettleAccountsWebActivity.this.settlementReturnUrl = settlementReturnUrl;
        }

        @JavascriptInterface
        public void currentActivityName(final String activityName) {
            // Every report first clears all page flags, so only the latest page's kind affects
            // backClick.
            isCanBack = true;
            isGotoOrderList = false;
            isOdpAppOrderList = false;
            isOdpAppIndex = false;
            isPayment = false;
            isGotoMy = false;
            isAppExplain = false;
            isAppServiceSucceed = false;
            isOrderConfirm = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAliPay) {//支付宝H5界面TopLeft隐藏
                        btn_top_left.setVisibility(View.INVISIBLE);
                    }
                    if (activityName == null || activityName.length() == 0) {
                        btn_top_left.setVisibility(View.VISIBLE);
                        Log.d("测试currentName", "null");
                        gobackNumber = 1;
                        return;
                    }
                    if (activityName.equals("paySuccess")) {
                        btn_top_left.setVisibility(View.INVISIBLE);
                        btn_left_finish.setVisibility(View.INVISIBLE);
                    } else {
                        btn_top_left.setVisibility(View.VISIBLE);
                    }
                }
            });

            // An empty name stops here, leaving every flag false and history in charge of Back.
            if (TextUtils.isEmpty(activityName)) {
                gobackNumber = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_top_left.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            Log.d("测试currentName", "" + activityName);
            // Only "orderConfirm" keeps the step count added by address pages.
            if (!activityName.equals("orderConfirm")) {
                gobackNumber = 1;
            }

            if (activityName.equals("orderDetail") || activityName.equals("订单详情")) {//订单详情 返回跳订单列表
                isGotoOrderList = true;
            } else if (activityName.equals("paySuccess")) {//支付成功 点击返回不到上一界面
                isCanBack = false;
            } else if (activityName.equals("orderList")) {//订单列表 返回到我的
                isGotoMy = true;
            } else if (activityName.equals("payment")) {
                isPayment = true;
            } else if (activityName.equals("appExplain")) {
                isAppExplain = true;
            } else if (activityName.equals("appServiceSucceed")) {
                isAppServiceSucceed = true;
            } else if (activityName.equals("orderConfirm")) {//订单确认界面
                isOrderConfirm = true;
            } else if (activityName.equals("odpAppOrderList")) {
                isOdpAppOrderList = true;
            } else if (activityName.equals("odpAppIndex")) {
                isOdpAppIndex = true;
            }
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTopTitle(title);
                }
            });
        }



        @JavascriptInterface
        public void gotoShare() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadShare != null) {
                        DialogHelper2.showShareDialog(SettleAccountsWebActivity.this, loadShare.getTitle(), loadShare.getDesc(), loadShare.getShareUrl(), loadShare.getImgUrl());
                    } else {
                        ToastUtils.showToast(SettleAccountsWebActivity.this, "loadShareData为null无法分享");
                    }
                }
            });
        }

        //设置分享数据
        @JavascriptInterface
        public void loadShareData(final String data) {
            // A null parse result clears loadShare, so gotoShare then shows a toast instead of a
            // dialog.
            loadShare = AccountManager.getInstance().parseShareData(data);
            if (loadShare != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindBtnShareClick(loadShare.getTitle(), loadShare.getDesc(), loadShare.getShareUrl(), loadShare.getImgUrl(),loadShare.getIsShowBtn());
                    }
                });
            }
        }

        @JavascriptInterface
        public void setGoBackUrl(String goBackUrl) {
            if (!isOwnPage) return;
            Log.d("setGoBackUrl", "setGoBackUrl:" + goBackUrl);
            SettleAccountsWebActivity.this.goBackUrl = goBackUrl;
        }

        @JavascriptInterface
        public void gotoLogin() {
        }


        @JavascriptInterface
        public void gotoLoginRegist(String uid) {
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            if (!TextUtils.isEmpty(uid)) {
                it.putExtra("registSource",uid);
            }
            startActivity(it);
            overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.no_change);
        }

        //选择或新建收货地址
        @JavascriptInterface
        public void gotoRejectGoodsAddress(String url) {
            if (!isOwnPage) return;
            linkUrl=url;
            // Counts this address step so that Back on order confirm can skip it.
            gobackNumber++;
            // A non-empty addressUid that does not contain "null" opens the address picker;
            // otherwise the add-address editor opens. Both return under request 560.
            if (linkUrl.contains("addressUid=")&&!TextUtils.isEmpty(linkUrl.split("addressUid=")[1])&&!linkUrl.split("addressUid=")[1].contains("null")) {
                Intent intent = new Intent(context, SelectHarvestAddressActivity.class);
                startActivityForResult(intent, 560);
            }else {
                Intent intent = new Intent(context, EditHarvestAddressActivity.class);
                startActivityForResult(intent, 560);
            }
        }


        @JavascriptInterface
        public void gotoServiceAddress() {
            Intent area = new Intent(context, ChoseAreaActivity.class);
            area.putExtra("key_isarea", true);
            startActivityForResult(area, 34);
        }

        @JavascriptInterface
        public void clickPayForOrder() {
            if (!isOwnPage) return;
            initLoginInfo();
            // initLoginInfo refreshes the inherited isbind field, and -1 sends the user to log in.
            if (isbind==-1) {
                SettleAccountsWebActivity.this.gotoLogin();
            }else {
                Intent intent = new Intent(context, MyOrderConfirmActivity.class);
                context.startActivity(intent);
            }
        }

        //复制文本
        @JavascriptInterface
        public void copyStr(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.copyToClipboard(text, SettleAccountsWebActivity.this);
                }
            });

        }

        //拨打电话
        @JavascriptInterface
        public void callCustomerServicePhone(final String phone) {
            if (!isOwnPage) return;
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(SettleAccountsWebActivity.this, "电话号码为空");
                return;
            }

            // Blocks a second dialog until one of the dialog's buttons sets the flag back to true.
            if (!callCustomerServicePhoneClick) {
                return;
            }

            callCustomerServicePhoneClick = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showDoubleDialogWithTip(SettleAccountsWebActivity.this, phone, new String[]{"拨号", "取消"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callCustomerServicePhoneClick = true;
                            // ACTION_CALL dials at once rather than opening the dialer, and
                            // hyphens are removed from the number.
                            Intent intent = new Intent("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + phone.replaceAll("-", "")));
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callCustomerServicePhoneClick = true;
                        }
                    }, true);
                }
            });
        }


        //发送微信支付
        @JavascriptInterface
        public void gotoPay(String order) {
            if (!isOwnPage) return;
            // The order string is stored, then read back as a WxPayOrder. A null result shows a
            // "failed to get payment info" toast.
            AccountManager.getInstance().saveWxPayOrder(SettleAccountsWebActivity.this,order);
            wxPayOrder = AccountManager.getInstance().getWxPayOrder(SettleAccountsWebActivity.this);

            if (wxPayOrder != null) {
                boolean isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
                if (!isPaySupported) {
                    ToastUtils.showToast(SettleAccountsWebActivity.this, "请先安装微信");
                } else {
                    PayReq req = new PayReq();
                    req.appId = wxPayOrder.getAppid();
                    req.partnerId = wxPayOrder.getPartnerid();
                    req.prepayId = wxPayOrder.getPrepayid();
                    req.nonceStr = wxPayOrder.getNoncestr();
                    req.timeStamp = wxPayOrder.getTimestamp();
                    // The WeChat pay request needs this fixed package value alongside the
                    // server-signed fields.
                    req.packageValue = "Sign=WXPay";
                    req.sign = wxPayOrder.getSign();
                    api.sendReq(req);
                }

            } else {
                ToastUtils.showToast(SettleAccountsWebActivity.this, "获取支付信息失败");
            }

        }

        //下载附件
        @JavascriptInterface
        public void downLoadAffix(final String path) {
            if (!isOwnPage) return;
            FileUtils.openAttachment(SettleAccountsWebActivity.this, path);
        }

    }

}
