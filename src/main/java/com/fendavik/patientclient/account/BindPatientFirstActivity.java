/*
 * Collects the data for one of four patient-binding methods and posts it to the v4.4/patient/bind
 * endpoint: phone plus SMS code, name plus ID card, name plus medical number, or name plus
 * radiation number. The chosen method lives in currentTab. It is set from the key_first_tab extra
 * at start and changed by the tab buttons or the failure dialog. updateTabs redraws the form from
 * it, and the top-right handler reads it to decide which fields to check. Each bind* method builds
 * a JSON body with its own type and hands it to requestBind. requestBind sends a successful reply
 * to a single-patient or a multi-patient screen, and a 545 result from those screens is passed up
 * as 529.
 */
package com.fendavik.patientclient.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.entity.PatientInfoToken;
import com.fendavik.patientclient.util.DialogHelper;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.ToastUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPatientFirstActivity extends BaseActivity {
	private Button tabPhoneButton;
	private Button tabIdcardButton;
	private Button tabMedicalButton;
	private Button tabRadiationButton;
	private View phoneValidateView;
	private View idcardValidateView;
	private View medicalValidateView;
	private View radiationValidateView;
	private LinearLayout phoneLayout;
	private LinearLayout idcardLayout;
	private LinearLayout medicalLayout;
	private LinearLayout radiationLayout;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button getCodeButton;
	private EditText idcardNameEdit;
	private EditText medicalNameEdit;
	private EditText radiationNameEdit;
	private EditText medicalNumberEdit;
	private EditText idcardNumberEdit;
	private EditText radiationNumberEdit;
	
	/**
	 * 0 is phone, 1 ID card, 2 medical number and 3 radiation number; updateTabs draws any other
	 * value as 3.
	 */
	private int currentTab = 0;
	private String bindFailText = "绑定失败";
	private String changeMethodText = "更换绑定方式";
	private String skipText = "跳过";
	
	/**
	 * Every lookup reads the inflated layout, so this must follow setContentView. It ends by
	 * drawing the tab the caller asked for, which is phone when the extra is absent.
	 */
	public void initView() {
		btn_top_right.setText("下一步");
		btn_top_right.setVisibility(View.VISIBLE);
		tabPhoneButton = (Button) findViewById(R.id.btn_phone_validate);
		tabIdcardButton = (Button) findViewById(R.id.btn_idcard_validate);
		tabMedicalButton = (Button) findViewById(R.id.btn_medical_validate);
		tabRadiationButton = (Button) findViewById(R.id.btn_radiation_validate);
		phoneValidateView = findViewById(R.id.view_phone_validate);
		idcardValidateView = findViewById(R.id.view_idcard_validate);
		medicalValidateView = findViewById(R.id.view_medical_validate);
		radiationValidateView = findViewById(R.id.view_radiation_validate);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_patient_phone);
		idcardLayout = (LinearLayout) findViewById(R.id.ll_patient_iccard);
		medicalLayout = (LinearLayout) findViewById(R.id.ll_patient_medical);
		radiationLayout = (LinearLayout) findViewById(R.id.ll_patient_radiation);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		idcardNameEdit = (EditText) findViewById(R.id.edit_name_iccard);
		medicalNameEdit = (EditText) findViewById(R.id.edit_name_medical);
		radiationNameEdit = (EditText) findViewById(R.id.edit_name_radiation);
		medicalNumberEdit = (EditText) findViewById(R.id.edit_medical);
		idcardNumberEdit = (EditText) findViewById(R.id.edit_iccard);
		radiationNumberEdit = (EditText) findViewById(R.id.edit_radiation);

		currentTab = getIntent().getIntExtra("key_first_tab", 0);
		updateTabs(currentTab);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: 545 from a follow-up screen becomes 529, which
		// BindPatientActivity in turn maps to 513.
		if (resultCode == 545){
			setResult(529);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_patient);
		setTopTitle("绑定用户");
		// initView must come before both register calls, because they attach listeners to the
		// views it looks up.
		initView();
		registerListeners();
		registerTabListeners();
	}

	private void registerListeners() {
		getCodeButton.setOnClickListener(nextClickListener);
		btn_top_right.setOnClickListener(nextClickListener);
		
		// Any edit to the phone number clears the code field, so a code requested for one number
		// is not submitted with another.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				codeEdit.setText("");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Android applies the filters in array order, so the 18-character cap runs before
		// idCardFilter checks the characters.
		idcardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18),idCardFilter});
	}

	/**
	 * Shared by the get-code button and the top-right button. It branches on view id and does
	 * nothing for ids it does not list.
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId){
				case R.id.btn_get_code : {
					if (ApiClient.isNetworkUnavailable(getApplicationContext())){
						ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
						return;
					}
					String phone = phoneEdit.getText().toString();
					if(!InputUtils.checkPhone(getApplicationContext(), phone)){
						return;
					}
					// The countdown starts as soon as the request is sent, before any reply. The
					// response handlers cancel and reset it when sending fails.
					sendSmsCode(phone);
					codeCountDownTimer.start();
					getCodeButton.setTextColor(getResources().getColor(R.color.register_btn_color));
					break;
				}
				case R.id.btn_right :
					// Drops the tap when InputUtils reports that the click interval has not yet
					// passed.
					if(!InputUtils.isClickIntervalPassed()){
						return;
					}
					switch (currentTab){
						case 0 :
							// The phone tab checks a valid number, then a non-empty code, then
							// network availability. The first failure shows a toast and stops.
							String phone = phoneEdit.getText().toString();
							Log.d("TAG123","phone="+phone);
							if(!InputUtils.checkPhone(getApplicationContext(), phone)){
								return;
							}
							String code = codeEdit.getText().toString();
							if(TextUtils.isEmpty(code)){
								ToastUtils.showToast(getApplicationContext(), "请输入验证码");
								return;
							}
							if (ApiClient.isNetworkUnavailable(getApplicationContext())){
								ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
								return;
							}
							bindBySms(phone, code, "v4.4/patient/bind");
							break;
						case 1 :
							// The ID-card, medical and radiation tabs each require a non-empty
							// name and a non-empty number before calling their bind method.
							if(TextUtils.isEmpty(idcardNameEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入姓名");
								return;
							}
							if(TextUtils.isEmpty(idcardNumberEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入身份证");
								return;
							}
							bindByIdCard(idcardNameEdit.getText().toString(), idcardNumberEdit.getText().toString(), "v4.4/patient/bind");
							break;
						case 2 :
							if(TextUtils.isEmpty(medicalNameEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入姓名");
								return;
							}
							if(TextUtils.isEmpty(medicalNumberEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入病历号");
								return;
							}
							bindByInPatientNumber(medicalNameEdit.getText().toString(), medicalNumberEdit.getText().toString(), "v4.4/patient/bind");
							break;
						case 3 :
							if(TextUtils.isEmpty(radiationNameEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入姓名");
								return;
							}
							if(TextUtils.isEmpty(radiationNumberEdit.getText())){
								ToastUtils.showToast(getApplicationContext(), "请输入放疗号");
								return;
							}
							bindByStudyNumber(radiationNameEdit.getText().toString(), radiationNumberEdit.getText().toString(), "v4.4/patient/bind");
							break;
					}
					break;
			}
		}
	};

	private void registerTabListeners() {
		tabPhoneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 0;
				updateTabs(currentTab);
			}
		});
		
		tabIdcardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 1;
				updateTabs(currentTab);
			}
		});
		
		tabMedicalButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 2;
				updateTabs(currentTab);
			}
		});
		
		tabRadiationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 3;
				updateTabs(currentTab);
			}
		});
	}

	/**
	 * 显示绑定失败的dialog
	 */
	public void showBindFailDialog(){
		// The first listener moves to the next method and the second goes back to the main screen.
		// The trailing false is passed through to DialogHelper.
		DialogHelper.showOkCancelDialog(this, bindFailText, changeMethodText,
				skipText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cycles to the next method with wrap-around. For example, tab 2 goes to
						// 3, and tab 3 goes to (3 + 1) % 4 = 0, the phone tab.
						currentTab = (currentTab + 1) % 4;
						updateTabs(currentTab);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						returnToMain();
					}
				}, false);
	}

	public void returnToMain() {
		// Clears the task through MApplication before opening MainActivity, then closes this
		// screen.
		MApplication.clearTask(this);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * 验证码倒计时
	 */
	private CountDownTimer codeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The timer runs 60 s with 1 s ticks, and integer division shows whole seconds left,
			// so 42,300 ms displays 42. Setting the button unclickable on every tick keeps it
			// disabled for the whole countdown.
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后重试");
			getCodeButton.setClickable(false);
		}

		@Override
		public void onFinish() {
			// 倒计时完成
			getCodeButton.setText("获取验证码");
			// Send failures call onFinish directly after cancel, because cancel alone does not
			// call it. This block is therefore what restores the button in both the normal and the
			// failure case.
			getCodeButton.setClickable(true);
			getCodeButton.setTextColor(getResources().getColor(R.color.green));
		}
	};

	/**
	 * Hides all four input layouts and underline views and resets every tab colour first, then
	 * shows and highlights only the selected one. The default branch covers 3 and any out-of-range
	 * value.
	 */
	public void updateTabs(int tab){
		phoneLayout.setVisibility(View.GONE);
		idcardLayout.setVisibility(View.GONE);
		medicalLayout.setVisibility(View.GONE);
		radiationLayout.setVisibility(View.GONE);
		phoneValidateView.setVisibility(View.INVISIBLE);
		idcardValidateView.setVisibility(View.INVISIBLE);
		medicalValidateView.setVisibility(View.INVISIBLE);
		radiationValidateView.setVisibility(View.INVISIBLE);
		tabPhoneButton.setTextColor(Color.parseColor("#252526"));
		tabIdcardButton.setTextColor(Color.parseColor("#252526"));
		tabMedicalButton.setTextColor(Color.parseColor("#252526"));
		tabRadiationButton.setTextColor(Color.parseColor("#252526"));
		switch (tab){
			case 0 :
				phoneLayout.setVisibility(View.VISIBLE);
				phoneValidateView.setVisibility(View.VISIBLE);
				tabPhoneButton.setTextColor(Color.parseColor("#61da83"));
				break;
			case 1 :
				idcardLayout.setVisibility(View.VISIBLE);
				idcardValidateView.setVisibility(View.VISIBLE);
				tabIdcardButton.setTextColor(Color.parseColor("#61da83"));
				break;
			case 2 :
				medicalLayout.setVisibility(View.VISIBLE);
				medicalValidateView.setVisibility(View.VISIBLE);
				tabMedicalButton.setTextColor(Color.parseColor("#61da83"));
				break;
			default :
				radiationLayout.setVisibility(View.VISIBLE);
				radiationValidateView.setVisibility(View.VISIBLE);
				tabRadiationButton.setTextColor(Color.parseColor("#61da83"));
				break;
		}
	}

	private String[] validChars = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "x", "X"};
	/**
	 * Fixed-size list view over validChars, used only for the contains checks in idCardFilter.
	 */
	final List<String> validCharList = Arrays.asList(validChars);

	/**
	 * Returning "" drops the whole inserted text and returning null keeps it. Input is dropped if
	 * any character is not a digit or x/X, or if it holds x/X while the field already has fewer
	 * than 17 characters. With 10 digits typed, X is dropped; with 17 digits, X is accepted as the
	 * 18th. Pasting "12a" is dropped entirely because of the "a".
	 */
	InputFilter idCardFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = 0; i <source.toString().length() ; i++) {
				if (!validCharList.contains(String.valueOf(source.charAt(i)))) return "";
				if (idcardNumberEdit.getText().toString().length()<17){
					//身份证只有最后一位可以是X
					if("x".equals(String.valueOf(source.charAt(i)))||"X".equals(String.valueOf(source.charAt(i)))){
						return "";}
				}
			}
			return null;
		}
	};

	public void bindByInPatientNumber(final String name, final String medicalNumber, String
			url){
		final JSONObject params = new JSONObject();
		try {
			// type 3 marks a medical-number bind. A JSONException from put is only logged, and the
			// request is still sent.
			params.put("type", 3);
			params.put("patientName", name);
			params.put("inPatientNumber", medicalNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBind(params, url);
	}

	public void bindByStudyNumber(final String name, final String radiationNumber, String url){
		final JSONObject params = new JSONObject();
		try {
			// type 4 marks a radiation (study) number bind. It is sent to the same url as the
			// other methods.
			params.put("type", 4);
			params.put("patientName", name);
			params.put("studyNumber", radiationNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBind(params, url);
	}

	public void bindBySms(String phone, String smsCode, String url){
		final JSONObject params = new JSONObject();
		try {
			// type 1 marks an SMS bind. The code is sent together with the phone number it was
			// requested for.
			params.put("type", 1);
			params.put("smsCode", smsCode);
			params.put("phoneNo", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBind(params, url);
	}

	/**
	 * Posts the phone number with type 5 to verifycode/sms, with mode 3. On success only a toast
	 * appears; otherwise the countdown is stopped and reset so the user can ask again.
	 */
	public void sendSmsCode(String phone) {
		JSONObject params = new JSONObject();
		try {
			params.put("phoneNo", phone);
			params.put("type",5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeDefault(this, params, "verifycode/sms", 3,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("response", jsonObject.toString()+"");
						try {
							int code = ApiClient.getCode(getApplicationContext(), jsonObject);
							jsonObject.getString("msg");
							if (code == 200) {
								ToastUtils.showToast(getApplicationContext(), "短信验证码已发送");
							} else {
								codeCountDownTimer.cancel();
								codeCountDownTimer.onFinish();
								// Codes 2043, 4002 and 4003 show the server's msg as a toast.
								// 2009, 2049 and every other unlisted code open the failure
								// dialog.
								if (code == 2009
										|| code == 2049) {
									showBindFailDialog();
								}else if(code == 2043
										|| code == 4002 || code == 4003){
									ToastUtils.showToast(getApplicationContext(), jsonObject.optString("msg"));
								} else {
									showBindFailDialog();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Shows the failure toast only when the network is reported available. The
						// countdown is reset in every case.
						if (!ApiClient
								.isNetworkUnavailable(getApplicationContext())) {
							ToastUtils
									.showToast(getApplicationContext(), "验证码发送失败");
						}
						codeCountDownTimer.cancel();
						codeCountDownTimer.onFinish();
					}
				});
	}

	public void bindByIdCard(final String patientName, final String idNumber, String
			url){
		JSONObject params = new JSONObject();
		try {
			// type 2 marks an ID-card bind. The number has already passed the length cap and
			// idCardFilter at input time.
			params.put("type", 2);
			params.put("patientName", patientName);
			params.put("idNumber", idNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBind(params, url);
	}

	/**
	 * Shows a loading dialog, posts params with mode 1 and handles the reply. The dismissal at the
	 * top of onResponse matters because the no-patient and one-patient branches return before the
	 * closing dismiss.
	 */
	public void requestBind(JSONObject params, String url){
		DialogHelper2.showLoading(this);
		ApiClient.postWithModeNoError(this, params, url, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				DialogHelper2.dismissLoading();
				try {
					if (jsonObject.has("msg")){
						Log.i("绑定-->>>",jsonObject.getString("msg"));
					}
					int code = ApiClient.getCode(getApplicationContext(), jsonObject);
					if(code ==200){
						//绑定成功
						PatientInfoToken patientInfoToken = EntityParser.parsePatientInfoToken(jsonObject);
						String token = patientInfoToken.getToken();
						List<PatientInfo> patientInfoList = patientInfoToken.getDstPatientInfoList();
						// With no patients, a toast is shown and the screen stays. With one,
						// BindPatientSecondActivity opens with the token and that patient, but
						// only if both are non-null. With several, the whole list goes to
						// BindPatientFirstResultMoreActivity. Both screens use request 544, and
						// their 545 result is handled in onActivityResult.
						if(patientInfoList == null || patientInfoList.size() == 0){
							ToastUtils.showToast(context, "没找到患者");
							return;
						} else if (patientInfoList.size() == 1) {
							PatientInfo patientInfo = patientInfoList.get(0);
							if(token != null && patientInfo != null){
								Intent intent = new Intent(getApplicationContext(), BindPatientSecondActivity.class);
								intent.putExtra("type", 0);
								intent.putExtra("token", token);
								intent.putExtra("patientInfo", patientInfo);
								startActivityForResult(intent, 544);
							}
							return;
						}else{
							Intent nameIntent = new Intent(getApplicationContext(), BindPatientFirstResultMoreActivity.class);
							nameIntent.putExtra("type", 0);
							nameIntent.putExtra("token", token);
							nameIntent.putExtra("patientInfos", (Serializable)patientInfoList);
							startActivityForResult(nameIntent, 544);
						}
					}else {
						// Same code handling as in sendSmsCode: 2043, 4002 and 4003 show the
						// server msg, and every other code opens the failure dialog.
						if(code == 2009 || code == 2049){
							showBindFailDialog();
						}else if(code == 2043 || code == 4002 ||
								code == 4003){
							ToastUtils.showToast(getApplicationContext(), jsonObject.optString("msg"));
						} else {
							showBindFailDialog();
						}
					}

				} catch (Exception e) {
					// Any exception, including a parse failure, is only logged. The loading dialog
					// is still dismissed below.
					e.printStackTrace();
				}
				DialogHelper2.dismissLoading();
			}
		});
	}
}
