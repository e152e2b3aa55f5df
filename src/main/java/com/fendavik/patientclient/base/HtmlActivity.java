/*
 * Shows a web page named by intent extras in a WebView set up through BaseHtmlActivity, with
 * optional share and text-size buttons. initWebView reads the extras into fields, binds the views,
 * registers ImageJsBridge under the name imglistner and loads the URL. When a page finishes,
 * onLoadFinished injects script that routes image clicks to openImage, which opens
 * MaxImageActivity, and it settles the share and top titles from the page. Back, from the key or
 * the top-left button, steps back through the WebView history before closing.
 */
package com.fendavik.patientclient.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.fendavik.patientclient.R;
import com.fendavik.support.MaxImageActivity;

public class HtmlActivity extends BaseHtmlActivity {
	
	protected String service_url;
	protected String shareTitle;
	protected String shareContent;
	protected String shareImgUrl;
	protected boolean is_can_share = false;
	
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "title";
	public static final String KEY_HAS_HEAD = "isHeader";
	public static final String KEY_SHARE_ENABLE = "is_can_share";
	public static final String KEY_SHARE_TITLE = "share_title";
	public static final String KEY_SHARE_CONTENT = "content";
	public static final String KEY_SHARE_IMG_URL = "imgUrl";
	public static final String KEY_TEXT_SIZE_EDIT_ENABLE = "text_edit_share";
	
	//启动大图查看activity的js桥接
	public class ImageJsBridge{
		private Context context;
		public ImageJsBridge(Context context){
			this.context = context;
		}
		
		/**
		 * The annotation is what exposes this method to page script. It returns early for images
		 * inside links whose href contains http, so the link handles the tap, and also when
		 * large-image viewing is turned off.
		 */
		@JavascriptInterface
		public void openImage(String src,String href){
			if(!TextUtils.isEmpty(href) && href.contains("http")){
				return;
			}
			if(!isOpenMaxImagEnable()){
				return;
			}
    		Intent intent = new Intent();
    		intent.putExtra("INTENT_KEY_IMG_URL", src);
    		intent.putExtra("INTENT_KEY_TYPE", 0);
    		intent.setClass(context, MaxImageActivity.class);
    		context.startActivity(intent);
		}
	}
	
	//调用js函数，为网页中的所有图片添加点击监听
	public void addImageClickListner() {
		// Only img elements already in the page get wired, so this runs from onLoadFinished.
		// window.imglistner must match the name passed to addJavascriptInterface.
		if(webView == null){
			return;
		}
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){"
        		+ "var objs = document.getElementsByTagName(\"img\"); "
        		+ "for(var i=0;i<objs.length;i++) " 
        		+ " {"
        		+ "    objs[i].onclick=function() " 
        		+ "     { "
        		+ "         window.imglistner.openImage(this.src, this.parentNode.href);  "
        		+ "    }" 
        		+ "  }" + "})()");
    }
	
	/**
	 * Passes the share fields as they are now, so it is called again after onLoadFinished fills in
	 * a missing title.
	 */
	public void bindBtnShare(int resId){
		bindBtnShare(resId, shareTitle, shareContent,service_url, shareImgUrl);
		setShareEnable(is_can_share);
	}
	
	public void bindBtnTextSizeEditor(int resId) {
		btnTextSizeEditor = (Button) findViewById(resId);
		// The text-size button is shown only when text_edit_share is true in the intent.
		if(getIntent().getBooleanExtra(KEY_TEXT_SIZE_EDIT_ENABLE, false)){
			setTextSizeEditorEnable(btnTextSizeEditor, webView);
			btnTextSizeEditor.setVisibility(View.VISIBLE);
		} else {
			btnTextSizeEditor.setVisibility(View.GONE);
		}
	}

	public void initWebView() {
		// The extras are read before the buttons are bound, because bindBtnShare takes these
		// fields as they are at that moment.
		service_url = getIntent().getStringExtra(KEY_URL);
		shareImgUrl = getIntent().getStringExtra(KEY_SHARE_IMG_URL);
		is_can_share = getIntent().getBooleanExtra(KEY_SHARE_ENABLE, false);
		if(getIntent().hasExtra(KEY_SHARE_TITLE)) shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
		if(getIntent().hasExtra(KEY_SHARE_CONTENT)) shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
		if(shareContent == null || shareContent.trim().length() == 0){
			shareContent = "健康小助手为您提供及时的疗程进度、实用的肿瘤知识、个性化的康复指导。";
		}
		setOpenMaxImagEnable(getIntent().getBooleanExtra("open_image_enable",true));
		String title = getIntent().getStringExtra(KEY_TITLE);
		if (title != null && title.trim().length() != 0) {
			this.setTopTitle(title);
		}
		// The intent title also serves as the share title when none was given.
		if(TextUtils.isEmpty(shareTitle)){
			shareTitle = title;
		}
		bindWebView(R.id.web);
		bindBtnShare(R.id.btn_right);
		bindBtnTextSizeEditor(R.id.btn_right_extra);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		// Registered before the first load so the bridge exists when the first page finishes.
		webView.addJavascriptInterface(new ImageJsBridge(this),"imglistner");
		loadUrl();
	}
	
	public void loadUrl(){
		loadUrl(service_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		initWebView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			// For back, super is not called, so handling ends with the WebView step or finish.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadFinished(WebView webView, String url) {
		// html加载完成之后，添加监听图片的点击js函数
        addImageClickListner(); 
		// When neither the intent nor its title gave a share title, it falls back to the page
		// title and then to article_title, and the share button is rebound with it.
		if(TextUtils.isEmpty(shareTitle)){
			if(!TextUtils.isEmpty(webView.getTitle())){
				//如果html文件中设置了，title就显示出来
				shareTitle = webView.getTitle();
			}
			else{
				shareTitle = getResources().getString(R.string.article_title);
			}
			bindBtnShare(R.id.btn_right);
		}
		// A non-empty page title replaces any title set from the intent.
		if(!TextUtils.isEmpty(webView.getTitle())){
			this.setTopTitle(webView.getTitle());
		}
	}
}
