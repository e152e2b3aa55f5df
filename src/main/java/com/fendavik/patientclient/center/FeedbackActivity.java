/*
 * Collects free-text feedback and posts it to the "feedback" endpoint, and shows a support phone
 * number that can be dialed after a confirmation dialog. onCreate inflates the layout, then
 * initView binds the views and the text watcher, then initData fills the phone text that initView
 * looked up. As the user types, the watcher arms or disarms the submit button. A tap goes through
 * onClick to submit, which checks the network and the content before submitFeedback sends the
 * request and closes the screen on a 200 code.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private MContainsEmojiEditText contentEdit;
    private Button submitButton;
    /**
     * Read from resources in initData, shown on screen, and reused with its dashes removed as the
     * number to dial.
     */
    private String phone;
    private TextView phoneText;
    private ImageView callPhoneIcon;

    public void initData() {
        setTopTitle("意见反馈");
        phone = getResources().getString(R.string.feedback_phone);
        phoneText.setText(phone);
    }

    public void initView() {
        phoneText=(TextView)findViewById(R.id.feedbackPhone);
        contentEdit = (MContainsEmojiEditText) findViewById(R.id.feedback_content);
        callPhoneIcon = (ImageView) findViewById(R.id.feedbackCallPhone);
        submitButton=(Button)findViewById(R.id.feedback_submit);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Arming depends on the trimmed text, so typing only spaces leaves the button gray
                // with no click listener, and onClick is never reached from it.
                if (s.toString().trim().length()>0) {
                    submitButton.setOnClickListener(FeedbackActivity.this);
                    submitButton.setBackgroundResource(R.drawable.btn_green_normal);
                } else {
                    submitButton.setOnClickListener(null);
                    submitButton.setBackgroundResource(R.drawable.btn_gray_normal);
                }
            }
                    @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });
        // onClick has branches only for the submit button and the phone icon, so a tap on the
        // editor matches neither and does nothing there.
        contentEdit.setOnClickListener(this);
        callPhoneIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            submit();
        } else if (v.getId() == R.id.feedbackCallPhone) {
            DialogHelper.showDoubleDialogWithTip(this, phone, new String[]{"拨号", "取消"},
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Dashes are stripped before building the tel: URI, e.g. a value
                            // "12-34" becomes "tel:1234".
                            intent.setData(Uri.parse("tel:" + phone.replaceAll("-", "")));
                            startActivity(intent);
                        }
                    }, null, true);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    public void submitFeedback(String content) {
        JSONObject data = new JSONObject();

        try {
            data.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button stays unclickable until a response arrives, so repeated taps cannot send the
        // same feedback again while the request is in flight.
        submitButton.setClickable(false);
        DialogHelper.showLoading(this,"正在提交反馈，请稍后！");
        ApiClient.postWithModeNoError(this, data, "feedback", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
            // Only a 200 code clears the text, shows the success string and finishes. Any other
            // code just drops the loading dialog and re-enables the button so the user can retry.
            if(data.optInt("code")==200){

                contentEdit.setText("");
                ToastUtils.showToast(FeedbackActivity.this, getResources().getString(R.string.feedback_question6));
                FeedbackActivity.this.finish();
                }
                DialogHelper.hideLoading();
                submitButton.setClickable(true);
            }
        });

    }

    /**
     * 获取数据，如果联网时则提交反馈
     */
    public void submit() {
        if (ApiClient.isNetworkUnavailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
            return;
        }
        // Unlike the text watcher, this check does not trim, so it only rejects a fully empty
        // string.
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            KeyboardUtil.hideSoftInput(this);
            submitFeedback(content);
        } else {
            ToastUtils.showToast(getApplicationContext(),"请输入您的反馈！");
        }



    }

}
