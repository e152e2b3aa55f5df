/*
 * Lists the patient's delivery addresses and lets the user add, edit, delete or mark one as
 * default. The list comes either from the launching intent under key_SelectHarvestAddress or from
 * patient/address/list with request id 272. Row buttons send save (261) or delete (260) requests
 * and remember the row in pendingPosition, so onRequestSuccess knows which entry to change. Add
 * and edit open EditHarvestAddressActivity with request code 528, and its 529 or 530 result is
 * merged into the list. After each change, the whole list goes back to the caller through
 * setResult, with a separate code for each action.
 */
package com.fendavik.patientclient.pay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.toast.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 管理收货地址
 */
public class HarvestManagementAddressActivity extends BaseRequestActivity {
	private ListView addressList;

	/**
	 * Shared backing list for the adapter. It is changed in place and then notifyDataSetChanged is
	 * called, so the adapter always sees this same instance.
	 */
	private List<SelectHarvestAddress> addresses = new ArrayList<SelectHarvestAddress>();

	private CommonAdapter<SelectHarvestAddress> adapter;

	/**
	 * Index of the row whose delete or set-default request is in progress. It stays -1 until a row
	 * button is used.
	 */
	private int pendingPosition = -1;

	private void setupAdapter() {
		adapter = new CommonAdapter<SelectHarvestAddress>(
				HarvestManagementAddressActivity.this,
				R.layout.activity_harvest_management_address_item, addresses) {

			@Override
			public void convert(ViewHolder helper, final int position,
					List<SelectHarvestAddress> mDatas) {
				TextView orderNameView = (TextView) helper
						.findView(R.id.tv_order_name);
				TextView phoneView = (TextView) helper
						.findView(R.id.tv_phonenumber);
				TextView addressView = (TextView) helper
						.findView(R.id.tv_address);
				TextView selectView = (TextView) helper
						.findView(R.id.tv_addr_select);
				TextView editView = (TextView) helper
						.findView(R.id.tv_addr_edit);
				TextView delectView = (TextView) helper
						.findView(R.id.tv_addr_delect);
				// Each row reads its entry from the shared list by position, and the click
				// handlers below capture that entry and index.
				final SelectHarvestAddress item = addresses.get(position);
				orderNameView.setText(item.getReceiver());
				phoneView.setText(item.getReceiverPhone());
				addressView.setText(AppUtils.formatAddress(item));
				// The default row gets the selected icon with green text. All other rows get the
				// unselected icon with dark text.
				if ("1".equals(item.getUsedDefault())) {
					Drawable dr = getResources().getDrawable(
							R.drawable.addr_select);
					selectView.setCompoundDrawablesWithIntrinsicBounds(dr,
							null, null, null);
					selectView.setTextColor(Color.parseColor("#61da83"));
				} else {
					Drawable dr = getResources().getDrawable(
							R.drawable.addr_unselect);
					selectView.setCompoundDrawablesWithIntrinsicBounds(dr,
							null, null, null);
					selectView.setTextColor(Color.parseColor("#252526"));
				}
				selectView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping the row that is already default does nothing. Otherwise the row
						// is sent again with every field unchanged and usedDefault forced to "1".
						if ("1".equals(item.getUsedDefault())) {
							return;
						}
						// Stored before the request, so the 261 handler can mark this row as
						// default.
						pendingPosition = position;
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("addressUid",
									item.getAddressUid());
							jsonObject.put("receiver", item.getReceiver());
							jsonObject.put("receiverPhone",
									item.getReceiverPhone());
							jsonObject.put("provinceUid",
									item.getProvinceUid());
							jsonObject.put("cityUid", item.getCityUid());
							jsonObject.put("districtUid",
									item.getDistrictUid());
							jsonObject.put("addressDetail",
									item.getAddressDetail());
							jsonObject.put("usedDefault", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogHelper2.showLoadingMessage(HarvestManagementAddressActivity.this, "正在保存中");
						request(0L,
								"patient/address/save", jsonObject,
								261);
					}
				});
				editView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								HarvestManagementAddressActivity.this,
								EditHarvestAddressActivity.class);
						// The edit screen receives this entry and, once saved, returns a rebuilt
						// copy with result code 530.
						intent.putExtra("key_SelectHarvestAddr",
								(Serializable) addresses.get(position));
						startActivityForResult(intent,
								528);
					}
				});
				delectView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set when the dialog opens, before confirmation. The 260 handler removes
						// the row at this index.
						pendingPosition = position;
						// The cancel button gets a null listener, so only the confirm listener
						// sends the delete request.
						DialogHelper.showDoubleDialog(HarvestManagementAddressActivity.this, "您确定删除此收货信息？", new String[]{"取消","确认"}, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("addressUid",
											item.getAddressUid());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								DialogHelper2.showLoadingMessage(HarvestManagementAddressActivity.this, "正在删除中");
								request(0L,
										"patient/address/delete", jsonObject,
										260);
							}
						});

					}
				});

			}

		};
		addressList.setAdapter(adapter);
	}

	private void initData() {
		// A list passed in by the caller is used without any network call. Otherwise the list is
		// fetched and filled in the 272 branch of onRequestSuccess.
		if (getIntent().hasExtra("key_SelectHarvestAddress")) {
			List<SelectHarvestAddress> list = (List<SelectHarvestAddress>) getIntent()
					.getSerializableExtra("key_SelectHarvestAddress");
			addresses.clear();
			if (list!=null&&list.size()>0) {
				addresses.addAll(list);
				DialogHelper2.hideEmptyView(getContentView());
			} else {				
				DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
			}
		} else {
			JSONObject jsonObject = new JSONObject();
			DialogHelper2.showLoading(HarvestManagementAddressActivity.this);
			request(0L,
					"patient/address/list", jsonObject,
					272);
		}
	}

	private void initView() {
		addressList = (ListView) findViewById(R.id.lv_management_addr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 528) {
			if (resultCode == 529) {
				// 新增成功
				SelectHarvestAddress addr = (SelectHarvestAddress) data
						.getSerializableExtra("key_SelectHarvestAddr");
				// AppUtils.resetDefaultAddressFlags receives the returned address and the current
				// list before the address is inserted at the front.
				AppUtils.resetDefaultAddressFlags(addr, addresses);
				addresses.add(0,addr);
				if (addresses ==null||addresses.size()==0) {
					DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
				} else {
					DialogHelper2.hideEmptyView(getContentView());
				}
				Intent in = new Intent();
				in.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
				setResult(545, in);
				adapter.notifyDataSetChanged();
			} else if (resultCode == 530) {
				// 编辑成功
				SelectHarvestAddress addr = (SelectHarvestAddress) data
						.getSerializableExtra("key_SelectHarvestAddr");
				// indexOf uses SelectHarvestAddress.equals to match the returned copy with the
				// stored entry. If nothing matches, neither the list nor the result changes.
				int index = addresses.indexOf(addr);
				if (index >= 0) {
					// The old entry is removed and the edited one is put at the front, so an
					// edited address moves to the top of the list.
					addresses.remove(index);
					AppUtils.resetDefaultAddressFlags(addr, addresses);
					addresses.add(0,addr);
					
					Intent in = new Intent();
					in.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
					setResult(546, in);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("管理收货地址");
		initView();
		initData();
		// setupAdapter runs after initData. A list passed in is already in addresses when the
		// adapter is built, while a fetched list arrives later and then calls
		// notifyDataSetChanged.
		setupAdapter();
		btn_top_right.setText("添加");
		btn_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HarvestManagementAddressActivity.this,
						EditHarvestAddressActivity.class);
				startActivityForResult(intent,
						528);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_harvest_management_address;
	}

	@Override
	public void onRequestSuccess(JSONObject responseObject, int id) {
		if (id == 260) {
			// remove(int) drops the row recorded when its delete button was tapped.
			addresses.remove(pendingPosition);
			Intent intent = new Intent();
			intent.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
			if (addresses ==null||addresses.size()==0) {
				DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
			}
			setResult(548, intent);
			adapter.notifyDataSetChanged();
		} else if (id == 272) {
			List<SelectHarvestAddress> list = EntityParser
					.parseSelectHarvestAddressList(responseObject);
			if (list != null && list.size() > 0) {
				// The fetched entries are added first. The loop then changes those same objects,
				// giving each one an Area built from its separate province, city and district uids
				// and names, which the edit screen later reads back through getArea.
				addresses.addAll(list);
				for (int i = 0; i <list.size(); i++) {
					SelectHarvestAddress select = list.get(i);
					Area area = new Area(select.getProvinceUid(), 
							select.getProvinceName(), select.getCityUid(), 
							select.getCityName(), select.getDistrictUid(), 
							select.getDistrictName());
					select.setArea(area);
				}
				adapter.notifyDataSetChanged();
			} else {
				DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
			}
		} else if (id == 261) {
			//设置默认
			AppUtils.clearDefaultFlags(addresses);
			if (pendingPosition!=-1) {				
				SelectHarvestAddress item = addresses.get(pendingPosition);
				item.setUsedDefault("1");
			}
			Intent intent = new Intent();
			intent.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
			setResult(547,
					intent);
			adapter.notifyDataSetChanged();
		}
	}

}
