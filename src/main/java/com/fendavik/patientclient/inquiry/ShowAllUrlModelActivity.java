/*
 * Shows the web page named by the "url" intent extra in a ProgressWebView, with an optional
 * "title" extra used as the header title. The page is loaded with headers built from the current
 * account and a server-adjusted timestamp. A seek bar from the base class scales the page text,
 * and pausing stops loading and clears the history.
 */
package com.fendavik.patientclient.inquiry;

import android.os.Bundle;
import android.view.View;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseTextSizeEditorActivity;
import com.fendavik.patientclient.view.ProgressWebView;
import com.fendavik.support.entity.CipherParams;
import com.fendavik.support.manager.ApiClient;

import java.util.Date;
import java.util.HashMap;

public class ShowAllUrlModelActivity extends BaseTextSizeEditorActivity {
    private String url=null;
    private ProgressWebView webView;
    public void loadSignedUrl(String url){
        // The timestamp is the device clock shifted by ApiClient.timeOffset and formatted with
        // ApiClient.timeFormat; it is set as the IV, and x-time sends that same value.
        Date date=new Date(System.currentTimeMillis()+ ApiClient.timeOffset);
        String requestTime=ApiClient.timeFormat.format(date);
        HashMap<String,String> _headers=new HashMap<>();
        CipherParams params=new CipherParams(ApiClient.getAccount());
        params.setIv(requestTime);
        // With a key, the id and the encrypted signature are sent; without one, a fixed x-security
        // value is sent instead.
        if(params.getKey()!=null){
            _headers.put("x-id",params.getKey());
            _headers.put("x-sign",params.encrypt());
        }else{
            _headers.put("x-security","PLAN");
        }
        _headers.put("x-time",params.getIv());
        _headers.put("x-type",params.getFlag());
        _headers.put("x-version",params.getToken());
        _headers.put("x-dev-version",params.getTag());
        webView.loadUrl(url,_headers);
    }

    public void initData() {
        // Any exception while reading the extras or loading the page is only printed.
        try{
            if(getIntent().hasExtra("title")){
                setTopTitle(getIntent().getStringExtra("title"));
            }

            url=getIntent().getStringExtra("url");
            loadSignedUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void initView() {
        webView=(ProgressWebView)findViewById(R.id.html);
        // Clearing the cache, disk files included, before the first load keeps stored copies from
        // being shown.
        webView.clearCache(true);
        setTextSizeEditorEnable(btn_top_right,webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_html);
        initView();
        initData();
        //长按空白区域时不显示复制
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        // Loading is stopped before the WebView is paused.
        webView.stopLoading();
        webView.clearHistory();
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSeekBarProgressChanged(int progress) {
        /**
         * 按滑动条进度设置网页字体大小
         */
        webView.getSettings().setTextZoom(progress+100);
    }
}
