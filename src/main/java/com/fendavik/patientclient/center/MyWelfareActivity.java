/*
 * Shows an empty-state screen in one of two forms. If the launching intent carries the
 * "key_ercode" extra, it shows the scan-prompt title with the scan empty message and icon.
 * Otherwise it shows the welfare title with its own empty message and icon. The success callback
 * does nothing.
 */
package com.fendavik.patientclient.center;

import android.os.Bundle;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.util.DialogHelper2;

import org.json.JSONObject;

public class MyWelfareActivity extends BaseRequestActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_welfare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("key_ercode")) {
            setTopTitle("扫描提示");
            DialogHelper2.showEmptyViewWithIcon(getContentView(), "搜索无结果", R.drawable.ercode_empty);
        } else {
            setTopTitle("我的福利");
            DialogHelper2.showEmptyViewWithIcon(getContentView(), "没有可以使用的福利", R.drawable.mywelfare);
        }
    }

    @Override
    public void onRequestSuccess(JSONObject data, int action) {

    }
}
