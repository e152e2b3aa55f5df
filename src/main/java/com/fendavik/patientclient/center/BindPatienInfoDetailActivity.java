/*
 * Shows the hospital record bound to the current patient. onCreate injects the views and calls
 * request for "v3.7/hospital/patient/info" with an empty body. A successful response is parsed
 * into BindPatientInfo and copied into the labels; if parsing yields null, the no-data view is
 * shown instead. The reset button, and a failure with code 2048, both lead to showUnbandDialog so
 * the user can unbind.
 */
package com.fendavik.patientclient.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.entity.BindPatientInfo;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PhoneFormatter;

import org.json.JSONObject;

public class BindPatienInfoDetailActivity extends BaseRequestActivity {
    @ViewInject(R.id.patien_center_detail_name)
    private TextView nameView;
    @ViewInject(R.id.patien_center_detail_phone)
    private TextView phoneView;
    @ViewInject(R.id.patien_center_detail_sex)
    private TextView sexView;
    @ViewInject(R.id.patien_center_detail_age)
    private TextView ageView;
    @ViewInject(R.id.patien_center_detail_personCode)
    private TextView personCodeView;
    @ViewInject(R.id.patien_center_detail_mingzu)
    private TextView nationalityView;
    @ViewInject(R.id.patien_center_detail_from)
    private TextView nativePlaceView;
    @ViewInject(R.id.patien_center_detail_hospital)
    private TextView hospitalView;
    @ViewInject(R.id.patien_center_detail_code)
    private TextView inPatientNumberView;
    @ViewInject(R.id.patien_center_xtf_code)
    private TextView studyNumberView;
    @ViewInject(R.id.patien_center_detail_bingzhong)
    private TextView diseaseView;
    @ViewInject(R.id.patien_center_detail_fenqi)
    private TextView tnmStageView;
    @ViewInject(R.id.patien_center_detail_zhuanyi)
    private TextView transferStageView;

    private BindPatientInfo patientInfo;

    @Override
    public void onRequestSuccess(JSONObject data, int requestTag) {
        patientInfo = EntityParser.parseBindPatientInfo(data);
        if (patientInfo != null) {
            initData();
        } else {
            DialogHelper2.showNoData(getContentView());
        }
    }

    public void initData() {
        nameView.setText(patientInfo.getPatientName());
        // The phone number passes through PhoneFormatter.formatPhone, and the ID number through
        // PhoneFormatter.mask, rather than being shown raw.
        phoneView.setText(PhoneFormatter.formatPhone(patientInfo.getCellPhone()));
        String sex = patientInfo.getSex();
        // Both the Chinese labels and the letters F and M are accepted. Any other value, or null,
        // leaves the sex label unchanged.
        if (sex != null && (sex.equals("女") || sex.equals("F"))) {
            sexView.setText("女");
        } else if (sex != null && (sex.equals("男") || sex.equals("M"))) {
            sexView.setText("男");
        }
        ageView.setText(patientInfo.getAge());
        personCodeView.setText(PhoneFormatter.mask(patientInfo.getIdNumber(),4,2));
        nationalityView.setText(patientInfo.getNationality());
        nativePlaceView.setText(patientInfo.getNativePlace());
        hospitalView.setText(patientInfo.getHospitalName());
        inPatientNumberView.setText(patientInfo.getInPatientNumber());
        studyNumberView.setText(patientInfo.getStudyNumber());
        diseaseView.setText(patientInfo.getDiseaseName());
        tnmStageView.setText(patientInfo.getTnmStage());
        transferStageView.setText(patientInfo.getIllnessTransferStage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView appears here, so the layout from getLayoutId has to be in place after
        // super.onCreate for injection to find the views.
        ViewUtils.inject(this);
        setTopTitle("绑定患者信息");
        request(0L, "v3.7/hospital/patient/info", new JSONObject());
    }

    @OnClick(R.id.patien_center_detail_reset)
    public void resetBindPatient(View view) {
        showUnbandDialog(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_patien_info_detail;
    }

    @Override
    public void onRequestFailed(int requestCode, JSONObject response) {
        super.onRequestFailed(requestCode, response);
        // The base handling runs first. Code 2048 additionally explains that the bound hospital
        // data is abnormal and offers unbinding; the second listener does nothing.
        if (requestCode == 2048) {
            DialogHelper2.showBindExceptionDialog(BindPatienInfoDetailActivity.this, "温馨提示", "由于您绑定的医院数据异常，治疗相关功能暂时无法使用。", "解除绑定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUnbandDialog(BindPatienInfoDetailActivity.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
