/*
 * Shows a WebView with a thin horizontal progress bar along its top edge while pages load. The
 * constructor adds the bar as a child view and installs ProgressChromeClient, which moves the bar
 * through load progress and hides it at 100. onScrollChanged moves the bar to the current scroll
 * offset, so it stays at the visible top of the page.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fendavik.patientclient.R;

/**
 * 带进度条的WebView
 */
public class ProgressWebView extends WebView {
	/**
	 * Child of this WebView, positioned by AbsoluteLayout coordinates; ProgressChromeClient and
	 * onScrollChanged both update it.
	 */
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar spans the full width, is 5 pixels tall and starts at the content origin (0, 0).
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
		addView(progressBar);
		// Progress only reaches the bar through this client, so a later setWebChromeClient call
		// replaces it and the bar stops updating.
		setWebChromeClient(new ProgressChromeClient());
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setPluginState(WebSettings.PluginState.ON);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		/**
		 * 这里设置进度条的位置和滚动条的位置一致，这样做不至于当页面很长，滚动条拉
		 * 到底部了，一直滚动不到的位置时，进度条就在网页内容的最底部，而不是顶部
		 */
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		// LayoutParams resolves to AbsoluteLayout.LayoutParams because WebView extends
		// AbsoluteLayout, so x and y are content coordinates.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 marks a finished load and removes the bar from layout; any lower value shows it
			// again, so the next navigation brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
