/*
 * Lets the user pick between two roles and sends the choice to the health-info edit endpoint as
 * step one of that form. Each button maps to a numeric patientType. The response is only logged,
 * and the screen stays open afterwards.
 */
package com.fendavik.patientclient.account;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseRoleTypeActivity extends BaseActivity{
    @OnClick({R.id.btn_chose_patient,R.id.btn_chose_helper})
    public void initOnClick(View v){
        // Only the two ids in the annotation reach this method. The patient button sends type 3,
        // and any other id, which here can only be the helper button, sends type 5.
        if(v.getId() == R.id.btn_chose_patient){
            submitPatientType(3);
        }else{
            submitPatientType(5);
        }
    }

    public void submitPatientType(int type){
        JSONObject params = new JSONObject();
        JSONObject details = new JSONObject();
        try {
            details.put("patientType",type);
            // The request body nests the choice under stepOne and marks currentStep 1, for example
            // {"stepOne":{"patientType":3},"currentStep":1}.
            params.put("stepOne",details);
            params.put("currentStep",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("params",params.toString());
        ApiClient.postDefault(getApplicationContext(), params, "patient/health/info/edit", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("response",response.toString());

                try {
                    HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    // Only a parsed code of 200 is acted on, by logging the decrypted data. Parse
                    // failures are caught and printed.
                    if (httpResponse.getCode() == 200) {
                        Log.i("data",httpResponse.getDecryptDataStr());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_role_type);
        // Must come after setContentView, since the annotated click handler can only be bound once
        // the buttons exist in the inflated layout.
        ViewUtils.inject(this);

    }
}
