/*
 * Loads the signed-in patient's profile, fills the form with it, and lets the user edit name, sex,
 * birthday, phone, area and relationship before posting the changes. loadPersonInfo fetches and
 * decrypts the profile and hands it to fillPersonData, which records the loaded values as a string
 * snapshot and enables the pickers that fit the account. The birthday travels as yyyyMMddHHmmss
 * and shows as a Chinese year-month-day label, converted with two shared formats. The area picker
 * returns through onActivityResult, and submitPersonInfo checks network and name length before
 * posting.
 */
package com.fendavik.patientclient.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.PersonData;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile editing screen. On submit it compares a snapshot of the loaded values with the current
 * field values and sends a modify request only when they differ or a new area was picked.
 */
public class PersonDataActivity extends BaseActivity{

	/**
	 * Name, sex, birthday, phone and relationship as loaded, concatenated with no separator; built
	 * in fillPersonData.
	 */
	private StringBuffer originalSnapshot = new StringBuffer();
	/**
	 * The same fields read back from the form on submit, with the birthday converted to the
	 * compact format so it compares against the server value.
	 */
	private StringBuffer currentSnapshot = new StringBuffer();
	/**
	 * Set whenever a picked area comes back, even if it equals the loaded one, because the area is
	 * in neither snapshot.
	 */
	private boolean areaChanged = false;

	private TextView areaText;
	private TextView bindPatientText;
	private TextView bindRelativeText;
	private TextView birthdayText;
	private TextView sexText;
	private EditText phoneEdit;
	private MContainsEmojiEditText nameEdit;
	private Button submitButton;
	private Area area;
	private Calendar calendar;
	private List<String> relativeOptions;
	private PersonData personData;

	/**
	 * Server format for birthdays, used both to parse the loaded value and to format the submitted
	 * one.
	 */
	private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * On-screen birthday label; for example 19900305000000 shows as 1990年03月05日.
	 */
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_person_data);
		initView();
		loadPersonInfo();
	}

	public void initView() {
		setTopTitle("我的个人信息");
		areaText=(TextView) findViewById(R.id.text_area);
		bindPatientText=(TextView) findViewById(R.id.text_bind_patient);
		bindRelativeText=(TextView) findViewById(R.id.text_bind_relative);
		birthdayText=(TextView) findViewById(R.id.text_birthday);
		nameEdit=(MContainsEmojiEditText) findViewById(R.id.edit_name);
		sexText=(TextView) findViewById(R.id.text_sex);
		phoneEdit=(EditText) findViewById(R.id.edit_phone);
		submitButton=(Button) findViewById(R.id.btn_submit);
		
		birthdayText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a loaded birthday the picker opens on today's date; otherwise
				// fillPersonData has already set calendar to the birthday.
				if(calendar==null){
					calendar = Calendar.getInstance();
					calendar.clear();
					Date date = new Date();
					calendar.setTime(date);
				}
				OnDateSetListener listener = new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DATE, dayOfMonth);
						// month is zero-based, hence the +1, and the label is not zero-padded,
						// e.g. 1990年3月5日. The display format still parses it on submit because the
						// Chinese characters separate the numbers.
						birthdayText.setText(year + "年" + (month+1) + "月" + dayOfMonth + "日");
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(PersonDataActivity.this, R.style.timePickerStyle,
						listener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				// Dates after today can't be picked.
				dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
				dialog.show();
			}
		});

		areaText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ChoseAreaActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String name = nameEdit.getText().toString().trim();
					String sex = sexText.getText().toString().trim();
					String birthday = birthdayText.getText().toString().trim();
					if(!TextUtils.isEmpty(birthday)){
						// Converts the label back to the server format, e.g. 1990年03月05日 becomes
						// 19900305000000; a label that can't be parsed throws, and the catch below
						// drops the submit.
						birthday = compactDateFormat.format(displayDateFormat.parse(birthday));
					}
					String telephone = phoneEdit.getText().toString().trim();
					String bindRelativeText2 = bindRelativeText.getText().toString().trim();

					// The relationship comes from the view, which may show 本人 set by
					// fillPersonData rather than by the server.
					currentSnapshot.append(name).append(sex).append(birthday).append(telephone).append(bindRelativeText2);
					System.out.println("show-后-->>"+currentSnapshot.toString());
					// Finishing without a request needs both an untouched area and an identical
					// snapshot; otherwise every field is sent.
					if(!areaChanged && originalSnapshot.toString().equals(currentSnapshot.toString())){
						finish();
					}else{
						submitPersonInfo(name, sex, birthday, telephone, bindRelativeText2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying a data extra is taken as the chosen Area, whatever the request or
		// result code. The label is the province, plus the city when it differs, so an area whose
		// city and province names match shows once.
		if(data != null && data.hasExtra("data")){
			area = (Area) data.getSerializableExtra("data");
			areaChanged = true;
			StringBuffer buffer = new StringBuffer();
			if(area.getProvinceName() != null){
				buffer.append(area.getProvinceName());
				if(area.getCityName() != null && !area.getProvinceName().equals(area.getCityName())){
					buffer.append(area.getCityName());
				}
			}
			areaText.setText(buffer.toString());
		}
	}

	public void showRelativePicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonDataActivity.this,R.style.timePickerStyle);
		// The relationship list is built on first use and reused by later dialogs.
		if(relativeOptions == null){
			relativeOptions = new ArrayList<String>();
			relativeOptions.add("父亲");
			relativeOptions.add("母亲");
			relativeOptions.add("配偶");
			relativeOptions.add("子女");
			relativeOptions.add("兄弟姐妹");
			relativeOptions.add("亲属");
			relativeOptions.add("朋友");
			relativeOptions.add("本人");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.unit_list_item, R.id.text_unit, relativeOptions);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row index, so it maps straight into the list.
				bindRelativeText.setText(relativeOptions.get(which));

			}
		});
		builder.create().show();
	}

	public void showSexPicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonDataActivity.this,R.style.timePickerStyle);
		// Rebuilt on every call; final so the click listener can read it.
		final ArrayList<String> sexOptions = new ArrayList<String>();
		sexOptions.add("男");
		sexOptions.add("女");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.unit_list_item, R.id.text_unit, sexOptions);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sexText.setText(sexOptions.get(which));

			}
		});
		builder.create().show();
	}

	public void loadPersonInfo(){
		DialogHelper2.showLoading(this);
		String requestPath = "patient/personinfo";
		ApiClient.postWithModeDefault(getApplicationContext(), null, requestPath,1,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				DialogHelper2.dismissLoading();
				try {
					int code = ApiClient.getCode(getApplicationContext(), response);
					if(code == 200){
						DialogHelper2.hideEmptyView(getWindow().getDecorView());
						String data = response.getString("data");
						// The data field arrives encrypted and is decrypted with AesUtil before
						// JSON parsing; a null result takes load state 2 instead of filling the
						// form.
						data = AesUtil.decrypt(data);
						if (data != null) {
							personData = JsonUtils.fromJson2(data, PersonData.class);
							DialogHelper2.setLoadState(AppConstants.loadViewDetail, PersonDataActivity.this, 1, null, null);
							fillPersonData(personData);

						} else {
							DialogHelper2.setLoadState(AppConstants.loadViewDetail, PersonDataActivity.this, 2, null, null);
						}
					}else {
						// Non-200 codes and any exception while reading or decrypting both show
						// the empty view; a network error only closes the loading dialog.
						DialogHelper2.showEmptyView(getWindow().getDecorView(), "暂无个人信息");
					}
				} catch (Exception e) {
					DialogHelper2.showEmptyView(getWindow().getDecorView(),"暂无个人信息");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper2.dismissLoading();
			}
		});
	}

	public void submitPersonInfo(String name, String sex, String birthday, String telephone,String bindRelative){
		if(ApiClient.isNetworkUnavailable(getApplicationContext())){
			ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.off_line_cation));
			return;
		}
		// Length is re-read from the field rather than taken from name; a trimmed name under 2
		// characters blocks the request.
		int length = nameEdit.getText().toString().trim().length();
		if(length < 2){
			ToastUtils.showToast(getApplicationContext(), "用户名长度不少于2位");
			return;
		}
		JSONObject param = new JSONObject();
		try {
			if(name != null){
				param.put("patientName", name);
			}
			if(sex != null){
				param.put("sex", sex);
			}
			if(birthday != null){
				param.put("birthday", birthday);
			}
			if(telephone != null){
				param.put("telephone", telephone);
			}
			if(area != null){
				// The area is serialized to a JSON string and re-parsed so it is nested as an
				// object, not a string. An exception anywhere in this block is only printed, and
				// the request still goes out with the fields put so far.
				JSONObject jsonObject = new JSONObject(JsonUtils.toJsonDebug(area));
				param.put("area", jsonObject);
			}
			if(bindRelative != null){
				param.put("bindRelative", bindRelative);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestPath = "patient/personinfo/modify";
		// The button stays unclickable until a response arrives or the request fails.
		submitButton.setClickable(false);
		DialogHelper.showLoading(this);
		ApiClient.postWithModeDefault(getApplicationContext(), param, requestPath,1,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogHelper.hideLoading();
				submitButton.setClickable(true);
				try {
					// Only code 200 counts as success and closes the screen; any other code keeps
					// the form open for another try.
					int code = ApiClient.getCode(getApplicationContext(), response);
					if(code == 200){
						ToastUtils.showToast(getApplicationContext(), "个人信息修改成功");
						finish();
					}else {
						ToastUtils.showToast(getApplicationContext(), "个人信息修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.hideLoading();
				submitButton.setClickable(true);
			}
		});
	}

	@SuppressLint("SimpleDateFormat") public void fillPersonData(PersonData personData){

		try {
			// Null values are appended as the text null, so a missing field still takes a slot in
			// the snapshot; the relationship is skipped when it is null or the string null.
			originalSnapshot.append(personData.getPatientName())
			.append(personData.getSex())
			.append(personData.getBirthday())
			.append(personData.getTelephone());
			if(personData.getBindRelative() != null && !personData.getBindRelative().equals("null")){
				originalSnapshot.append(personData.getBindRelative());
			}
			System.out.println("show-前-->>"+originalSnapshot.toString());
			findViewById(R.id.list).setVisibility(View.VISIBLE);
			if(personData.getPatientName() != null){
				nameEdit.setText(personData.getPatientName());
			}
			if(personData.getSex() != null){
				sexText.setText(personData.getSex());
			}
			if(personData.getBirthday() != null){
				// The calendar takes the birthday so the date picker opens on it.
				Date date = compactDateFormat.parse(personData.getBirthday());
				if(calendar == null){
					calendar = Calendar.getInstance(); 
				}
				calendar.setTime(date);
				birthdayText.setText(displayDateFormat.format(date));
			}
			if(personData.getArea() != null){
				area = personData.getArea();
				StringBuffer buffer = new StringBuffer();
				if(area.getProvinceName() != null){
					buffer.append(area.getProvinceName());
				}
				if(area.getCityName() != null && !area.getCityName().equals(area.getProvinceName())){
					buffer.append(area.getCityName());
				}
				areaText.setText(buffer.toString());
			}
			if(personData.getBindRelative() != null ){
				bindRelativeText.setText(personData.getBindRelative());
			}
			if(personData.getTelephone() != null){
				phoneEdit.setText(personData.getTelephone());
			}
			// Self accounts (isSelf 1) get a locked sex field and grayed name and sex; other
			// accounts get the sex picker.
			if(personData.getIsSelf() == 1){//自己
				sexText.setEnabled(false);
				nameEdit.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
				sexText.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
				if(personData.getBindRelative() == null){
					bindRelativeText.setText("本人");
				}
			}else{
				nameEdit.setEnabled(true);
				sexText.setOnClickListener(new OnClickListener() {//性别

					@Override
					public void onClick(View v) {
						showSexPicker();
					}
				});
			}

			// The relationship picker is wired up only when a bound patient exists.
			if(personData.getBindPatient() != null){//绑定患者
				bindPatientText.setText(personData.getBindPatient());
				bindPatientText.setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
				bindRelativeText.setOnClickListener(new OnClickListener() {//绑定患者关系

					@Override
					public void onClick(View v) {
						showRelativePicker();
					}
				});
			}else{//未绑定患者
				AccountManager.getInstance().getLoginInfo(getApplicationContext());
				bindPatientText.setText("未绑定患者");
				bindPatientText.setTextColor(getResources().getColor(R.color.light_black));
				bindPatientText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.narrow_r, 0);    //设置右侧图标
				bindPatientText.setCompoundDrawablePadding(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
