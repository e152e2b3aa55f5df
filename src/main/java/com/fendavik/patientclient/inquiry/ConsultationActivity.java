package com.fendavik.patientclient.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.jauker.widget.BadgeView;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.MyDoctorInfo;
import com.fendavik.patientclient.entity.MyDoctorInfoNew;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询界面
 */

public class ConsultationActivity extends BaseActivity {
    /**
     * Refers to this activity; the click listeners use it as the Intent context.
     */
    private Context context = this;
    private TextView expertsText;// 我的医生团队
    private TextView problemText;// 常见问题
    private LinearLayout askQuestionLayout;
    private LinearLayout askQuestionsLayout;
    private ImageView askQuestionIcon;
    private ImageView askQuestionsIcon;
    private BadgeView askBadge;
    private BadgeView replyBadge;
    private int screenWidth;
    private RelativeLayout doctorLayout;
    private MyDoctorInfoNew doctorInfo;

    /**
     * Refreshes the chat badge only for messages whose sender_id contains "doctor_". The refresh
     * is posted to a main-thread Handler and delayed by 600 ms.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateQuestionBadge();
            }
        };

        @Override
        public void onReceive(Context arg0, Intent intent) {

            String sendId = intent.getStringExtra("sender_id");
            if (sendId.contains("doctor_")) {
                handler.sendEmptyMessageDelayed(0, 600);
            }
        }
    };

    /**
     * 我的医生团队
     */
    private View.OnClickListener expertsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ConsultationActivity.this, ExpertsActivity.class);
            startActivity(intent);

            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Consult_DotorTeam");
        }


    };

    /**
     * 常见问题
     */
    private View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Consult_CommonQuestions");

            Intent intent = new Intent(context, FaqActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 咨询记录
     */
    private View.OnClickListener questionListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Consult_AskDoctorTeam");
            Intent intent = new Intent(context, QuestionListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Uses views assigned in initView, so it must run after it. The doctor area is half the screen
     * width tall, e.g. 1080 px wide gives 540 px.
     */
    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams doctorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2);
        doctorLayout.setLayoutParams(doctorParams);
        expertsText.setOnClickListener(expertsClickListener);
        askQuestionsLayout.setOnClickListener(questionListClickListener);
        problemText.setOnClickListener(faqClickListener);

    }

    private void initView() {
        expertsText = (TextView) findView(R.id.text_experts);
        problemText = (TextView) findView(R.id.text_problem);
        askQuestionLayout = (LinearLayout) findView(R.id.ll_ask_question);
        askQuestionsLayout = (LinearLayout) findView(R.id.ll_ask_questions);
        askQuestionIcon = (ImageView) findView(R.id.img_ask_question);
        askQuestionsIcon = (ImageView) findView(R.id.img_ask_questions);
        doctorLayout = (RelativeLayout) findView(R.id.rl_doc);
        askBadge = new BadgeView(getApplicationContext());
        replyBadge = new BadgeView(getApplicationContext());

        askQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // doctorInfo is set only by the loadDoctorTeam reply. Until it arrives, or when
                // the reply has no doctor, the toast is shown instead.
                if (doctorInfo != null && doctorInfo.getDoctorUid() != null) {
                    requestConsult(doctorInfo.getDoctorUid());
                } else {
                    ToastUtils.showToast(getApplicationContext(), "暂无主管医生信息");
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation);
        setTopTitle("咨询");
        initView();
        initLayout();
        loadDoctorTeam();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadCount();
    }


    @Override
    protected void onStart() {
        super.onStart();
        //注册一个广播接收者,当接收到这个对象时才执行操作,在此处写意图过滤器

        IntentFilter filter = new IntentFilter(MessageTypes.receiveMessage);

        // Registered in onStart and unregistered in onStop, so badges update only while visible.
        // Keep the pair matched: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * Prefers manageDoctor over diagnoseDoctor. If neither key is present, doctorInfo keeps its
     * previous value.
     */
    public void loadDoctorTeam() {
        DialogHelper2.showLoading(this);

        JSONObject object = new JSONObject();
        ApiClient.request(getApplicationContext(), object, "patient/doctor/team", 1, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                DialogHelper2.dismissLoading();
                try {
                    HttpResponse response = JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
                    if (response.getCode() == 200) {
                        // The payload comes from getDecryptDataStr and is parsed as a JSON object.
                        // A parse failure is caught below and leaves doctorInfo unchanged.
                        JSONObject jsonObject = new JSONObject(response.getDecryptDataStr());
                        if (jsonObject.has("manageDoctor")) {
                            JSONObject doctor = jsonObject.getJSONObject("manageDoctor");
                            doctorInfo = JsonUtils.fromJson2(doctor.toString(), MyDoctorInfoNew.class);
                        } else if (jsonObject.has("diagnoseDoctor")) {
                            JSONObject doctor = jsonObject.getJSONObject("diagnoseDoctor");
                            doctorInfo = JsonUtils.fromJson2(doctor.toString(), MyDoctorInfoNew.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The local chat badge is updated first, without waiting for the network. The server's reply
     * count then drives replyBadge.
     */
    public void refreshUnreadCount() {
        updateQuestionBadge();
        JSONObject object = new JSONObject();
        LoginInfo login=AccountManager.getInstance().getLoginInfo(getApplicationContext());
        try {
            object.put("dstPatientUid", login.getLoginPatientInfoRes().getPatientUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.request(getApplicationContext(), object, "patient/question/reply/unread/count", 1,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            HttpResponse response = JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
                            if (response.getCode() == 200) {
                                // The payload must be a bare integer. Anything else throws and is
                                // caught, leaving replyBadge as it was.
                                int count = Integer.parseInt(response.getDecryptDataStr());
                                if (count > 0) {
                                    replyBadge.setVisibility(View.VISIBLE);
                                    replyBadge.setTargetView(askQuestionsIcon);
                                    replyBadge.setBadgeCount(count);
                                    replyBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                                    replyBadge.setBadgeMargin(10, 0, 0, 10);
                                } else {
                                    replyBadge.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the stored chat unread count only; it makes no network call. A count of 0 or less
     * hides the badge.
     */
    public void updateQuestionBadge() {
        int count = AccountManager.getInstance().getChatUnreadCount(getApplicationContext());
        if (count > 0) {
            askBadge.setVisibility(View.VISIBLE);
            askBadge.setTargetView(askQuestionIcon);
            askBadge.setBadgeCount(count);
            askBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            askBadge.setBadgeMargin(10, 0, 0, 10);
        } else {
            askBadge.setVisibility(View.GONE);
        }
    }


    /**
     * Unchecked cast. A wrong T surfaces as a ClassCastException at the caller's assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void requestConsult(String doctorUid) {
        // Captured as final so the response callback can read it.
        final LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
        JSONObject object = new JSONObject();
        try {
            object.put("doctorUid", doctorUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogHelper.showLoading(this);
        ApiClient.request(getApplicationContext(), object, "patient/doctor_consult/request", 1, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    DialogHelper.hideLoading();
                    HttpResponse response = JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
                    if (response.getCode() == 200) {
                        JSONObject jsonObject = new JSONObject(response.getDecryptDataStr());
                        int acceptConsult = jsonObject.getInt("acceptConsult");
                        // acceptConsult 1 opens the chat. Any other value shows notAcceptReason if
                        // the reply has one, and otherwise does nothing.
                        if (acceptConsult == 1) {
                            LoginInfo.LoginPatientInfoRes patient = loginInfo.getLoginPatientInfoRes();
                            if (doctorInfo == null || patient == null) {
                                ToastUtils.showToast(getApplicationContext(), "暂无医生信息");
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), MConversationActivity.class);
                            // If MConversationActivity is already on the task stack, the
                            // activities above it are cleared and that instance is reused.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The chat target id is the IM user prefix followed by the doctor uid.
                            intent.putExtra("key_targetId",
                                    loginInfo.getRongyunImUserPrefix() + doctorInfo.getDoctorUid());
                            intent.putExtra("key_target_name", doctorInfo.getDoctorName());
                            if (doctorInfo.getPicturlUrl() != null) {
                                intent.putExtra("key_head_url", doctorInfo.getPicturlUrl());
                            }
                            // The chat screen receives the doctor as a MyDoctorInfo under
                            // "doctor", so fields are copied over from MyDoctorInfoNew.
                            MyDoctorInfo myContact = new MyDoctorInfo();
                            myContact.setDoctorName(doctorInfo.getDoctorName());
                            myContact.setDoctorUID(doctorInfo.getDoctorUid());
                            myContact.setHospitalName(doctorInfo.getHospitalName());
                            myContact.setIntroduce(doctorInfo.getIntroduce());
                            myContact.setPictureURL(doctorInfo.getPicturlUrl());
                            myContact.setTechnicalPostName(doctorInfo.getTechnicalPostName());
                            myContact.setSex(doctorInfo.getSex());
                            myContact.setSpecialty(doctorInfo.getSpecialty());
                            intent.putExtra("doctor", myContact);
                            if (patient != null) {
                                if (patient.getPictureUrl() != null) {
                                    intent.putExtra("key_user_head", patient.getPictureUrl());
                                }
                            }
                            // Both stored unread counts are reset to 0 just before the chat opens.
                            AccountManager.getInstance().saveUnreadCount(getApplicationContext(), 0, 0);
                            startActivity(intent);
                            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Consult_AskCompetentDoctor");
                        } else {
                            if (jsonObject.has("notAcceptReason")) {
                                String notAcceptReason = jsonObject.getString("notAcceptReason");
                                ToastUtils.showToast(getApplicationContext(), notAcceptReason);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
