/*
 * Shows either the rehabilitation plan screen or the nutrition plan screen, chosen by the
 * key_serviceName extra. Only the exact value HEALTH gives the rehabilitation texts; any other
 * value, including a missing extra, gives the nutrition ones. Each onResume refreshes the texts
 * and unread bubbles from AccountManager, then asks the server for button states. onRequestSuccess
 * then colours and wires the customize and my-plan buttons. The upload and telephone-consult
 * clicks are bound once in onCreate because they do not depend on server state.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.center.MedicalRecordActivity;
import com.fendavik.patientclient.entity.KAZSRehilitation;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康复计划界面
 */
public class RehabilitationPlanActivity extends BaseRequestActivity {

    private Button uploadButton, customizeButton, planButton;
    private ImageView consultImage;
    private TextView onlineInquiryBubble, faInquiryBubble, uploadContentView, planTitleView, customizeContentView;

    /**
     * The HEALTH default is replaced in onCreate by the intent extra, which is null when the extra
     * is absent.
     */
    private String serviceName = "HEALTH";
    private String healthUploadHint = "点击“上传”按钮，拍照上传病历，尤其是最近的病历和检查报告，上传资料尽量保证清晰、详尽，以便我们为您私人定制更佳的康复方案。";
    private String nutritionUploadHint = "点击“上传”按钮，拍照上传病历，尤其是最近的病历和检查报告，上传资料尽量保证清晰、详尽，以便我们为您私人定制更佳的营养方案。";
    private String healthCustomizeIntro = "肿瘤好医生将委托专业机构香港医学科学院附属香港特区肿瘤中心的肿瘤康复专家团队，根据源自美国的“6F肿瘤整体康复方案”、美国补充与替代医学（CAM）、肿瘤康复医学、肿瘤心理学、运动学等，并结合所患癌肿、病期、病情、治疗时期、体质等个体因素，为您私人定制更佳的康复方案。";
    private String nutritionCustomizeIntro = "肿瘤好医生将委托专业机构香港医学科学院附属香港特区肿瘤中心的肿瘤营养专家团队，根据源自美国的“6F肿瘤整体康复方案”、美国补充与替代医学（CAM）、肿瘤营养学，并结合所患癌肿、病期、病情、治疗时期、饮食习惯、季节时令等因素，为您私人定制更佳的营养方案。";

    /**
     * refreshView sets this to match the mode, and the in-progress dialog reads it when the button
     * is clicked.
     */
    private String planName = "康复计划方案"; //制定定制中显示的名字

    private void initView() {
        uploadButton = (Button) findViewById(R.id.btn_upload);
        customizeButton = (Button) findViewById(R.id.btn_customize);
        planButton = (Button) findViewById(R.id.btn_myplan);
        consultImage = (ImageView) findViewById(R.id.iv_telephone_counseling);
        uploadContentView = (TextView) findViewById(R.id.tv_upload_content);
        planTitleView = (TextView) findViewById(R.id.tv_plan);
        customizeContentView = (TextView) findViewById(R.id.tv_customize_content);
        onlineInquiryBubble = (TextView) findViewById(R.id.bubble_inquiry_zx);
        faInquiryBubble = (TextView) findViewById(R.id.bubble_inquiry_fa);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This is read before any refresh, so refreshView and requestPlanStatus both see the
        // chosen mode.
        serviceName = getIntent().getStringExtra("key_serviceName");
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, bubbles and button states are fetched again after
        // returning from the customize, plan or consult screens.
        refreshView();
        requestPlanStatus();
    }

    private void refreshView() {
        if (AccountManager.getInstance().getZxUnreadCount(activity.getApplicationContext()) > 0) {//判断是否显示在线咨询气泡
            onlineInquiryBubble.setVisibility(View.VISIBLE);
        } else {
            onlineInquiryBubble.setVisibility(View.INVISIBLE);
        }
        // Each branch sets the plan name, titles, labels, both intro texts and the plan bubble
        // together, so nothing from the other mode remains on screen.
        if ("HEALTH".equals(serviceName)){
            planName = "康复计划方案";
            setTopTitle("康复计划");
            planTitleView.setText("康复计划");
            planButton.setText("我的康复计划");
            uploadContentView.setText(healthUploadHint);
            customizeContentView.setText(healthCustomizeIntro);
            if (AccountManager.getInstance().getKfjhUnreadCount(activity.getApplicationContext()) > 0){//判断是否显示康复计划方案气泡
                faInquiryBubble.setVisibility(View.VISIBLE);
            }else {
                faInquiryBubble.setVisibility(View.INVISIBLE);
            }
        }else{
            planName = "营养方案";
            setTopTitle("营养方案");
            planTitleView.setText("营养方案");
            planButton.setText("我的营养方案");
            uploadContentView.setText(nutritionUploadHint);
            customizeContentView.setText(nutritionCustomizeIntro);
            if (AccountManager.getInstance().getYyfaUnreadCount(activity.getApplicationContext()) > 0){//判断是否显示营养方案气泡
                faInquiryBubble.setVisibility(View.VISIBLE);
            }else {
                faInquiryBubble.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindClickListeners() {
        uploadButton.setOnClickListener(new View.OnClickListener() {//进入上传按钮
            public void onClick(View v) {
                Intent intent = new Intent(activity, MedicalRecordActivity.class);
                intent.putExtra("key_dstPatientUID", true);
                startActivity(intent);
            }
        });
        consultImage.setOnClickListener(new View.OnClickListener() {//进行在线医生按钮
            public void onClick(View v) {
                AccountManager.getInstance().saveUnreadCount(activity,0,2);//清除在线咨询的未读数
                Intent intent = new Intent(getApplicationContext(), ThirdPartConsultationActivity.class);
                // With CLEAR_TOP, if a ThirdPartConsultationActivity is already in the task, the
                // activities above it are finished instead of another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_targetId", "system_kazs");
                intent.putExtra("key_target_name", "在线医生");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestSuccess(JSONObject object, int requestCode) {
        // A null parse result leaves both buttons as they were.
        KAZSRehilitation service = EntityParser.parseKAZSRehilitation(object);
        if (null != service) {
            int customizeButtonStatus = service.getMadeBtnStatus();//制定按钮状态
            // Values other than 0, 1 and 2 keep the background and listener set by the layout or
            // an earlier response.
            switch (customizeButtonStatus) {
                case 0:
                    customizeButton.setBackgroundResource(R.drawable.bg_corners_solid_green);
                    customizeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, RehabilitationPlanCustomizeActivity.class);
                            intent.putExtra("key_my_serviceName", serviceName);
                            // The returned result is not inspected here. Button state is refreshed
                            // by the request made in onResume.
                            startActivityForResult(intent, 272);
                        }
                    });
                    break;
                case 1:
                    customizeButton.setBackgroundResource(R.drawable.bg_corners_solid_green);
                    customizeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Status 1 keeps the button green but only shows an in-progress dialog
                            // naming planName; no screen is opened.
                            DialogHelper2.showSingleButtonDialog(RehabilitationPlanActivity.this, planName + "定制中......", "您的资料由香港医学科院肿瘤中心的医生进行审核和" + planName + "定制，请留意电话，稍后医生将与您联系。", "确定", null);
                        }
                    });
                    break;
                case 2:
                    customizeButton.setBackgroundResource(R.drawable.bg_corners_solid_gray);
                    // Clearing the listener removes a click action left over from an earlier 0 or
                    // 1 response.
                    customizeButton.setOnClickListener(null);
                    break;
            }

            int planButtonStatus = service.getPlanBtnStatus();//我的方案按钮状态
            // Only 0 and 1 are handled; any other value keeps the previous look and listener.
            switch (planButtonStatus) {
                case 0:
                    planButton.setBackgroundResource(R.drawable.bg_corners_solid_stroke_gray);
                    // Status 0 greys the outline and text and removes the listener, so the plan
                    // cannot be opened.
                    planButton.setTextColor(Color.parseColor("#e1e1e5"));
                    planButton.setOnClickListener(null);
                    break;
                case 1:
                    planButton.setBackgroundResource(R.drawable.bg_corners_green);
                    planButton.setTextColor(Color.parseColor("#61da83"));
                    planButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Before the plan opens, only the unread count for the current mode is
                            // cleared.
                            if ("HEALTH".equals(serviceName)){
                                AccountManager.getInstance().saveUnreadCount(activity,0,11);//清除康复计划方案的未读数
                            }else{
                                AccountManager.getInstance().saveUnreadCount(activity,0,12);//清除营养方案的未读数
                            }
                            Intent intent = new Intent(activity, MyRehabilitationPlanActivity.class);
                            intent.putExtra("key_my_serviceName",serviceName);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    //改变控件状态
    public void requestPlanStatus() {

        // The body carries only serviceName. A JSONException from put is printed, and the request
        // is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceName", serviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response arrives in onRequestSuccess, which does not check the request code.
        request(0, "patient/kazs/plan/page/btn", jsonObject);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rehabilitation_plan;
    }
}
