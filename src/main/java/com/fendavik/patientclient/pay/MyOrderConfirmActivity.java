/*
 * Shows an order confirmation screen for one fixed good and turns it into a saved order ready for
 * payment. onCreate sends two requests together: the good's details (code 256) and the patient's
 * address list (257). Their responses fill the price and receiver views and set
 * selectHarvestAddresses and defaultHarvestSddress, which the add and select address screens later
 * replace through onActivityResult. The quantity field is held between 1 and 50 by the minus and
 * plus buttons and a text watcher, and each of them recomputes the total from the shown unit
 * price. Submitting posts the good, address and count (258), and a response with both a pay URL
 * and an order uid opens SettleAccountsWebActivity.
 */
package com.fendavik.patientclient.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.constant.ApiPaths;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.OrderBo;
import com.fendavik.patientclient.entity.OrderGoodDetail;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderConfirmActivity extends BaseRequestActivity {

    private TextView tvReceiverName;
    private TextView tvReceiverPhone;
    private TextView tvReceiverAddress;
    private LinearLayout  llAddAddress;
    private LinearLayout llHasAddress;
    private ImageView ivGoodPic;
    private TextView tvGoodTitle;
    private TextView tvGoodMoney;
    private ImageView ivSubtract;
    private EditText edNumber;
    private ImageView ivAdd;
    private TextView tvTotalMoney;
    private TextView tvsubmitOrder;

    /**
     * Always replaced as a whole (clear, then addAll) by responses and activity results, and
     * passed as the extra to SelectHarvestAddressActivity.
     */
    private List<SelectHarvestAddress> selectHarvestAddresses=new ArrayList<>();//要显示的收货地址列表
    /**
     * The submit handler refuses to save while this is null.
     */
    private SelectHarvestAddress defaultHarvestSddress;//当前选中的收货地址
    private OrderGoodDetail goodDetail;
    /**
     * Prints at most two decimals and drops trailing zeros; e.g. 3 × 19.9 gives 59.699999999999996
     * in double, which is shown as 59.7.
     */
    private DecimalFormat df=new DecimalFormat("#.##");

    /**
     * Must run before setListeners, which attaches listeners to the views bound here.
     */
    private void initView() {
        tvReceiverName = (TextView) findViewById(R.id.tv_order_name);
        tvReceiverPhone = (TextView) findViewById(R.id.tv_phonenumber);
        tvReceiverAddress = (TextView) findViewById(R.id.tv_address);

        llAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
        llHasAddress = (LinearLayout) findViewById(R.id.ll_has_addr);

        ivGoodPic = (ImageView) findViewById(R.id.iv_pic);
        tvGoodTitle = (TextView) findViewById(R.id.tv_order_title);
        tvGoodMoney = (TextView) findViewById(R.id.tv_money);

        TextView tvUnit = (TextView) findViewById(R.id.tv_unit);

        ivSubtract = (ImageView) findViewById(R.id.iv_subtract);
        edNumber = (EditText) findViewById(R.id.ed_order_number);
        ivAdd = (ImageView) findViewById(R.id.iv_add);

        TextView tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvTotalMoney = (TextView) findViewById(R.id.tv_totle_money);
        tvsubmitOrder = (TextView) findViewById(R.id.tv_submit_myorder);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the add-address screen started from llAddAddress: the returned address becomes
        // the only list entry and the selection; a null extra shows the add-address prompt again.
        if (requestCode == 592 && resultCode == 529) {
            selectHarvestAddresses.clear();

            defaultHarvestSddress = (SelectHarvestAddress) data.getSerializableExtra("key_SelectHarvestAddr");

            if (defaultHarvestSddress != null) {
                selectHarvestAddresses.add(defaultHarvestSddress);

                llAddAddress.setVisibility(View.GONE);
                llHasAddress.setVisibility(View.VISIBLE);

                tvReceiverName.setText("收货人:" + defaultHarvestSddress.getReceiver());
                tvReceiverPhone.setText(defaultHarvestSddress.getReceiverPhone());
                tvReceiverAddress.setText(AppUtils.formatAddress(defaultHarvestSddress));
            } else {

                llAddAddress.setVisibility(View.VISIBLE);
                llHasAddress.setVisibility(View.GONE);
            }


        } else if (requestCode == 560 && resultCode == 569) {   //从选择和编辑地址页面点的选择

            // Result of the selection screen: the returned list replaces the current one and the
            // returned selection is shown.
            List<SelectHarvestAddress> selectHarvestAddresses = (List<SelectHarvestAddress>) data.getSerializableExtra("key_SelectHarvestAddress");
            this.selectHarvestAddresses.clear();
            this.selectHarvestAddresses.addAll(selectHarvestAddresses);

            defaultHarvestSddress = (SelectHarvestAddress) data.getSerializableExtra("key_select_addr");
            DebugLog.logLong("0x230" + defaultHarvestSddress);
            llAddAddress.setVisibility(View.GONE);
            llHasAddress.setVisibility(View.VISIBLE);

            tvReceiverName.setText("收货人:" + defaultHarvestSddress.getReceiver());
            tvReceiverPhone.setText(defaultHarvestSddress.getReceiverPhone());
            tvReceiverAddress.setText(AppUtils.formatAddress(defaultHarvestSddress));


        } else if (resultCode == 561
                || resultCode == 562
                || resultCode == 563
                || resultCode == 564) {  //编辑选择地址列表有变  不改变选中
            // Matches result codes 561 to 564 whatever the request code: the list was edited
            // elsewhere, and the selection is kept if an equal address is still in it.
            List<SelectHarvestAddress> selectHarvestAddresses = (List<SelectHarvestAddress>) data.getSerializableExtra("key_SelectHarvestAddress");
            this.selectHarvestAddresses.clear();
            this.selectHarvestAddresses.addAll(selectHarvestAddresses);

            // An empty list clears the selection, so submitting is blocked until an address is
            // added.
            if (this.selectHarvestAddresses.size() == 0) {  //地址列表为空
                defaultHarvestSddress = null;
                llAddAddress.setVisibility(View.VISIBLE);
                llHasAddress.setVisibility(View.GONE);
            } else {    //地址列表有数据

                llAddAddress.setVisibility(View.GONE);
                llHasAddress.setVisibility(View.VISIBLE);

                // contains relies on SelectHarvestAddress.equals; if the old selection is gone,
                // the address flagged default is used, and failing that the first entry.
                if(!this.selectHarvestAddresses.contains(defaultHarvestSddress)){
                    defaultHarvestSddress=findDefaultAddress(this.selectHarvestAddresses);
                    if(defaultHarvestSddress==null){
                        defaultHarvestSddress=this.selectHarvestAddresses.get(0);
                    }
                }else{
                    // Takes the list's own instance of the equal address, so the receiver views
                    // show the freshly returned fields.
                    int index=this.selectHarvestAddresses.indexOf(defaultHarvestSddress);
                    if(index>=0){
                        defaultHarvestSddress=this.selectHarvestAddresses.get(index);
                    }
                }


                tvReceiverName.setText("收货人:" + defaultHarvestSddress.getReceiver());
                tvReceiverPhone.setText(defaultHarvestSddress.getReceiverPhone());
                tvReceiverAddress.setText(AppUtils.formatAddress(defaultHarvestSddress));


            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before setListeners, because the listeners are set on the bound
        // views.
        initView();
        setListeners();

        setTopTitle("订单确认");
        DialogHelper2.showLoading(this);
        //请求商品信息
        JSONObject params_get_good_des=new JSONObject();
        try{
            params_get_good_des.put("goodUid","20161115171237306-41691ad20feb475fa11b45f6f8c44b67");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Handled under case 256 of onRequestSuccess; the address request below is handled under
        // 257, and the two responses may arrive in either order.
        request(0, "patient/order", params_get_good_des,256);
        //获取收货地址
        JSONObject params_address_list=new JSONObject();
        request(0, "patient/address/list", params_address_list, 257);

    }


    private void setListeners() {
        // Checks run in this order: an address must be selected, the quantity must be at least 1,
        // and a double-click guard must pass. Only then are the analytics event logged and the
        // save request posted.
        tvsubmitOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //收货地址为空
                if(defaultHarvestSddress==null){
                    ToastUtils.showToast(MyOrderConfirmActivity.this,"收货信息填写不完整");
                    return;
                }
                //小于最小购买1件
                int count=AppUtils.toInt(edNumber.getText().toString());
                if(count<1){
                    ToastUtils.showToast(MyOrderConfirmActivity.this,"最小为1");
                    return;
                }
                //避免多次点击
                if(AppUtils.isDoubleClick()){
                    return;
                }

                MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Pay_Submit");


                JSONObject params=new JSONObject();
                try{
                    params.put("goodUID","20161115171237306-41691ad20feb475fa11b45f6f8c44b67");
                    params.put("addressUid",defaultHarvestSddress.getAddressUid());
                    params.put("count",count);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                DialogHelper2.showLoadingMessage(MyOrderConfirmActivity.this,"正在保存中");
                // The response is handled under case 258, which opens the payment web screen.
                request( 0,"patient/order/save", params, 258);
            }
        });

        llAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, EditHarvestAddressActivity.class);

                // Request code 592 is handled by the first branch of onActivityResult.
                startActivityForResult(intent, 592);
            }
        });
        llHasAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectHarvestAddressActivity.class);

                // Passes the current list so the selection screen can show it; the result comes
                // back under request 560 or one of the edit result codes.
                intent.putExtra("key_SelectHarvestAddress", (Serializable) selectHarvestAddresses);
                startActivityForResult(intent, 560);
            }
        });

        ivSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count=AppUtils.toInt(edNumber.getText().toString());
                // Stops at 1; e.g. 2 becomes 1 and the total is recomputed for one item.
                if(count<=1){
                    ToastUtils.showToast(MyOrderConfirmActivity.this, "最小为1");
                    return;
                }
                count--;
                edNumber.setText(""+count);
                updateTotal(count);


            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count=AppUtils.toInt(edNumber.getText().toString());
                // Stops at 50, the same upper bound as addNumberLimit.
                if(count>=50){
                    ToastUtils.showToast(MyOrderConfirmActivity.this, "最大为50");
                    return;
                }
                count++;
                edNumber.setText(""+count);
                updateTotal(count);


            }
        });
        // Holds typed input to the same 1 to 50 range as the buttons.
        addNumberLimit(edNumber,1,50);

    }

    public void updateTotal(int count){
        // Reads the unit price back from tvGoodMoney with the currency sign removed, so the result
        // depends on case 256 having filled that view; e.g. ￥19.9 with count 3 shows ￥59.7.
        tvTotalMoney.setText("￥"+df.format(count*AppUtils.toDouble(tvGoodMoney.getText().toString().replace("￥",""))));
    }

    /**
     * Clamps the text of editText into [min, max] and refreshes the total on each change.
     */
    public void addNumberLimit(final EditText editText, final int min, final int max){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int number= AppUtils.toInt(s.toString());
                // Only edits at index 1 or later are clamped; e.g. typing 7 then 5 gives start 1
                // and 75, which is replaced by 50 with the cursor moved to the end.
                if(start>=1){
                    if(number>max){
                        s=String.valueOf(max);
                        editText.setText(s);
                    }else if(number<min){
                        s=String.valueOf(min);
                        editText.setText(s);
                    }


                    updateTotal(number);
                    editText.setSelection(s.length());
                }else{

                    // An edit at the first position, such as a first digit or clearing the field,
                    // is not clamped; the total follows the parsed value.
                    updateTotal(number);
                }



            }

            @Override
            public void afterTextChanged(Editable s) {
                // Second check, run after the change is applied: a value above max is reset to
                // max, the cursor goes to the end, and the total is computed for max.
                if(s!=null&&!s.equals("")){
                    int number= AppUtils.toInt(s.toString());
                    if(number>max){
                        editText.setText(String.valueOf(max));
                        editText.setSelection(String.valueOf(max).length());
                        updateTotal(max);
                    }
                }

            }
        });
    }

    @Override
    public void onRequestSuccess(JSONObject content, int requesCode) {
        Intent intent=null;
        switch (requesCode){
            case 257:
                List<SelectHarvestAddress> addresses=EntityParser.parseSelectHarvestAddressList(content);

                selectHarvestAddresses.clear();
                if(addresses!=null&&addresses.size()>0){
                    selectHarvestAddresses.addAll(addresses);

                    for(int i=0;i<selectHarvestAddresses.size();i++){
                        SelectHarvestAddress addr=selectHarvestAddresses.get(i);
                        // Builds an Area for each address from its province, city and district
                        // fields, so the entries carry it when they are passed to the address
                        // screens.
                        addr.setArea(new Area(addr.getProvinceUid(),addr.getProvinceName(),addr.getCityUid(),addr.getCityName(),addr.getDistrictUid(),addr.getDistrictName()));
                    }
                    // Prefers the address flagged default, otherwise the first.
                    defaultHarvestSddress=findDefaultAddress(selectHarvestAddresses);
                    if(defaultHarvestSddress==null){
                        defaultHarvestSddress=selectHarvestAddresses.get(0);
                    }
                    llAddAddress.setVisibility(View.GONE);
                    llHasAddress.setVisibility(View.VISIBLE);
                    tvReceiverName.setText("收货人:" + defaultHarvestSddress.getReceiver());
                    tvReceiverPhone.setText(defaultHarvestSddress.getReceiverPhone());
                    tvReceiverAddress.setText(AppUtils.formatAddress(defaultHarvestSddress));

                }else{
                    // An empty or unparsed list shows the add-address prompt and leaves
                    // defaultHarvestSddress as it was, which is null on first load.
                    llAddAddress.setVisibility(View.VISIBLE);
                    llHasAddress.setVisibility(View.GONE);
                }

                break;
            case 256:

                goodDetail= EntityParser.parseOrderGoodDetail(content);
                if(goodDetail!=null){

                    Glide.with(activity).load( goodDetail.getGoodImgUrl()).placeholder(R.drawable.good_pic).into(ivGoodPic);
                    tvGoodTitle.setText(goodDetail.getGoodName());
                    tvGoodMoney.setText("￥"+goodDetail.getGoodAmount());
                    // Starts the total at quantity 1, the minimum allowed.
                    updateTotal(1);
                }

                break;
            case 258:
                OrderBo orderBo=EntityParser.parseOrderBo(content);
                // Both the pay URL and the order uid must be non-empty to continue. The web screen
                // gets the statement path appended to the pay URL, plus a query with the order uid
                // as tradeNo and an order source URL built from ApiClient's request base.
                if(orderBo!=null&&!TextUtils.isEmpty(orderBo.getPayUrl())&&!TextUtils.isEmpty(orderBo.getOrderUid())){
                    intent=new Intent(activity,SettleAccountsWebActivity.class);
                    intent.putExtra("is_my_title",true);
                    intent.putExtra("type",(byte)1);
                    intent.putExtra("is_can_share",false);
                    intent.putExtra("url",orderBo.getPayUrl()+"/"+ ApiPaths.statementPath);
                    intent.putExtra("param","?tradeNo="+orderBo.getOrderUid()+"&orderSourceUrl="+ApiClient.getRequestUrl(this)+"patient/order/getgoodstradebo");
                    activity.startActivity(intent);
                }else{
                    ToastUtils.showToast(this,"暂无订单或者支付链接");

                }

                break;


        }
    }



    /**
     * Returns the first address whose usedDefault is the string "1", or null when there is none or
     * the list is empty; callers then fall back to index 0.
     */
    public SelectHarvestAddress findDefaultAddress(List<SelectHarvestAddress> addresses){
        SelectHarvestAddress defaultAddress=null;
        for(int i=0;i<addresses.size();i++){
            SelectHarvestAddress addr=addresses.get(i);
            if("1".equals(addr.getUsedDefault())){
                defaultAddress=addr;
                break;
            }
        }
        return defaultAddress;
    }
}
