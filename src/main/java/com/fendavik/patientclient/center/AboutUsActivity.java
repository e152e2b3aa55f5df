/*
 * Loads one of three static HTML pages into a ProgressWebView, chosen by the "viewType" extra:
 * 1001 for about-us, 1002 for the service agreement and 1003 for the privacy policy. An optional
 * "viewTitle" extra sets the top title. For the about-us page, a marker entry in AccountManager's
 * cache with a one-day age limit decides when the WebView cache is cleared. That makes the page
 * refetched rather than served stale at most roughly once a day.
 */
package com.fendavik.patientclient.center;

import android.os.Bundle;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.view.ProgressWebView;
import com.fendavik.support.manager.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
    private ProgressWebView webView;
    private String url = null;

    public void initData() {
        webView = (ProgressWebView) findViewById(R.id.html);
        int viewType = getIntent().getIntExtra("viewType", 0);
        if (getIntent().hasExtra("viewTitle")){
            setTopTitle(getIntent().getStringExtra("viewTitle"));
        }

        if (viewType == 1001) {
            url = ApiClient.staticUrl + "app/aboutUsPatient.html";
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. A null result stores a new marker and
            // clears the WebView cache, including disk files, before loading.
            if (AccountManager.getInstance().getCache(getApplicationContext(), "app/aboutUsPatient.html", 1000L * 60 * 60 * 24) == null) {
                try {
                    AccountManager.getInstance().saveCache(getApplicationContext(), "app/aboutUsPatient.html", new JSONObject("{data : 'tag'}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.clearCache(true);
            }
        } else if (viewType == 1002) {
            // 服务协议
            url = ApiClient.staticUrl + "app/serviceProtocol_patient.html";
        } else if (viewType == 1003) {
            // 隐私政策
            url = ApiClient.staticUrl + "app/Privacypolicy_patient.html";
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, which looks up the web view in it.
        setContentView(R.layout.activity_for_html);
        initData();
    }



}
