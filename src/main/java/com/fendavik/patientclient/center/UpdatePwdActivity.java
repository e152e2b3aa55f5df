/*
 * Lets a logged-in user change their password. checkAndSubmit reads the three fields, validates
 * them and stops at the first failure with a message. Only then does it call modifyPassword, which
 * encodes both passwords and posts them. On a 200 code the stored account is updated and saved,
 * and a popup leads to logout and the login flow. Any other code shows the server's msg if there
 * is one.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.StringCoder;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener
{
    private Button submitButton ;
    private EditText newPwdInput,oldPwdInput,confirmPwdInput;

    /**
     * Encodes both passwords with StringCoder into a JSON body and posts it to the password-modify
     * path with a loading dialog shown. If building the JSON throws, the exception is printed and
     * the request is still sent.
     */
    public void modifyPassword(String oldpwd,final String newpwd) {
        JSONObject param = new JSONObject();
        try
        {
            param.put("oldPassword", StringCoder.encode(oldpwd));
            param.put("newPassword", StringCoder.encode(newpwd));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        DialogHelper.showLoading(this, "");
        RequestSender.request(this, param, "patient/password/modify", 1,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Only code 200 counts as success. Every other code falls through to
                        // showing the server message.
                        if (response.optInt("code") == 200) {
                            ApiClient.getAccount().setSalt(newpwd);
                            ApiClient.saveAccount(getApplicationContext(), ApiClient.getAccount());

                            DialogHelper2.showSingleButtonPopup(UpdatePwdActivity.this, "", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After the user confirms the popup, the account is logged out
                                    // and the task cleared. MainActivity is then started, the
                                    // login flow is opened through gotoLogin, and this screen
                                    // finishes.
                                    AccountManager.getInstance().logoutAndClearTask(UpdatePwdActivity.this);

                                    Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent2);

                                    gotoLogin();

                                    finish();
                                }
                            });
                        }
                        else
                        {
                            // A non-200 response with an empty or missing msg shows no toast, so
                            // the user sees only the loading dialog closing.
                            if(!TextUtils.isEmpty(response.optString("msg")))
                                ToastUtils.showToast(getApplicationContext(), response.optString("msg"));
                        }

                        // The loading dialog is hidden on every parsed response, success or not.
                        DialogHelper.hideLoading();
                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or parse errors are logged and their text is shown as a toast.
                        Log.e("information-error",  error.toString());
                        ToastUtils.showToast(getApplicationContext(), error.toString());
                    }
                });
    }
    /**
     * Every field must first pass InputUtils.checkPassword, which is checked in the order current,
     * new, confirm. After that come the cross-field rules: the new password must differ from the
     * current one and must equal the confirmation. The keyboard is hidden only when all checks
     * pass, right before the request.
     */
    public void checkAndSubmit()
    {
        String nowP=this.oldPwdInput.getText().toString();
        String newPwd=this.newPwdInput.getText().toString();
        String confirmPwd=this.confirmPwdInput.getText().toString();
        if(!InputUtils.checkPassword(getApplicationContext(), nowP))
            return;

        if(!InputUtils.checkPassword(getApplicationContext(), newPwd))
            return;

        if(!InputUtils.checkPassword(getApplicationContext(), confirmPwd))
            return;

        // Comparison is an exact String.equals, so values differing only in case or whitespace
        // count as different.
        if(nowP.equals(newPwd))
        {
            ToastUtils.showToast(getApplicationContext(), "新密码不能和原密码相同");
            return;
        }

        if(!confirmPwd.equals(newPwd))
        {
            ToastUtils.showToast(getApplicationContext(), "两次密码输入不相同");
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        modifyPassword(nowP,newPwd);
    }

    /**
     * Maps the current, new and confirm inputs to their layout ids and makes the submit button the
     * only clickable view.
     */
    public void initView()
    {
        oldPwdInput=(EditText)findViewById(R.id.doctorBeforePwd);
        newPwdInput=(EditText)findViewById(R.id.doctorNowPwd);
        confirmPwdInput=(EditText)findViewById(R.id.doctorCheckPwd);
        submitButton=(Button)findViewById(R.id.doctorPwdSubmit);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.doctorPwdSubmit:
                checkAndSubmit();

                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be inflated before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_patien);
        setTopTitle("");
        initView();
    }
}
