/*
 * Lets the user create a new delivery address, or edit one passed in under key_SelectHarvestAddr,
 * and saves it through patient/address/save. onCreate binds the views before initData fills them
 * and before setListeners attaches handlers, because both work on the view fields. The area is
 * picked in ChoseAreaActivity with request code 34, and the result lands in the shared area field,
 * which the save button reads along with the text inputs. When the request with id 259 succeeds,
 * the address goes back to the caller with result code 529 for a new one or 530 for an edited one.
 */
package com.fendavik.patientclient.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.center.ChoseAreaActivity;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHarvestAddressActivity extends BaseRequestActivity {

	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView areaView;
	private EditText detailEdit;
	private LinearLayout defaultLayout;
	private TextView defaultSwitch;

	/**
	 * Non-null only when editing. Its presence decides the title, whether addressUid is sent and
	 * which result code is returned.
	 */
	private SelectHarvestAddress address;
	/**
	 * Starts as "1", so a new address is saved as default unless the user toggles it off.
	 */
	private String usedDefault = "1"; // 1表示默认 0或者null 表示非默认
	/**
	 * Filled from the edited address or from the area picker result. The save handler reads its
	 * province, city and district uids.
	 */
	private Area area;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the area picker's request code is handled here. A cancelled pick or a missing
		// "data" extra leaves the previous area in place.
		if (requestCode == 34) {
			if (resultCode == RESULT_OK && data != null
					&& data.hasExtra("data")) {
				area = (Area) data
						.getSerializableExtra("data");
				areaView.setText(AppUtils.formatArea(area));
				DebugLog.logLong("地区" + area);
			}
		}
	}

	private void initData() {
		address = (SelectHarvestAddress) getIntent().getSerializableExtra("key_SelectHarvestAddr");
		if (address!=null) {
			setTopTitle("编辑收货地址");			
			nameEdit.setText(address.getReceiver());
			phoneEdit.setText(address.getReceiverPhone());
			areaView.setText(AppUtils.formatArea(address.getArea()));
			detailEdit.setText(address.getAddressDetail());
			area = address.getArea();
			// Any value other than "1", including null, counts as non-default and is stored
			// locally as "0".
			if ("1".equals(address.getUsedDefault())) {
				usedDefault = "1";
				defaultSwitch.setBackgroundResource(R.drawable.switch_checked);
			}else {
				usedDefault = "0";
				defaultSwitch.setBackgroundResource(R.drawable.switch_unchecked);
			}
		} else {
			setTopTitle("新增收货地址");
		}

	}

	private void initView() {
		nameEdit = (EditText) findViewById(R.id.et_edit_addr_name);
		phoneEdit = (EditText) findViewById(R.id.et_edit_addr_phonenumber);
		areaView = (TextView) findViewById(R.id.tv_edit_select_addr);
		detailEdit = (EditText) findViewById(R.id.et_edit_addr_detail);
		defaultLayout = (LinearLayout) findViewById(R.id.ll_edit_addr_setdefault);
		defaultSwitch = (TextView) findViewById(R.id.tv_edit_addr_setdefault);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are found first, so initData and setListeners have non-null fields to work on.
		initView();
		initData();
		setListeners();
		btn_top_right.setText("保存");
		btn_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks stop at the first rule that fails: all four fields filled, name at most
				// 15 characters, detail between 5 and 100 characters inclusive, then phone format.
				// For example, a 4-character detail shows the range toast and no request is sent.
				if (TextUtils.isEmpty(nameEdit.getText())
						|| TextUtils.isEmpty(phoneEdit.getText())
						|| TextUtils.isEmpty(areaView.getText())
						|| TextUtils.isEmpty(detailEdit.getText())) {
					ToastUtils.showToast(EditHarvestAddressActivity.this,
							"地址填写不完整");
					return;
				} else if (nameEdit.getText().toString().length()>15) {
						ToastUtils.showToast(EditHarvestAddressActivity.this, "收件人姓名至多15个字符");
						return;
				} else if (detailEdit.getText().toString().length()>100||detailEdit.getText().toString().length()<5) {
						ToastUtils.showToast(EditHarvestAddressActivity.this, "详细地址请保持在5到100个字符之间");
						return;
				}

				// InputUtils.checkPhone decides whether the number is valid. If it is not, the
				// click returns without sending anything.
				if (!InputUtils.checkPhone(getApplicationContext(), phoneEdit.getText().toString())) {
					return;
				}  
				
				JSONObject jsonObject = new JSONObject();
				try {
					// addressUid is sent only when editing, which is what separates an update from
					// a new record in the request.
					if (address!=null) {
						jsonObject.put("addressUid", address.getAddressUid());
					}
					
					jsonObject.put("receiver", nameEdit.getText());
					jsonObject.put("receiverPhone", phoneEdit.getText());
					jsonObject.put("provinceUid", area.getProvinceUid());
					jsonObject.put("cityUid", area.getCityUid());
					// A null or empty district uid is sent as an empty string, so the districtUid
					// key is always present.
					if (TextUtils.isEmpty(area.getDistrictUid())) {
						jsonObject.put("districtUid", "");
					}else {

						jsonObject.put("districtUid", area.getDistrictUid());
					}
					jsonObject.put("addressDetail", detailEdit.getText());
					jsonObject.put("usedDefault", usedDefault);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogHelper2.showLoadingMessage(EditHarvestAddressActivity.this, "正在保存中");
				// Id 259 is what onRequestSuccess matches to finish the save.
				request(0L, "patient/address/save", jsonObject, 259);
				
			}
		});
	}

	private void setListeners() {
		areaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditHarvestAddressActivity.this,
						ChoseAreaActivity.class);
				// Request code 34 sends the picked Area back through onActivityResult.
				intent.putExtra("key_isarea", true);
				startActivityForResult(intent, 34);
			}
		});
		defaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips only the local flag and the switch image. Nothing is sent until Save is
				// tapped.
				if ("1".equals(usedDefault)) {
					//转换为非默认
					usedDefault = "0";
					defaultSwitch.setBackgroundResource(R.drawable.switch_unchecked);
				}else {
					//转为默认
					usedDefault = "1";
					defaultSwitch.setBackgroundResource(R.drawable.switch_checked);
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_harvest_address;
	}

	@Override
	public void onRequestSuccess(JSONObject responseObject, int id) {
		if (id==259) {
			Intent in =new Intent();
			SelectHarvestAddress resultAddress = address;
			// No original address means this was a create. The new uid comes from the parsed
			// response, and every other field is rebuilt from the current inputs. If parsing
			// returns null, an empty address is returned instead.
			if (resultAddress ==null) {
				SelectHarvestAddress parsedAddress = EntityParser.parseSelectHarvestAddress(responseObject);
				if (parsedAddress!=null) {
					resultAddress = new SelectHarvestAddress(parsedAddress.getAddressUid(), nameEdit.getText().toString(), phoneEdit.getText().toString(), 
							area, detailEdit.getText().toString(), usedDefault);
					
				}else {
					resultAddress= new SelectHarvestAddress();
				}
				// The same object goes under both keys, so a caller that reads either key receives
				// it.
				in.putExtra("key_SelectHarvestAddr", resultAddress);
				in.putExtra("key_select_addr", resultAddress);
				setResult(529, in);	
				
				List<SelectHarvestAddress> list = new ArrayList<SelectHarvestAddress>();
				list.add(resultAddress);
				// saveHarvestAddresses gets a one-element list that holds only the new address.
				AccountManager.getInstance().saveHarvestAddresses(this, list);
				
				finish();
			} else {
				
				// For an edit, the original uid is kept and every other field is taken from the
				// inputs. Result code 530 tells the caller to replace its copy.
				SelectHarvestAddress editedAddress = new SelectHarvestAddress(resultAddress.getAddressUid(), nameEdit.getText().toString(), phoneEdit.getText().toString(), 
						area, detailEdit.getText().toString(), usedDefault);
				in.putExtra("key_SelectHarvestAddr", editedAddress);
				setResult(530, in);
				finish();
			}
		}
	}
}
