/*
 * Lets the user pick a delivery address from a list and returns the choice to the caller with
 * result code 569. The list comes from an intent extra when the caller supplies one, or else from
 * the "patient/address/list" request, whose reply lands in onRequestSuccess. Every path fills the
 * same addresses list that the adapter wraps, then saves it through AccountManager and refreshes
 * the rows. The "管理" button opens the management screen, and its result codes either forward a
 * chosen address straight back or replace the list and pass a shifted code upward.
 */
package com.fendavik.patientclient.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.SelectHarvestAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectHarvestAddressActivity extends BaseRequestActivity {

    private ListView listView;
    private CommonAdapter<SelectHarvestAddress> adapter;

    /**
     * Shared by the adapter, the click handler and every loader, so it is cleared and refilled in
     * place rather than replaced; a new list object would leave the adapter showing the old one.
     */
    private List<SelectHarvestAddress> addresses = new ArrayList<>();

    private void setupAdapter() {
        // The row binder reads from the addresses field, not its data parameter; both refer to the
        // same list here.
        adapter = new CommonAdapter<SelectHarvestAddress>(this, R.layout.activity_select_harvest_address_item, addresses) {
            @Override
            public void convert(ViewHolder holder, final int position, List<SelectHarvestAddress> data) {
                TextView orderName = (TextView) holder.findView(R.id.tv_order_name);
                TextView orderPhone = (TextView) holder.findView(R.id.tv_phonenumber);
                TextView orderAddr = (TextView) holder.findView(R.id.tv_address);
                final SelectHarvestAddress address = addresses.get(position);
                orderName.setText(address.getReceiver());
                orderPhone.setText(address.getReceiverPhone());
                // When usedDefault is exactly "1", the formatted address gets a green "【默认地址】"
                // label through Html.fromHtml; any other value, including null, shows the plain
                // formatted address.
                CharSequence s = "1".equals(address.getUsedDefault()) ? Html.fromHtml("<font color=\"#61da83\">【默认地址】</font><font>" + AppUtils.formatAddress(address) +
                        "</font>") : AppUtils.formatAddress(address);
                orderAddr.setText(s);
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The caller receives both the whole current list and the tapped entry, so
                        // it can refresh its own copy without another request.
                        intent.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
                        intent.putExtra("key_select_addr", address);
                        setResult(569, intent);
                        finish();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void initData() {
        // When the caller passes a list, it is used as given and no network request is made; even
        // a null or empty extra takes this branch and shows the empty view.
        if (this.getIntent().hasExtra("key_SelectHarvestAddress")) {
            List<SelectHarvestAddress> address = (List<SelectHarvestAddress>) this.getIntent().getSerializableExtra("key_SelectHarvestAddress");
            addresses.clear();
            if (address != null && address.size() > 0) {
                addresses.addAll(address);
                DialogHelper2.hideEmptyView(getContentView());
            } else {
                DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
            }
        } else {
            JSONObject params = new JSONObject();
            // Request code 257 is the only code that onRequestSuccess handles.
            request(0L, "patient/address/list", params, 257);
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_harverst_addr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 529 means the child screen already chose an address: its "key_SelectHarvestAddr"
        // extra is passed on as "key_select_addr" with 569, and this screen closes as well.
        if (resultCode == 529) {
            Intent intent = new Intent();
            intent.putExtra("key_select_addr", data.getSerializableExtra("key_SelectHarvestAddr"));
            setResult(569, intent);
            finish();
        } else if (resultCode == 545
                || resultCode == 546
                || resultCode == 547
                || resultCode == 548) {
            // Codes 545 to 548 return a replacement list, which is loaded the same way as in
            // initData.
            List<SelectHarvestAddress> address = (List<SelectHarvestAddress>) data.getSerializableExtra("key_SelectHarvestAddress");
            addresses.clear();
            if (address != null && address.size() > 0) {
                addresses.addAll(address);
                DialogHelper2.hideEmptyView(getContentView());
            } else {
                DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
            }
            // The result is only recorded, not finished, so the user stays on the refreshed list;
            // the code shifts by 16, for example 545 becomes 561 and 548 becomes 564, with the
            // child's data passed on unchanged.
            setResult(resultCode + 16, data);
            AccountManager.getInstance().saveHarvestAddresses(SelectHarvestAddressActivity.this,addresses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData runs before setupAdapter, so a list taken from the intent is already in
        // addresses when the adapter is built over it.
        initData();
        setupAdapter();
        setTopTitle("选择收货地址");
        btn_top_right.setText("管理");
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectHarvestAddressActivity.this, HarvestManagementAddressActivity.class);
                intent.putExtra("key_SelectHarvestAddress", (Serializable) addresses);
                // The child gets the current list to edit; its replies are told apart by
                // resultCode in onActivityResult, not by this request code 544.
                startActivityForResult(intent, 544);
            }
        });
    }

    @Override
    public void onRequestSuccess(JSONObject js, int requestCode) {
        switch (requestCode) {
            case 257:
                List<SelectHarvestAddress> address = EntityParser.parseSelectHarvestAddressList(js);
                addresses.clear();
                if (address != null && address.size() > 0) {
                    addresses.addAll(address);
                    // Each parsed entry gets an Area built from its province, city and district
                    // uid and name pairs, so later code can read the region as one object.
                    for(int i=0;i<addresses.size();i++) {
                        SelectHarvestAddress _address = addresses.get(i);
                        _address.setArea(new Area(_address.getProvinceUid(), _address.getProvinceName(), _address.getCityUid(), _address.getCityName(),_address.getDistrictUid(), _address.getDistrictName()));
                    }
                    DialogHelper2.hideEmptyView(getContentView());
                } else {
                    DialogHelper2.showEmptyViewWithIcon(getContentView(), "您还没有添加地址哦", R.drawable.order_address_white);
                }
                // This also saves an empty list, which overwrites any addresses stored before.
                AccountManager.getInstance().saveHarvestAddresses(SelectHarvestAddressActivity.this,addresses);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_harvest_address;
    }
}
