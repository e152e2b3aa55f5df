package com.fendavik.patientclient.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONObject;

/**
 * Lets the logged-in patient write a question of 2 to 200 characters (after trimming) and post it.
 */
public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {


    private MContainsEmojiEditText contentEdit;
    private Button submitButton;
    private TextView demoQuestionView;
    private TextView countView;


    public void initData() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // The counter updates only up to 200, e.g. "57/200". Past 200 the extra text is
                // cut off, which brings the counter back to "200/200".
                int length = edit.length();
                if (length <= 200) {
                    countView.setText(length + "/200");
                } else {
                    edit.delete(200, length);
                }
            }
        });

    }


    public void initView() {
        demoQuestionView = (TextView) findViewById(R.id.showDemoQuestion);
        contentEdit = (MContainsEmojiEditText) findViewById(R.id.askQuestionContent);
        submitButton = (Button) findViewById(R.id.askQuestionSubmit);
        countView = (TextView) findViewById(R.id.showAskQuestionCounts);

        submitButton.setOnClickListener(this);
        demoQuestionView.setOnClickListener(this);
        // Clicks on the edit field fall through to the default case and do nothing.
        contentEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.askQuestionSubmit:
                KeyboardUtil.hideKeyboard(this);
                checkAndSubmit();
                break;
            case R.id.showDemoQuestion:
                Intent intent = new Intent(this, QuestionFormatActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        setTopTitle("问问题");
        // initView must run first, because initData uses contentEdit and countView, which initView
        // assigns.
        initView();
        initData();
    }

    public void submitQuestion(String content) {
        // When offline it returns before the button is disabled, so the user can retry.
        if (ApiClient.isNetworkUnavailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext()
                    .getString(R.string.off_line_cation));
            return;
        }

        // If building the body fails, the request still goes out with whatever fields were already
        // put.
        JSONObject object = new JSONObject();
        try {
            object.put("dstPatientUID",
                    AccountManager.getInstance().getLoginInfo(this).getLoginPatientInfoRes().getPatientUid());
            object.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Disabled to block duplicate submits while the request is pending. Any reply or error
        // enables it again.
        submitButton.setClickable(false);

        DialogHelper.showLoading(this, "正在提交您的问题，请稍后！");
        ApiClient.request(this, object, "patient/question/ask",
                1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optInt("code") == 200) {
                            ToastUtils.showToast(getApplicationContext(), "提交成功");
                            setResult(RESULT_OK);
                            finish();
                            submitButton.setClickable(true);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "提交失败");
                            submitButton.setClickable(true);
                        }

                        DialogHelper.hideLoading();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.e("error", arg0.toString());
                        submitButton.setClickable(true);
                        DialogHelper.hideLoading();
                    }
                });
    }

    public void checkAndSubmit() {
        String content = contentEdit.getText().toString().trim();
        // Length is checked after trimming, so whitespace-only or single-character input is
        // rejected here.
        if (content.length() < 2) {
            ToastUtils.showToast(getApplicationContext(), "问题长度不少于2位");
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            submitQuestion(content);
        } else {
            ToastUtils.showToast(this, "请输入您的问题");
        }
    }


}
