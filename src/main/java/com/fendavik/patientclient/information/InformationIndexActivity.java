/*
 * Shows the information section screen with a fixed title and layout, does nothing on request
 * success, and turns off scrolling through canScroll.
 */
package com.fendavik.patientclient.information;

import android.os.Bundle;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;

import org.json.JSONObject;

public class InformationIndexActivity extends BaseRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("肿瘤资讯");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_index;
    }

    @Override
    public void onRequestSuccess(JSONObject response, int requestCode) {
    }

    @Override
    protected boolean canScroll() {
        // Returns false, so the base class does not make this screen scroll.
        return false;
    }

}
