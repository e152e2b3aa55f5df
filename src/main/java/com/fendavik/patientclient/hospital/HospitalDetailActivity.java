/*
 * Shows a web page whose address comes from the launching intent's "url" extra, and titles the
 * screen with that page's own title once loading finishes.
 */
package com.fendavik.patientclient.hospital;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseHtmlActivity;

public class HospitalDetailActivity extends BaseHtmlActivity{
	
	public void init(){
		bindWebView(R.id.web);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top-left button steps back through the web view's history first, and closes
				// the screen only when no earlier page remains.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
		loadUrl(getIntent().getStringExtra("url")); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hospital_detail);
		
		init();
	}
	
	@Override
	public void onLoadFinished(WebView webView, String content) {
		setTopTitle(webView.getTitle()); 
	}

}
