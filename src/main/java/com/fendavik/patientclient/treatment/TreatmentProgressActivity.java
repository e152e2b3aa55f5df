/*
 * Shows the "my progress" screen. xUtils injects the layout named in @ContentView and the two
 * annotated views. initData then lets the name label take focus, keeps focus off the WebView and
 * calls loadData, which does nothing. PatientBinder's request headers are written into the saved
 * instance state and read back on restore, so they survive the activity being recreated.
 */
package com.fendavik.patientclient.treatment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.PatientBinder;

/**
 * 我的进度
 */
@ContentView(R.layout.activity_treatment_process)
public class TreatmentProgressActivity extends BaseActivity {
    @ViewInject(R.id.showMyAttentions)
    private WebView webView;

    /**
     * 病例名称
     */
    @ViewInject(R.id.treatmentProcessName)
    private TextView processNameView;


    public void initData() {

        processNameView.setFocusable(true);

        webView.setFocusable(false);


        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, since the annotated fields stay null until this call fills
        // them.
        ViewUtils.inject(this);
        setTopTitle("我的进度");
        initData();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PatientBinder.restoreRequestHeaders(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PatientBinder.saveRequestHeaders(outState);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.toMoreTreatmentProcess})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.toMoreTreatmentProcess:
                break;

        }
    }

    public void loadData() {
    }
}
