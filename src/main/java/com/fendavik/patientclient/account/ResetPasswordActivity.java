/*
 * Lets a user reset a password by phone: it requests an SMS verification code, then submits the
 * phone, code and new password to the server. One click listener routes both buttons. The code
 * button validates the phone and the network, sends the code request and starts a 60-second
 * countdown that keeps the button inert. The request's failure paths cancel the countdown and call
 * onFinish to restore the button. Editing the phone clears the code field. Submission checks each
 * field in turn, and on success shows a popup whose button sets a result, opens login and
 * finishes.
 */
package com.fendavik.patientclient.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.StringCoder;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private EditText passwordInput;
    private Button submitButton;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String phone;
            switch (v.getId()) {
            case R.id.btn_get_code:
                phone = phoneInput.getText().toString();
                // A failed phone check returns before the network check, so no request is sent and
                // the countdown is not started.
                if (!InputUtils.checkPhone(getApplicationContext(), phone)) return;
                if (ApiClient.isNetworkUnavailable(getApplicationContext())) {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
                    return;
                } else {
                    requestVerifyCode();
                    // The countdown starts as soon as the request is queued, not when the reply
                    // arrives, so the button is locked at once; the response and error handlers in
                    // requestVerifyCode undo this when the code is not sent.
                    countDownTimer.start();
                    getCodeButton.setTextColor(getResources().getColor(R.color.register_btn_color));
                }
                break;
            case R.id.btn_submit:
                // The keyboard is hidden before submitPasswordReset runs its checks and request.
                KeyboardUtil.hideSoftKeyboard(ResetPasswordActivity.this);
                submitPasswordReset();
                break;
            }

        }

    };
    /**
     * Runs for 60000 ms and ticks every 1000 ms; onTick floors the remaining time to whole
     * seconds, so 59,400 ms left shows 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重试");
            // Clickability is reset on every tick, so the button stays inert for the whole run.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.green));
        }
    };

    public void initView() {
        setTopTitle("重置密码");

        phoneInput = (EditText) findViewById(R.id.edit_phone);
        codeInput = (EditText) findViewById(R.id.edit_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        passwordInput = (EditText) findViewById(R.id.edit_password);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        // Any change to the phone number clears the code field, so a code fetched for one number
        // is not submitted with another.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initView();
    }
    /**
     * Checks the phone again, then posts phoneNo with a fixed type value; the caller has already
     * started the countdown.
     */
    public void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        if (!InputUtils.checkPhone(getApplicationContext(), phone)) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("phoneNo", phone);
            param.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postWithModeDefault(ResetPasswordActivity.this, param, "verifycode/sms", 3, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("获取验证码", response.toString());
                try {
                    // getCode can throw JSONException, which is caught below and leaves the
                    // countdown running.
                    int code = ApiClient.getCode(getApplicationContext(), response);
                    String msg = response.optString("msg");
                    // A 200 code means the SMS was sent; any other code shows the server's msg and
                    // resets the button.
                    if (code == 200) {
                        ToastUtils.showToast(getApplicationContext(), "短信验证码已发送");
                    } else {
                        ToastUtils.showToast(ResetPasswordActivity.this, msg);
                        // cancel stops the ticks but does not itself call onFinish, so onFinish is
                        // invoked next to restore the button right away.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast appears only while the network is available; when offline the
                // error is not toasted here, but the button is still reset.
                if (!ApiClient.isNetworkUnavailable(getApplicationContext())) {
                    ToastUtils.showToast(getApplicationContext(), "验证码发送失败");
                }
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    /**
     * Validates in order: phone, non-empty code, checkPassword, minimum length, then network; the
     * first failing check returns and nothing is sent.
     */
    public void submitPasswordReset() {
        String phone = phoneInput.getText().toString();
        if (!InputUtils.checkPhone(getApplicationContext(), phone)) return;
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getApplicationContext(), "请输入验证码");
            return;
        }
        String password = passwordInput.getText().toString();
        if (!InputUtils.checkPassword(getApplicationContext(), password)) return;
        // Rejects passwords of one to five characters, for example "abc12" with length 5; an empty
        // password is left to checkPassword.
        if (password.length() > 0 && password.length() < 6) {
            ToastUtils.showToast(getApplicationContext(), "请输入6位以上的密码");
            return;
        }

        if (ApiClient.isNetworkUnavailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
            return;
        } else {

            JSONObject obj = new JSONObject();
            try {
                obj.put("c", phone);
                obj.put("s", code);
                // The password is passed through StringCoder.encode twice before it is placed
                // under key p, with the phone under c and the code under s.
                obj.put("p", StringCoder.encode(StringCoder.encode(password)));
            } catch (JSONException e) {
                Log.i("response", e.getMessage());
            }
            // The loading dialog opened here is closed in the response handler after either the
            // success or the failure branch.
            DialogHelper.showLoading(this, "正在修改...");
            ApiClient.postWithModeNoError(this, obj, "patient/password/reset", 2, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int code = ApiClient.getCode(getApplicationContext(), response);
                        if (code == 200) {
                            // The popup's button sets result code 1025, opens the login screen and
                            // finishes this activity.
                            DialogHelper2.showSingleButtonPopup(ResetPasswordActivity.this, "重置密码成功,请使用新密码登录", "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    setResult(1025);
                                    gotoLogin();
                                    finish();
                                }
                            });

                        } else {
                            ToastUtils.showToast(getApplicationContext(), ApiClient.getMessage(getApplicationContext(), response));
                        }
                        DialogHelper.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
