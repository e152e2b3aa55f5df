/*
 * Shows a product's detail page in a WebView and offers call, QQ chat and buy actions. onCreate
 * injects the views and runs init, which reads the phone, QQ and product extras, configures the
 * WebView, and calls setWebview so login cookies are written before the detail URL loads. The
 * phone and online buttons are highlighted only when their extra is present, and their clicks do
 * nothing otherwise. Buying opens the product's link in an outside app after a disclaimer and
 * reports the click to the server. onDestroy tears down the WebView and removes all cookies.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Goods;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.DialogHelper;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description: 商品详情
 *
 */
public class PromotionDetailActivity extends BaseActivity {

	@ViewInject(R.id.web)
	private WebView webView;
	@ViewInject(R.id.btn_phone)
	private Button phoneButton;
	@ViewInject(R.id.btn_online)
	private Button onlineButton;
	private Tencent tencent;
	private String qq, phone;
	private Goods goods;
	private String detailUrl;
	private StringBuffer titleBuffer = new StringBuffer();

	// 从CookieInfo加载cookie
	private void syncCookie(Context context, String url) {
		// Reads the inherited cookies list; when it is null or empty, nothing is written to the
		// WebView.
		List<LoginInfo.CookieInfo> cookieList = cookies;
		if (cookieList == null || cookieList.size() == 0) {
			DebugLog.logLongWithTag("TAG1234", "cookies==null");
			return;
		}
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (int i = 0; i < cookies.size(); i++) {
				LoginInfo.CookieInfo cookieInfo = cookies.get(i);
				// Each entry becomes "key=value;domain=...;path=..." with the value URL-encoded,
				// so key sid with value "a b" starts "sid=a+b". Every cookie is set against the
				// page URL.
				String cookieValue = String.format(cookieInfo.getKey() + "=%s", URLEncoder.encode(cookieInfo.getValue()));
				cookieValue += String.format(";domain=%s", cookieInfo.getDomain());
				cookieValue += String.format(";path=%s", cookieInfo.getPath());
				cookieManager.setCookie(url, cookieValue);
				DebugLog.logLongWithTag("TAG123 cookieValue", url + "\n" + cookieValue);
			}
			// sync flushes the cookies to storage so they are in place for the page request.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("Nat", e.toString());
		}

	}

	/**
	 * 商品点击量上传
	 */
	public void reportClick() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clickUid", goods.getGoodsUid());
			// The fixed clickType 2 is sent with the product uid, and the response is ignored.
			jsonObject.put("clickType", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeNoError(getApplicationContext(), jsonObject, "patient/click/num/add", 1,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				});
	}

	public void init() {
		qq = getIntent().getStringExtra("qq");
		phone = getIntent().getStringExtra("phone");
		// A missing product falls back to an empty Goods so later getters can still be called on
		// it.
		goods = (Goods)getIntent().getSerializableExtra("key_good");
		if(goods ==null){
			goods = new Goods();
		}
		setTopTitle("详情信息");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// With a WebViewClient set, links open inside this WebView; both overrides only defer to
		// the default behaviour.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		if (phone != null) {
			phoneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.promotion_call_enable, 0, 0);
			phoneButton.setTextColor(getResources().getColor((R.color.orange)));
		}
		if (qq != null) {
			onlineButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.promotion_message_enable, 0, 0);
			onlineButton.setTextColor(getResources().getColor((R.color.orange)));
		}

		// The page URL is the API base plus the product uid; setWebview runs first so the cookies
		// are set before this request.
		detailUrl = ApiClient.requestUrl + "patient/goods/info/" + goods.getGoodsUid();
		setWebview(detailUrl);
		webView.loadUrl(detailUrl);
	}

	/**
	 * Bound to the three buttons by ViewUtils.inject in onCreate; each action returns early when
	 * its phone number, QQ id or link is missing.
	 */
	@OnClick({ R.id.btn_buy, R.id.btn_phone, R.id.btn_online })
	public void initClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_phone:
			if (phone == null)
				return;
			DialogHelper.showDoubleDialog(this, "是否拨打客服电话\n" + phone + "？", new String[]{"确定", "取消"}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					// The call starts only after the user confirms the dialog.
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				}
			}, null);

			break;
		case R.id.btn_online:
			if (qq == null)
				return;
			tencent.startWPAConversation(this, qq, "");
			break;
		case R.id.btn_buy:
			if(goods.getLinkUrl() == null){
				return;
			}
			DialogHelper.showDoubleDialog(this, "商品购买将跳转至第三方平台，安康助手仅为相关信息提供链接，不提供任何形式的担保和承诺。 请确认是否前往？", new String[]{"确定", "取消"}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is reported only when the user confirms leaving, just before the
					// link opens outside the app.
					reportClick();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(goods.getLinkUrl()));
					startActivity(intent);
				}
			}, null);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_detail);
		// Injection must run before init, which uses webView and the buttons.
		ViewUtils.inject(this); // 注入view和事件
		init();
		appendTitle();
		// The top-right button gets a share icon but is then hidden.
		btn_top_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_article, 0, 0, 0);
		btn_top_right.setVisibility(View.GONE);
		// 禁止长按
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView shows no selection or
				// context menu.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loading, history, cache and view are cleared before the reference is dropped.
			webView.stopLoading();
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView = null;
		}

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// All cookies are removed on exit, including those syncCookie wrote, so they don't outlast
		// this screen.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		super.onDestroy();
	}

	public void setWebview(String url) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				Class<?> clazz = webView.getSettings().getClass();
				// getMethod throws if the method is absent, and the catch below handles that; when
				// the method is present, universal access from file URLs is turned off.
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(webView.getSettings(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Login info is loaded first, and then the cookies are synced into the WebView for the
		// given URL.
		initLoginInfo();
		syncCookie(this, url);
	}

	public void appendTitle() {
		String goodTitle = goods.getGoodsName();
		// Without a product name, the article_title string is used; the result is appended to
		// titleBuffer.
		if (goodTitle == null)
			goodTitle = getResources().getString(R.string.article_title);
		titleBuffer.append(goodTitle);
		String imgUrl = getIntent().getStringExtra("imgUrl");
		String goodDescription = goods.getDescription();
	}
}
