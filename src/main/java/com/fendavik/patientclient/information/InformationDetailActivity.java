/*
 * Shows a web page that can play video fullscreen: a WebChromeClient swaps the WebView for the
 * player's fullscreen view and back, switching between landscape and portrait. loadUrl installs
 * that client before the base class loads the page and puts up a loading dialog, which
 * onLoadFinished takes down.
 */
package com.fendavik.patientclient.information;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.util.DialogHelper2;

public class InformationDetailActivity extends HtmlActivity {

    /**
     * webView支持视频播放
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        // The fullscreen view added to the WebView's parent while video plays, and the callback
        // that tells the player when it has been hidden.
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Nothing to undo unless a fullscreen view is showing.
            if (customView == null) {
                return;
            }
            if (customViewCallback != null) {
                // Tells the player fullscreen has ended before its view is detached.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            customView = null;
            // Restores portrait after leaving fullscreen, asking only when another orientation is
            // requested.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A show request while a callback is still held is refused: the held callback is told
            // the view is hidden and nothing is added.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The fullscreen view goes into the WebView's parent, and the WebView is made
            // invisible rather than removed, so it keeps its place for onHideCustomView to reveal.
            ViewGroup parent = ((ViewGroup) webView.getParent());
            webView.setVisibility(View.INVISIBLE);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    public void initView() {
        webView.setWebChromeClient(m_chromeClient);
    }

    @Override
    public void loadUrl() {
        // Installs the chrome client on every load, before the base class loads the page.
        initView();
        DialogHelper2.showLoading(this);
        super.loadUrl();
    }

    @Override
    public void onLoadFinished(WebView view, String url) {
        // Dismisses the dialog that loadUrl showed once the base class has handled the finished
        // page.
        super.onLoadFinished(view, url);
        DialogHelper2.dismissLoading();
    }

}
