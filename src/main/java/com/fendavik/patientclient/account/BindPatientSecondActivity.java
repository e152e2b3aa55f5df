/*
 * Displays one chosen patient record for confirmation and, on confirm, binds it to the logged-in
 * account on the server. onCreate injects the views, loads login info, installs the confirm
 * listener in initView, then initData reads the Intent extras and fills the screen through
 * showPatientInfo. submitBind posts the bind request. On code 200 it clears the local cache, marks
 * the login as bound and refetches patient info. Once that fetch succeeds, it copies this record
 * into the stored login info and leaves through openResultPage. Every exit through openResultPage,
 * and an early exit when no token was passed, sets result 545 so the calling list screen closes as
 * well.
 */
package com.fendavik.patientclient.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.information.RegisterSaveWebView;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_bind_patient_second)
public class BindPatientSecondActivity extends BaseActivity {
    @ViewInject(R.id.patien_center_detail_hospital)
    private TextView hospitalView;//医院信息

    @ViewInject(R.id.patien_center_detail_name)
    private TextView nameView;//姓名

    @ViewInject(R.id.patien_center_detail_phone)
    private TextView phoneView;//电话号码

    @ViewInject(R.id.patien_center_detail_code)
    private TextView codeView;//病历号或放疗号

    @ViewInject(R.id.patien_center_detail_code_tip)
    private TextView codeTipView;//号码类型文案

    @ViewInject(R.id.patien_center_detail_sex)
    private TextView sexView;//性别

    @ViewInject(R.id.patien_center_detail_age)
    private TextView ageView;//年龄

    @ViewInject(R.id.patien_center_detail_personCode)
    private TextView personCodeView;//居民身份证号码

    @ViewInject(R.id.patien_center_detail_mingzu)
    private TextView nationalityView;//民族

    @ViewInject(R.id.patien_center_detail_from)
    private TextView nativePlaceView;//籍贯

    @ViewInject(R.id.patien_center_detail_addres)
    private TextView addressView;//地址

    /**
     * Taken from the Intent in initData and sent with the bind request. submitBind refuses to run
     * while it is null.
     */
    private String token;
    /**
     * Record chosen on the previous screen. showPatientInfo, submitBind and the success handler
     * all read it without a null check, so they depend on the patientInfo extra being present.
     */
    private PatientInfo patientInfo;

    /**
     * Called from onCreate after initView. It also sets the title-bar texts, and it decides
     * whether the screen is shown at all or closed straight away.
     */
    public void initData() {
        setTopTitle("绑定信息确认");
        btn_top_right.setText("确定");
        btn_top_right.setVisibility(View.VISIBLE);

        int type = getIntent().getIntExtra("type", 0);
        token = getIntent().getStringExtra("token");
        String phone = getIntent().getStringExtra("phone");

        //取消事件处理
        boolean isHome = getIntent().getBooleanExtra("key_find_binding", false);
        // Same cancel/back split as the list screen. Cancel restarts the bind entry screen with
        // request 512 and finishes, while back simply finishes.
        if (isHome) {
            btn_top_left.setText("取消");
            btn_top_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btn_top_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), BindPatientActivity.class);
                    startActivityForResult(intent, 512);
                    finish();
                }
            });
        } else {
            btn_top_left.setText("");
            btn_top_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_white), null, null, null);
            btn_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        patientInfo = (PatientInfo) getIntent().getSerializableExtra("patientInfo");
        if (patientInfo != null) {
            patientInfo.getCellPhone();
        }

        // Without a token, nothing can be bound. The screen sets result 545 so the list screen
        // closes too, and returns to whatever opened that.
        if (token == null) {
            setResult(545);
            finish();
        } else {
            showPatientInfo(token, type);
        }
    }

    /**
     * The listener is attached here, before initData changes the button's text and visibility. The
     * order does not matter for clicks because both only touch the same button.
     */
    public void initView() {
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InputUtils.isClickIntervalPassed()) {
                    return;
                }

                // When the network is reported unavailable, only the offline toast is shown and no
                // request is made.
                if (ApiClient.isNetworkUnavailable(BindPatientSecondActivity.this)) {
                    ToastUtils.showToast(BindPatientSecondActivity.this, getString(R.string.off_line_cation));
                } else {
                    submitBind();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 577 is handled the same as a bind with no link: openResultPage(null) sets 545 and closes
        // this screen.
        if (resultCode == 577) {
            openResultPage(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initLoginInfo();
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // submitBind disables the confirm button while a request runs. Pressing Back makes it
        // clickable again before the normal key handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            btn_top_right.setClickable(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 填充患者信息结果数据
     *
     * @param token 标志
     * @param type  type 类型，0家属绑定，1患者本人绑定
     */
    public void showPatientInfo(String token, int type) {
        // type only selects a log message here. The value from the Intent is not otherwise used by
        // this screen.
        if (type == 0) {
            Log.i("TAG", "家属绑定流程");
        } else if (type == 1) {
            Log.i("TAG", "患者绑定流程");
        }

        if (token != null) {
            this.token = token;
        }

        //填充数据
        if(patientInfo.getHospital() != null){
            hospitalView.setText(patientInfo.getHospital());
        }
        if(patientInfo.getPatientName() != null){
            nameView.setText(patientInfo.getPatientName());
        }
        if(patientInfo.getCellPhone() != null){
            phoneView.setText(patientInfo.getCellPhone());
        }
        // Same precedence as the list rows: inpatient number first, then study number. Otherwise
        // the number is blank under the inpatient label.
        if(!TextUtils.isEmpty(patientInfo.getInPatientNumber())) {
            codeTipView.setText("病历号");
            codeView.setText(patientInfo.getInPatientNumber());
        }else if(!TextUtils.isEmpty(patientInfo.getStudyNumber())) {
            codeTipView.setText("放疗号");
            codeView.setText(patientInfo.getStudyNumber());
        } else {
            codeTipView.setText("病历号");
            codeView.setText("");
        }

        if(patientInfo.getSex() != null){
            sexView.setText(patientInfo.getSex());
        }
        // Age is shown only when it is positive. For example, 0 or null leaves the age view
        // untouched.
        if(patientInfo.getAge() != null && patientInfo.getAge() > 0){//为0不显示
            ageView.setText(String.valueOf(patientInfo.getAge()));
        }
        if(patientInfo.getIdNumber() != null){
            personCodeView.setText(patientInfo.getIdNumber());
        }
        if(patientInfo.getNationality() != null){
            nationalityView.setText(patientInfo.getNationality());
        }
        if(patientInfo.getNativePlace() != null){
            nativePlaceView.setText(patientInfo.getNativePlace());
        }
        if(patientInfo.getAddress() != null){
            addressView.setText(patientInfo.getAddress());
        }

    }

    /**
     * 用户提交绑定
     */
    public void submitBind() {
        if(token == null){
            ToastUtils.showToast(getApplicationContext(), "RITS信息不完整，无法绑定");
            return;
        }

        // srcPatientUID comes from the logged-in patient held by the base activity, while the
        // hospital-side identifiers come from the chosen record. A JSONException only prints a
        // trace, and the request is still sent with whatever keys were added.
        JSONObject params = new JSONObject();
        try {
            params.put("srcPatientUID", loginPatientInfoRes.getPatientUid());
            params.put("token", token);
            params.put("cellPhone", patientInfo.getCellPhone());
            params.put("hospitalUid", patientInfo.getHospitalUid());
            params.put("systemType", patientInfo.getSystemType());
            params.put("isDoubleSystem", patientInfo.getIsDoubleSystem());
            params.put("hospitalPatientUid", patientInfo.getHospitalPatientUid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // token 不写入日志
        String logText = params.toString();
        // The token is replaced with *** in the logged copy of the parameters. The request itself
        // still carries the real value.
        if (!TextUtils.isEmpty(token)) {
            logText = logText.replace(token, "***");
        }
        LogUtils.d("请求参数：" + logText);
        DialogHelper2.showLoadingMessage(this, "正在绑定...");
        // Disabled until a response or error arrives, so a second tap cannot post a duplicate
        // bind. The button is re-enabled in onResponse, in onErrorResponse and in onKeyDown.
        btn_top_right.setClickable(false);
        ApiClient.postWithModeDefault(this, params, "patient/patient/bind/v342", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // The link is read before the code check and kept for the success path, where it
                // decides whether a web page opens after the bind.
                final String linkUrl = EntityParser.parseLinkUrl(response);
                btn_top_right.setClickable(true);
                try {
                    int code = response.getInt("code");
                    if (code == 200) {
                        //清空缓存中的关于就诊人信息，重新保存到本地缓存
                        AccountManager.getInstance().clearLocalCache(getApplicationContext());
                        AccountManager.getInstance().getLoginInfo(getApplicationContext()).setIsBind((byte) 1);
                        //调取接口查询绑定信息
                        AccountManager.getInstance().fetchPatientInfo(BindPatientSecondActivity.this,new MessageHandler() {
                            @Override
                            public void onReceive300(Message msg) {
                                DialogHelper2.dismissLoading();
                                ToastUtils.showToast(getApplicationContext(), "绑定失败");
                            }

                            @Override
                            public void onReceive400(Message msg) {
                                DialogHelper2.dismissLoading();
                                ToastUtils.showToast(getApplicationContext(), "网络错误");
                            }

                            @Override
                            public void onReceive200(Message msg) {
                                DialogHelper2.dismissLoading();
                                ToastUtils.showToast(getApplicationContext(), "绑定成功");
                                // Reads the login info again after the refetch. If it has no
                                // hospital patient section yet, newHospitalPatientInfo creates
                                // one, so the copy below always has a target.
                                LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(BindPatientSecondActivity.this);
                                LoginInfo.HospitalPatientInfo hopspitalPatientInfo = loginInfo.getHospitalPatientInfo();
                                if(hopspitalPatientInfo == null){
                                    hopspitalPatientInfo = loginInfo.newHospitalPatientInfo();
                                }
                                hopspitalPatientInfo.setHospitalPatientUid(patientInfo.getHospitalPatientUid());
                                // The hospital uid and age are stored as strings. String
                                // concatenation turns a null value into the text "null" rather
                                // than an empty value.
                                hopspitalPatientInfo.setHospitalUid(""+patientInfo.getHospitalUid());
                                hopspitalPatientInfo.setSystemType(patientInfo.getSystemType());
                                hopspitalPatientInfo.setPatientName(patientInfo.getPatientName());
                                hopspitalPatientInfo.setHospitalName(patientInfo.getHospital());
                                hopspitalPatientInfo.setCellPhone(patientInfo.getCellPhone());
                                hopspitalPatientInfo.setInPatientNumber(patientInfo.getInPatientNumber());
                                hopspitalPatientInfo.setSex(patientInfo.getSex());
                                hopspitalPatientInfo.setAge(""+patientInfo.getAge());
                                hopspitalPatientInfo.setIdNumber(patientInfo.getIdNumber());
                                hopspitalPatientInfo.setNationality(patientInfo.getNationality());
                                hopspitalPatientInfo.setNativePlace(patientInfo.getNativePlace());
                                hopspitalPatientInfo.setAddress(patientInfo.getAddress());
                                hopspitalPatientInfo.setStudyNumber(patientInfo.getStudyNumber());
                                //重新set数据，保存
                                loginInfo.setHospitalPatientInfo(hopspitalPatientInfo);
                                // The updated login info is serialized to JSON and saved before
                                // leaving, so later screens read the new binding from storage.
                                AccountManager.getInstance().saveLoginInfo(BindPatientSecondActivity.this, EntityParser.toJsonObject(loginInfo));
                                //跳转
                                openResultPage(linkUrl);
                            }
                        });
                    } else {
                        // For any code other than 200, the loading dialog is dismissed and the
                        // server msg is shown in a one-button popup. optString never returns null,
                        // so this branch runs for every such response.
                        if (response.optString("msg") != null) {
                            DialogHelper2.dismissLoading();
                            DialogHelper2.showSingleButtonPopup(BindPatientSecondActivity.this, response.optString("msg"), "确定", null);
                        }
                    }
                } catch (Exception e) {
                    DialogHelper.hideLoading();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only closes the loading dialog and re-enables confirm. No
                // message is shown and the screen stays open for another try.
                DialogHelper2.dismissLoading();
                btn_top_right.setClickable(true);
            }
        });
    }

    /**
     * Both branches set result 545 and finish. With a non-empty link it also starts
     * RegisterSaveWebView with that URL, a header flag of 1 and sharing turned off.
     */
    public void openResultPage(String linkUrl) {
        if (linkUrl == null || linkUrl.length() == 0) {
            setResult(545);
            finish();
        } else {
            setResult(545);
            finish();
            Intent intent = new Intent(this, RegisterSaveWebView.class);
            intent.putExtra("url", linkUrl);
            intent.putExtra("isHeader", (byte) 1);
            intent.putExtra("is_can_share", false);
            startActivityForResult(intent, 576);
        }
    }

}
