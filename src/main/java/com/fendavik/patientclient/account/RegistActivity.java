/*
 * Registers a new patient account: it requests an SMS code for the phone, checks the form, posts
 * the registration and, on success, logs straight in. A 60-second countdown timer locks the
 * get-code button after a request. Both failure paths of sendVerifyCode cancel the timer and call
 * onFinish so the button is restored at once. On a 200 result from patient/register, register
 * calls AccountManager.loginEncoded with the entered password, then openRegisterPage with the
 * login message string.
 */
package com.fendavik.patientclient.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.center.AboutUsActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.StringCoder;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private MContainsEmojiEditText passwordEdit;
	private EditText codeEdit;
	private Button submitButton;
	private CheckBox termsCheckBox;
	private TextView serviceDocText;
	private Button getCodeButton;
	/**
	 * Optional; its text is sent as field "i" only when non-empty.
	 */
	private EditText invitationCodeEdit;

	public void initView() {
		serviceDocText = (TextView) findViewById(R.id.ShowServiceDocumentForDoctor);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		passwordEdit = (MContainsEmojiEditText) findViewById(R.id.edit_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		termsCheckBox = (CheckBox) findViewById(R.id.cb_terms);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		invitationCodeEdit = (EditText) findViewById(R.id.edit_invitation_code);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		serviceDocText.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the phone number empties the code field, so a code received for the
				// old number is not submitted with the new one.
				codeEdit.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ShowServiceDocumentForDoctor:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AboutUsActivity.class);
			intent.putExtra("viewType", 1002);
			startActivity(intent);
			break;
		case R.id.btn_get_code:
			String phone = phoneEdit.getText().toString();
			if(!InputUtils.checkPhone(getApplicationContext(),phone))
				return;
			// The network check runs after phone validation; when offline, neither the request nor
			// the timer starts.
			if(ApiClient.isNetworkUnavailable(getApplicationContext())){
				ToastUtils.showToast(getApplicationContext(),getApplicationContext().getString(R.string.off_line_cation));
				return;
			}
			sendVerifyCode(phone);
			// The timer starts as soon as the request is queued, before any response arrives; a
			// failed response resets it.
			codeCountDownTimer.start();
			getCodeButton.setTextColor(getResources().getColor(R.color.register_btn_color));
			break;
		case R.id.btn_submit:
			KeyboardUtil.hideKeyboard(this);
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs 60000 ms, ticking every 1000 ms. The label is the whole seconds left, so 42500 ms left
	 * shows 42. Each tick also keeps the button unclickable.
	 */
	private CountDownTimer codeCountDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long l) {
			getCodeButton.setText(l/1000+"秒后重试");
			getCodeButton.setClickable(false);
		}

		@Override
		public void onFinish() {
			// Also called directly after cancel() on failure, to restore the label, the green
			// color and clickability without waiting.
			getCodeButton.setText("获取验证码");
			getCodeButton.setTextColor(getResources().getColor(R.color.green));
			getCodeButton.setClickable(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setTopTitle("注册");
		initView();
	}

	//发送短信验证码
	public void sendVerifyCode(String phone){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phoneNo",phone);
			jsonObject.put("type",3);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.postWithModeDefault(this,jsonObject,"verifycode/sms" ,3,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("response",response.toString());
				try {
					// On 200 only a toast is shown and the timer keeps running, so the button
					// stays locked until the countdown ends.
					int code = ApiClient.getCode(getApplicationContext(),response);
					String msg = response.optString("msg");
					if(code == 200){
						ToastUtils.showToast(getApplicationContext(), "短信验证码已发送");
						return;
					}else{
						ToastUtils.showToast(RegistActivity.this, msg);
						codeCountDownTimer.cancel();
						codeCountDownTimer.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The failure toast appears only while the network is available, but the timer is
				// reset in either case.
				if(!ApiClient.isNetworkUnavailable(getApplicationContext())){
				    ToastUtils.showToast(getApplicationContext(),"验证码发送失败");
				}
				codeCountDownTimer.cancel();
				codeCountDownTimer.onFinish();
			}
		});

	}

	/**
	 * 注册
	 */
	public void register() {
		// Checks run in this order: network, phone, password, minimum length, code and terms. The
		// first failure shows a toast and stops the registration.
		if(ApiClient.isNetworkUnavailable(getApplicationContext())){
			ToastUtils.showToast(getApplicationContext(),getApplicationContext().getString(R.string.off_line_cation));
			return;
		}
		final String phone = phoneEdit.getText().toString();
		if(!InputUtils.checkPhone(getApplicationContext(),phone))
			return;

		final String password = passwordEdit.getText().toString();
		if(!InputUtils.checkPassword(getApplicationContext(),password))
			return;
		// A password from 1 to 5 characters is rejected; for example, "abc12" has length 5. An
		// empty password is not caught by this check.
		if(password.length()>0&&password.length()<6){
			ToastUtils.showToast(getApplicationContext(),"请输入6位以上的密码");
			return;
		}
		String code = codeEdit.getText().toString();
		// Only the trimmed length is checked, so " 1234 " passes.
		if(TextUtils.isEmpty(code) || code.trim().length() != 4) {
			ToastUtils.showToast(getApplicationContext(),"请输入四位数字验证码");
			return;
		}
		if (!termsCheckBox.isChecked()) {
			ToastUtils.showToast(this, "请先阅读隐私协议和服务条款");
			return;
		}
		final String invitationCode = invitationCodeEdit.getText().toString();
		// The account's client type is set to "2" before the request is built.
		ApiClient.getAccount().setClientType("2");

		final JSONObject jsonObject = new JSONObject();
		try {
			// Body fields: c is the phone, s the code, i the optional invitation code, p the
			// password passed through StringCoder.encode, and t the registration source forwarded
			// from LoginActivity.
			jsonObject.put("c", phone);
			jsonObject.put("s", code);

			if(!TextUtils.isEmpty(invitationCode))
				jsonObject.put("i",invitationCode);

			String newPwd = StringCoder.encode(password);
			jsonObject.put("p", newPwd);

			//注册来源渠道
			if(getIntent().hasExtra("registSource")) {
				jsonObject.put("t", getIntent().getStringExtra("registSource"));
			}

		} catch (JSONException e) {
			// A JSON error is only logged; the request is still sent with whatever fields were
			// added.
			Log.i("response",e.getMessage());
		}
		DialogHelper2.showLoadingMessage(RegistActivity.this, "正在注册...");

		ApiClient.postWithModeDefault(this,jsonObject,"patient/register" ,2,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				DialogHelper2.dismissLoading();

				try {
					int code = ApiClient.getCode(getApplicationContext(),response);
					if(code == 200){
						// After a 200 result, login follows at once with the plain password and
						// the flag set to true. The 300 and 400 handlers are empty, so a failed
						// login after registration shows nothing.
						AccountManager.getInstance().loginEncoded(RegistActivity.this,phone,password,true, new MessageHandler() {
							@Override
							public void onReceive200(Message msg) {
								DialogHelper.hideLoading();
								ToastUtils.showToast(getApplicationContext(),"恭喜！注册成功");

								AccountManager.getInstance().openRegisterPage(RegistActivity.this, (String) msg.obj, true);
							}

							@Override
							public void onReceive300(Message msg) {

							}

							@Override
							public void onReceive400(Message msg) {

							}
						});
					}else{
						// A non-200 result shows the server's message in a one-button popup.
						String msg = ApiClient.getMessage(getApplicationContext(),response);
						DialogHelper2.showSingleButtonPopup(RegistActivity.this,msg,"确定",null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper2.dismissLoading();
				// On a request error, the offline message appears when there is no network;
				// otherwise a generic failure toast is shown.
				if(ApiClient.isNetworkUnavailable(getApplicationContext())){
					ToastUtils.showToast(getApplicationContext(),getApplicationContext().getString(R.string.off_line_cation));
				}else{
					ToastUtils.showToast(getApplicationContext(),"注册失败");
				}
			}
		});
	}
}
