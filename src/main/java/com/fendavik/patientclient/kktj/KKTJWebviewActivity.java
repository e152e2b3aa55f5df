/*
 * Shows an external checkup page in a WebView and passes it the caller's channel credentials as a
 * cookie. readIntentParams takes the URL, key, password and channel number from the launching
 * intent and the user name and phone from the stored login; buildParams packs them into
 * URL-encoded JSON. syncCookies sets that value for the starting URL and again on each link load,
 * but only for the channel host or its subdomains. After each page loads, a script reads the HTML
 * title and passes it back through TitleBridge to set or hide the top bar. An image picker serves
 * the page's file inputs and returns its result through onActivityResult.
 */
package com.fendavik.patientclient.kktj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.support.manager.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KKTJWebviewActivity extends AppCompatActivity {
	private ValueCallback<Uri> filePathCallback;
	/**
	 * Holds the page's file-input callback between onShowFileChooser and onActivityResult; it must
	 * be answered, even with null, before the WebView offers another chooser.
	 */
	private ValueCallback<Uri[]> filePathCallbackLollipop;
	private WebView webView;
	
	private View topBar;
	protected Button leftButton;
	protected Button leftExtraButton;
	private TextView titleText;
	protected Button rightButton;
	
	private String url;
	
	/**
	 * Host of the starting URL; null if that URL failed to parse, in which case no cookie is ever
	 * set.
	 */
	private String host;
	private String appKey;
	private String pwd;
	private String channelNo;
	private String userName;

	/**
	 * URL-encoded JSON of the credentials, written by buildParams and read by syncCookies.
	 */
	private String encodedParams;
	private String phoneNumber;

	/**
	 * Runs a script that takes the first title element, splits it on hyphens and passes the last
	 * part to the bridge named imagelistner, e.g. "A-B" sends "B".
	 */
	private void updateTitleFromPage() {
		if(webView==null)
			return;
		webView.loadUrl("javascript:(function(){"
				+"var title = document.getElementsByTagName(\"title\");"
				+"var arr=title[0].innerHTML.split('-');"
				+"window.imagelistner.setTitle(arr[arr.length-1]);"
				+"})()");
	}
	
	/**
	 * Old cookies are cleared first; the cookie must then be set before loadUrl so the first
	 * request carries it, and buildParams has to run before syncCookies.
	 */
	public void initData(){
		// An optional caller-supplied title shown until the page's own title arrives.
		String title=getIntent().getStringExtra("title");
		if(title!=null&&title.trim().length()!=0){
			titleText.setText(title);
		}
		CookieManager.getInstance().removeAllCookie();// 移除
		buildParams();
		syncCookies(this.url);
		webView.loadUrl(this.url);
	}
	
	public void initView(){
		webView=(WebView) findViewById(R.id.webView);
		
		topBar=findViewById(R.id.top_bar);
		leftButton=(Button) findViewById(R.id.btn_left);
		leftExtraButton=(Button) findViewById(R.id.btn_left_extra);
		leftExtraButton.setVisibility(View.VISIBLE);
		titleText=(TextView) findViewById(R.id.text_title);
		rightButton=(Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button walks the web history first and leaves the screen only when no
				// page is left to go back to.
				if(webView.canGoBack())
					webView.goBack();
				else
					onBackPressed();
					
			}
		});
		leftExtraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra left button closes the screen at once, skipping the web history.
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the image chooser; a cancel passes null so the page's file input is
		// released.
		if (resultCode != RESULT_OK && requestCode == 0) {
			if (filePathCallbackLollipop != null) {
				filePathCallbackLollipop.onReceiveValue(null);
			}
			return;
		}
		if (requestCode == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Only one picked image is passed on, wrapped in a one-element array.
				Uri[] results = new Uri[] { data.getData() };
				filePathCallbackLollipop.onReceiveValue(results);
			} else {
				Uri result=data.getData();
				filePathCallback.onReceiveValue(result);
			}
		}
	}
	
	/**
	 * Exposed to page scripts under the name imagelistner; its method is called off the UI thread,
	 * so view changes are posted to it.
	 */
	public class TitleBridge{
		@JavascriptInterface
		public void setTitle(final String title){
			KKTJWebviewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One fixed title hides the top bar; any other title, or null, shows it.
					if(title!=null&&"深圳市迈康信息科技有限公司".equals(title)){
						topBar.setVisibility(View.GONE);
					}else{
						topBar.setVisibility(View.VISIBLE);
					}
					if(title!=null){
						// Uses the second hyphen-separated part when there is one, e.g. "X-Y-Z"
						// shows "Y", otherwise the whole title.
						String[] arr=title.split("-");
						if(arr.length>1)
							titleText.setText(arr[1]);
						else
							titleText.setText(title);
					}
				}
			});

		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kktj_webview);
		
		// Must run before initData, which needs url and host, and before the cookie is built from
		// these fields.
		readIntentParams();
		
		initView();
		// Needs webView, which initView looks up first.
		configureWebView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back also walks the web history first.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		 // Ends the analytics session for this screen; onResume starts it again.
		 MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	/**
	 * Reads the extras and the logged-in user's details into the fields that buildParams and
	 * syncCookies use.
	 */
	public void readIntentParams() {
		try {
			url = getIntent().getStringExtra("key_kkurl");
			appKey = getIntent().getStringExtra("key_kkkey");
			pwd = getIntent().getStringExtra("key_kkpwd");
			channelNo = getIntent().getStringExtra("key_channelNo");
			// A null or malformed URL throws here; the catch leaves host null and the remaining
			// fields keep what was read before the failure.
			URL host=new URL(url);
			this.host=host.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		// Without a login, userName and phoneNumber stay null and are left out of the cookie JSON.
		if(loginInfo==null)
			return;
		userName = loginInfo.getLoginPatientInfoRes() == null ? null : loginInfo.getLoginPatientInfoRes().getPatientName();
		// When there is no patient name, falls back to "id" followed by the patient uid.
		if (TextUtils.isEmpty(userName)) {
			LoginInfo info = AccountManager.getInstance().getLoginInfo(
					this);
			if (info != null) {
				LoginInfo.LoginPatientInfoRes loginPatientInfoRes = info.getLoginPatientInfoRes();
				if(loginPatientInfoRes!=null)
					userName="id"+loginPatientInfoRes.getPatientUid();
			}
		}
		// Phone number is copied only when a stored account exists.
		if(ApiClient.loadAccount(getApplicationContext())!=null)
			phoneNumber=ApiClient.loadAccount(getApplicationContext()).getPhoneNumber();
	}

	

	public void configureWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets the page mix secure and plain resources in the way older WebViews did.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page refreshes the title through the script bridge.
				updateTitleFromPage();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Sets the cookie for the target URL before the WebView follows a link, so every
				// channel page receives it.
				syncCookies(url);
				// The default return of false lets the WebView load the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Stored so onActivityResult can hand the chosen image back to the page.
				KKTJWebviewActivity.this.filePathCallbackLollipop=filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				KKTJWebviewActivity.this.startActivityForResult(
								Intent.createChooser(intent, "File Browser"), 0);
				// Returning true tells the WebView that the callback will be answered.
				return true;
			}
		});
		//JS-获取title
		webView.addJavascriptInterface(new TitleBridge(), "imagelistner");

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click suppresses the WebView's default long-press handling.
				return true;
			}
		});
	}

	/**
	 * org.json drops keys whose value is null, so missing login details are simply omitted from
	 * the JSON.
	 */
	public void buildParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Appkey", appKey);
		    jsonObject.put("signaTure", pwd);
			jsonObject.put("userName", userName);
			jsonObject.put("channelNo", channelNo);
			jsonObject.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Encoding keeps characters such as semicolons and commas out of the cookie value.
		encodedParams = URLEncoder.encode(jsonObject.toString());
	}

	/**
	 * Case-insensitive match on the exact host or any subdomain; the leading dot means base "a.b"
	 * accepts "m.a.b" but not "xa.b".
	 */
	private boolean isChannelHost(String url) {
		if (TextUtils.isEmpty(host))
			return false;
		String target = Uri.parse(url).getHost();
		if (target == null)
			return false;
		String base = host.toLowerCase(Locale.ROOT);
		target = target.toLowerCase(Locale.ROOT);
		return target.equals(base) || target.endsWith("." + base);
	}

	private void syncCookies(String url) {
		// URLs on other hosts never receive the credentials cookie.
		if (url == null || !isChannelHost(url))
			return;
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Builds "vaildChannel=<encoded JSON>;domain=<host>;path=/", so the cookie covers the
			// whole site and its subdomains.
			String value = String.format("vaildChannel=%s", encodedParams);
			value+=String.format(";domain=%s", host);
			value+=String.format(";path=%s", "/");
			cookieManager.setCookie(url, value);
			// Flushes the cookie store so the value is in place before the next request.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("Nat", e.toString());
		}
	}
}
