/*
 * Collects a patient's details for either a rehabilitation or a nutrition plan, depending on the
 * service name passed in, and posts them as JSON. onCreate builds the views, configures the top
 * bar, pre-fills fields from the stored login, wires the pickers, and requests the disease
 * catalogue. Every server reply returns through onRequestSuccess, keyed by request code: 258 fills
 * diseaselist for the disease picker, and 256 confirms the submission and closes the screen. The
 * area is chosen in a separate activity under code 257. It lives in thearea, which updateAreaText
 * renders and submitPlan sends, and initView must run before initData because initData writes into
 * the views.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.center.ChoseAreaActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.DataEntry;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RehabilitationPlanCustomizeActivity extends BaseRequestActivity {
	private EditText nameinput;
	private TextView sex;
	private TextView disease;
	private EditText phone;
	private TextView area;
	private EditText address;
	private LoginInfo loginInfo;
	/**
	 * Empty until the 258 response arrives, so the disease picker shows the no-options toast
	 * instead of a dialog before then.
	 */
	private List<DataEntry> diseaselist = new ArrayList<DataEntry>();
	/**
	 * Overwritten in initTopBar by the intent extra, so this default only matters before onCreate.
	 */
	private String serviceName = "HEALTH";
	private Area thearea = new Area();

	/**
	 * Must run first: initData, initInputs and initTopBar all dereference these fields.
	 */
	private void initView(){
		nameinput = (EditText) findViewById(R.id.et_name);
		sex = (TextView) findViewById(R.id.tv_sex);
		disease = (TextView) findViewById(R.id.tv_disease);
		phone = (EditText) findViewById(R.id.et_phone);
		area = (TextView) findViewById(R.id.tv_area);
		address = (EditText) findViewById(R.id.et_address);
	}

	public void initData() {
		// With no stored login, nothing is pre-filled and the area field gets no click listener,
		// so the area can never be picked.
		loginInfo = AccountManager.getInstance().getLoginInfo(activity);
		if (loginInfo != null) {
			LoginInfo.LoginPatientInfoRes res = loginInfo.getLoginPatientInfoRes();
			if(res != null){
				String name = res.getPatientName();
				nameinput.setText(name);

				if(ApiClient.getAccount() != null){
					String phone2 = ApiClient.getAccount().getPhone();
					phone.setText(phone2);
				}

				String string = res.getSex();
				// Only "女" or "F" shows female; any other value, including null, shows male.
				if(res.getSex() != null && ("女".equals(string) || "F".equals(string))) {
					sex.setText("女");
				}else {
					sex.setText("男");
				}
				// Only the uids are copied here; the displayed text comes from the names, so it
				// depends on what Area holds for them.
				thearea.setProvinceUid(res.getProvinceUid());
				thearea.setCityUid(res.getCityUid());
				updateAreaText();
			}
			area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ChoseAreaActivity.class);
					intent.putExtra("key_isarea", true);
					startActivityForResult(intent, 257);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a missing "data" extra keeps the current area unchanged.
		if(requestCode == 257) {
			if (data == null || !data.hasExtra("data")) {
				return;
			}
			// Replaces the whole Area object, so both the displayed text and the submitted fields
			// switch to the picker's selection.
			thearea = (Area) data.getSerializableExtra("data");
			updateAreaText();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTopBar();
		initData();
		initInputs();
		// load the disease entries offered in the picker
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// Asks for the "Disease" keyword with two levels of children; onRequestSuccess keeps only
		// the child level.
		jsonArray.put("Disease");
		try {
			jsonObject.put("keywords", jsonArray);
			jsonObject.put("loadChildDataGrade", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		request(0, "keywords/dataentry/get", 3, jsonObject,
				258, false);
	}

	private void initInputs() {
		setSelectOnFocus(nameinput);
		setSelectOnFocus(phone);
		setSelectOnFocus(address);

		this.initPickerListeners();
	}

	private void initPickerListeners() {
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		disease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDiseaseDialog();
			}
		});
	}

	private void initTopBar(){
		// An absent extra gives null, which falls into the nutrition title branch.
		serviceName = getIntent().getStringExtra("key_my_serviceName");
		if("HEALTH".equals(serviceName)){
			setTopTitle("康复计划定制信息");
		}else{
			setTopTitle("营养方案定制信息");
		}
		btn_top_right.setVisibility(View.VISIBLE);
		btn_top_right.setText("提交");
		btn_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocked while validating. Each failed check below re-enables it; a passed check
				// leaves it blocked while the plan is submitted, until the request fails.
				btn_top_right.setClickable(false);
				if(TextUtils.isEmpty(nameinput.getText())){
					ToastUtils.showToast(activity,"请输入姓名");
					btn_top_right.setClickable(true);
					return;
				}
				if(TextUtils.isEmpty(sex.getText())){
					ToastUtils.showToast(activity,"请选择性别");
					btn_top_right.setClickable(true);
					return;
				}
				// Rejects anything shorter than 11 characters, for example a 10-digit number;
				// longer input passes.
				if(TextUtils.isEmpty(phone.getText()) || phone.getText().toString().length() < 11){
					ToastUtils.showToast(activity,"请输入完整电话");
					btn_top_right.setClickable(true);
					return;
				}
				KeyboardUtil.hideKeyboard(RehabilitationPlanCustomizeActivity.this);
				submitPlan();
			}
		});
	}

	/**
	 * Puts the caret at the end of the existing text whenever the field gains focus, so pre-filled
	 * values can be extended rather than overwritten.
	 */
	public void setSelectOnFocus(final EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editText.setSelection(editText.getText().length());
				}
			}
		});
	}

	public void showDiseaseDialog() {
		showListDialog(this, diseaselist, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position indexes diseaselist directly because the same list is passed to
				// showListDialog as the dialog's items.
				disease.setText(diseaselist.get(position).getNameCN());
			}
		});
	}
	public void showSexDialog() {
		List<String> sexOptions = new ArrayList<String>();
		sexOptions.add("男");
		sexOptions.add("女");
		DialogHelper.showListDialog(this, sexOptions, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String sex1 = sexOptions.get(i);
				sex.setText(sex1);

			}
		});
	}

	public void submitPlan(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientName", nameinput.getText().toString());
			// Accepts either the picker's label or a raw "F", case-insensitively, and maps
			// everything else to "M".
			if ("F".equalsIgnoreCase(sex.getText().toString()) || "女".equalsIgnoreCase(sex.getText().toString())) {
				jsonObject.put("sex", "F");
			} else {
				jsonObject.put("sex", "M");
			}
			// The disease is optional: a blank or whitespace-only label omits the key entirely.
			if(disease.getText().toString().trim().length() != 0) {
				jsonObject.put("disease", disease.getText().toString());
			}
			jsonObject.put("cellPhone", phone.getText().toString());
			// Sends all six area fields from whatever thearea holds, including null names when
			// only uids were pre-filled.
			if (thearea != null) {
				jsonObject.put("provinceUid", thearea.getProvinceUid());
				jsonObject.put("provinceName", thearea.getProvinceName());
				jsonObject.put("cityUid", thearea.getCityUid());
				jsonObject.put("cityName", thearea.getCityName());
				jsonObject.put("districtUid", thearea.getDistrictUid());
				jsonObject.put("districtName", thearea.getDistrictName());
			}
			jsonObject.put("address", address.getText().toString());
			jsonObject.put("serviceName",serviceName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(0, "patient/kazs/madeplan", 1, jsonObject,
				256, false);
	}

	/**
	 * Drops repeated levels. For example, province "A", city "A", district "B" renders "AB". A
	 * null province name clears the field, and a null city name shows the province alone.
	 */
	public void updateAreaText() {
		StringBuffer buffer = new StringBuffer();
		if (thearea.getProvinceName() != null) {
			buffer.append(thearea.getProvinceName());
			if (thearea.getCityName() != null) {
				if (!thearea.getProvinceName().equals(thearea.getCityName())) {
					buffer.append(thearea.getCityName());
				}
				if (thearea.getDistrictName() != null && !thearea.getCityName().equals(thearea.getDistrictName())) {
					buffer.append(thearea.getDistrictName());
				}
			}
		}
		area.setText(buffer.toString());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_rehabilitation_plan_customize;
	}

	@Override
	public void onRequestSuccess(JSONObject response, int requestCode) {
		// The submit button stays unclickable here; the activity finishes with RESULT_OK once the
		// dialog is confirmed.
		if(requestCode == 256){
			DialogHelper2.showOkDialog(this, "定制成功", "您的资料由示例机构的医生进行审核，请留意电话，稍后医生将与您联系。", "确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(RESULT_OK);
							finish();
						}
					});
		}else if (requestCode == 258) {
			List<DataEntry> dataEntryList = EntityParser.parseDataEntryList(response);
			// Cleared first so a repeated response does not duplicate entries. Only the children
			// are collected: parents holding 3 and 2 children give 5 entries, and a parent with
			// null children adds none.
			diseaselist.clear();
			if (dataEntryList != null && dataEntryList.size() > 0) {
				for(int i = 0; i < dataEntryList.size(); i++) {
					ArrayList<DataEntry> childDataEntrys = dataEntryList.get(i).getChildDataEntrys();
					if(childDataEntrys != null) {
						diseaselist.addAll(childDataEntrys);
					}
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int errorCode, JSONObject response) {
		// Runs for any failed request code, including the disease load, and re-enables submission.
		btn_top_right.setClickable(true);
	}

	public void showListDialog(Activity activity, List<DataEntry> items, final AdapterView.OnItemClickListener listener) {
		if (activity == null)
			return;
		if (items == null || items.size() == 0) {
			ToastUtils.showToast(activity.getApplicationContext(), "没有可选内容");
			return;
		}
		final AlertDialog ad = new AlertDialog.Builder(activity, R.style.DialogStyle).create();
		// The dialog is shown before its window content is set, so the custom list layout replaces
		// the one the dialog installs when it is shown.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_str_list);
		ListView listView = (ListView) window.findViewById(R.id.list);
		listView.setAdapter(new CommonAdapter<DataEntry>(activity, R.layout.str_list_item, items) {
			@Override
			public void convert(ViewHolder holder, int position, List<DataEntry> dataList) {
				TextView textView = (TextView) holder.findView(R.id.text);
				textView.setText(dataList.get(position).getNameCN());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before forwarding the click, so the listener runs with the dialog
				// already closed.
				ad.dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		KeyboardUtil.hideKeyboard(activity);
	}
}
