/*
 * Shows an HTML page bundled in the app's assets inside a WebView and links its JavaScript to
 * native screens. After every page load, injected scripts make each image open a full-size viewer,
 * send the page title to setWebTopTitle, and make the topPayBtn and buyNow1 elements open the
 * order confirmation screen. The same bridge class is registered under two names, but the injected
 * scripts call only jslistner. A WeChat API handle is created and registered when the activity
 * starts.
 */
package com.fendavik.patientclient.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavik.patientclient.R;
import com.fendavik.support.MaxImageActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class IndexActivity extends Activity {
	private WebView webView;

	private String url = "file:///android_asset/ch01.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_index);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		webView = (WebView) findViewById(R.id.wb);
		// 添加WebViewClient对象
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Scripts are injected after each page finishes loading, because they look up
				// elements in the DOM and need the page to be fully built.
				injectImageScript();
				injectOrderScript();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.addJavascriptInterface(new JsBridge(this), "jslistner");
		webView.addJavascriptInterface(new JsBridge(this), "android");
		webView.loadUrl(url);
		// Returning true consumes long clicks, which suppresses the WebView's default long-press
		// behaviour.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	private IWXAPI wxApi;

	private void injectImageScript() {
		if (webView == null)
			return;
		// The code is wrapped in a function that runs immediately, and it executes when loaded as
		// a javascript: URL.
		String str = "javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  {" + "    objs[i].onclick=function()  "
				+ "    {          " + "window.jslistner.openImage(this.src);   "
				+ "   }  " + "}"
				+ "var item=document.getElementsByTagName(\"title\")[0];"
				+ "window.jslistner.setWebTopTitle(item.innerHTML); "
				+ "window.jslistner.currentActivityName(item.getAttribute(\"data-name\"));"
				+ "})()";
		webView.loadUrl(str);
	}

	private void injectOrderScript() {
		if (webView == null)
			return;
		// Each element gets its own javascript: load. Assigning onclick replaces any click handler
		// the page already set on these ids.
		String str = "javascript:(function(){" + "document.getElementById(\"topPayBtn\").onclick=function() {"
				+ "window.jslistner.gotoOrder();" + "}" + "})()";
		webView.loadUrl(str);
		str = "javascript:(function(){" + "document.getElementById(\"buyNow1\").onclick=function() {"
				+ "window.jslistner.gotoOrder();" + "}" + "})()";
		webView.loadUrl(str);
	}

	class JsBridge {
		private Context context;

		public JsBridge(Context context) {
			super();
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String src) {
			context.startActivity(new Intent(context, MaxImageActivity.class).putExtra("INTENT_KEY_IMG_URL", src));
		}

		@JavascriptInterface
		public void setWebTopTitle(final String title) {
			// JavaScript interface calls arrive off the UI thread, so the title change is posted
			// back to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(title);
				}
			});
		}

		@JavascriptInterface
		public void gotoOrder() {
			context.startActivity(new Intent(context, MyOrderConfirmActivity.class));
		}
	}
}
