/*
 * Lets the user choose a payment method and pay. onCreate registers the WeChat API and requests
 * the pay_method keyword entries (16). The returned child entries fill payList and the ListView,
 * where selectedIndex marks the chosen method. The confirm button works only while the agreement
 * toggle is on, and it sends the fixed goods list to the WeChat (17) or Alipay (18) endpoint,
 * chosen by the entry's number. The Alipay order is paid on a background thread whose result comes
 * back through mHandler; the WeChat order is stored through AccountManager and sent as a PayReq.
 */
package com.fendavik.patientclient.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.PayParser;
import com.fendavik.support.entity.AliPayOrder;
import com.fendavik.support.entity.ChildDataEntry;
import com.fendavik.support.entity.KeyWord;
import com.fendavik.support.entity.PayParam;
import com.fendavik.support.entity.WxPayOrder;
import com.fendavik.support.toast.JsonUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseRequestActivity {

    private IWXAPI wxApi;
    private TextView tvGoodName;
    private TextView tvPayMoney;
    private ListView lsPay;
    private TextView tvconFirmPay;
    private ImageView ivSelect;
    private TextView tvProtocolTitle;

    private CommonAdapter<ChildDataEntry> payAdapter;
    /**
     * Goods sent by both pay requests; it holds only the PayParam added in onCreate.
     */
    private List<PayParam> list = new ArrayList<>();
    /**
     * Pay method entries from response 16; empty until that request succeeds.
     */
    private List< ChildDataEntry> payList = new ArrayList<>();


    /**
     * Index in payList of the chosen method; it starts at 0, so the first loaded entry is
     * preselected.
     */
    private int selectedIndex=0;
    /**
     * Agreement toggle state; while false, the confirm button has no click listener.
     */
    private boolean isSelect = true;


    /**
     * Created on the main thread, so handleMessage runs there and can touch views; message 1
     * carries the Alipay result string posted by the pay thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    Log.d("TAG", payResult.toString());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PayActivity.this, AliPayResultActivity.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 8000 is treated as pending, not as failure; any other status counts as
                        // failure.
                        Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 2 is accepted but does nothing.
                case 2:

                    break;
                default:
                    break;
            }
        }
    };
    private String goodName="";
    private String payMoney="";

    private void initView() {
        tvGoodName = (TextView) findViewById(R.id.tv_good_name);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        lsPay = (ListView) findViewById(R.id.lv_pay);
        tvconFirmPay = (TextView) findViewById(R.id.tv_confirm_pay);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        TextView tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvProtocolTitle = (TextView) findViewById(R.id.tv_protocol_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListeners creates payAdapter, which case 16 of onRequestSuccess needs, so the keyword
        // request is sent last.
        super.onCreate(savedInstanceState);

        setTopTitle("结算");
        // The single goods entry serialised as goodsList by both pay requests.
        PayParam payParam = new PayParam("4564561", 1, 2);
        list.add(payParam);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");


        initView();
        setListeners();

        //获取支付方式
        JSONObject params=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        jsonArray.put("pay_method");
        try{
            params.put("keywords", jsonArray);
            params.put("isLoadDesc", 1);
            params.put("loadChildDataGrade",2);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.d("TAG",params.toString());
        // The third request argument is 3 when isbind is -1 and 4 otherwise; either response is
        // handled under code 16.
        if(isbind==-1){
            request(0,"keywords/dataentry/get",3 , params, 16);
        }else{
            request(0,"keywords/dataentry/get",4 , params, 16);
        }


    }

    private void setListeners() {

        tvconFirmPay.setOnClickListener(payClickListener);

        // The good name and amount come from the launching intent's extras and are only displayed.
        goodName = getIntent().getStringExtra("key_good_name");
        payMoney = getIntent().getStringExtra("key_pay_money");
        tvGoodName.setText(goodName);
        tvPayMoney.setText(payMoney);

        //统一协议
        tvProtocolTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到统一协议界面
                Intent intentProtocol = new Intent(PayActivity.this, ProtocolActivity.class);
                startActivity(intentProtocol);
            }
        });
        // Toggling detaches or reattaches payClickListener, so payment cannot start without
        // agreement, and swaps the button background and the check icon to match.
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = !isSelect;
                if (isSelect) {
                    tvconFirmPay.setOnClickListener(payClickListener);
                    tvconFirmPay.setBackgroundResource(R.drawable.bg_corners_solid_green_3);
                    ivSelect.setImageResource(R.drawable.addr_select);
                } else {
                    tvconFirmPay.setOnClickListener(null);
                    tvconFirmPay.setBackgroundResource(R.drawable.bg_corners_solid_c8c8cc_3);
                    ivSelect.setImageResource(R.drawable.addr_unselect);
                }
            }
        });

        //选择支付方式
        lsPay.setAdapter(payAdapter = new CommonAdapter<ChildDataEntry>(this, R.layout.activity_pay_item, payList) {
            @Override
            public void convert(ViewHolder holder, final int position, List<ChildDataEntry> data) {
                View view = holder.getRootView();
                ImageView ivPayIcon = (ImageView) holder.findView(R.id.iv_pay_img);
                ImageView ivPaySelect = (ImageView) holder.findView(R.id.iv_select);
                TextView tvPayname = (TextView) holder.findView(R.id.tv_payname);
                TextView tvDescription = (TextView) holder.findView(R.id.tv_description);

                final ChildDataEntry entry = payList.get(position);
                if(entry.getNumber()==1){
                    ivPayIcon.setImageResource(R.drawable.wx);
                }else if(entry.getNumber()==2){
                    ivPayIcon.setImageResource(R.drawable.zfb);
                }


                if (position == selectedIndex) {
                    ivPaySelect.setImageResource(R.drawable.radiobutton_1_checked);
                } else {
                    ivPaySelect.setImageResource(R.drawable.radiobutton_1_unchecked);
                }

                tvPayname.setText(entry.getNameCN());
                tvDescription.setText(entry.getDescription());
                //条目点击
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        payAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


    }

    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //支付方式尚未加载
            if(selectedIndex>=payList.size()){
                return;
            }
            // An entry whose number is neither 1 nor 2 starts nothing.
            if(payList.get(selectedIndex).getNumber()==1){
                requestWxPay();
            }else if(payList.get(selectedIndex).getNumber()==2){
                requestAliPay();
            }
        }
    };



    /**
     * 请求支付宝支付的接口
     */
    public void requestAliPay() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("goodsList",JsonUtils.toJsonArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The signed order comes back under code 18.
        request(0, "patient/ali_pay/getsign", 1, jsonobject, 18);
    }



    /**
     * 请求微信支付的接口
     */
    public void requestWxPay() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("goodsList",JsonUtils.toJsonArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The prepay order comes back under code 17.
        request(0, "patient/wx_pay/unified/order", 1, jsonobject, 17);
    }

    @Override
    public void onRequestSuccess(JSONObject content, int requesCode) {
        switch (requesCode){
            case 18://请求支付宝支付请求
                AliPayOrder aliPayOrder = PayParser.parseAliPayOrder(content);
                if (aliPayOrder != null) {
                    final String orderInfo = aliPayOrder.getOrderInfo();
                    Log.d("完整的符合支付宝参数规范的订单信息", "payInfo-->" + orderInfo);

                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
                    // and hands its result string to mHandler as message 1.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            String result = alipay.pay(orderInfo, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Log.d("TAG", "aliPayOrder==null");
                }
                break;
            case 17: //发起微信支付
                WxPayOrder wxPayOrder = PayParser.parseWxPayOrder(content);
                if (wxPayOrder != null) {
                    // The order is stored as JSON through AccountManager before the request is
                    // sent.
                    AccountManager.getInstance().saveWxPayOrder(this, new Gson().toJson(wxPayOrder));
                    PayReq payReq = new PayReq();
                    payReq.appId = wxPayOrder.getAppid();
                    payReq.partnerId = wxPayOrder.getPartnerid();
                    payReq.prepayId = wxPayOrder.getPrepayid();
                    payReq.nonceStr = wxPayOrder.getNoncestr();
                    payReq.timeStamp = wxPayOrder.getTimestamp();
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = wxPayOrder.getSign();
                    wxApi.sendReq(payReq);
                    break;
                }
                break;
            case 16:
                List<KeyWord> keywords= PayParser.parseKeyWordList(content);
                // Only the first keyword's child entries are used; an empty or missing result
                // leaves payList and the list view unchanged.
                if(keywords!=null&&keywords.size()!=0){
                    KeyWord keyword=keywords.get(0);
                    Log.d("TAG2",keywords.toString());
                    List<ChildDataEntry> childDataEntries=keyword.getChildDataEntrys();
                    if(childDataEntries!=null&&childDataEntries.size()!=0){
                        payList.clear();
                        payList.addAll(childDataEntries);
                        payAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }
}
