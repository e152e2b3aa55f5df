/*
 * Receives WeChat SDK results inside the inherited settlement web page. The intent from onCreate,
 * and any later one from onNewIntent, is passed to the API, which calls back onReq or onResp. On a
 * successful payment the page loads the success URL of the stored order. A failed payment closes
 * the activity.
 */
package com.fendavik.patientclient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;
import com.fendavik.support.entity.WxPayOrder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends SettleAccountsWebActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        setShareEnable(false);
    }
 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls return the newest result.
		setIntent(intent);
        api.handleIntent(intent, this);
        
        Log.d("TAG", "new intent");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: WeChat pay response
		if (resp.getType() == 5) {
            // An errCode of 0 means success, and any other code is treated as failure.
            if (resp.errCode == 0) {
                Toast.makeText(this, "微信支付成功", Toast.LENGTH_LONG).show();
                
                WxPayOrder wxPayOrder = AccountManager.getInstance().getWxPayOrder(this);
                // Resets the inherited service_url, then calls initData explicitly before loading,
                // because isInitData returns false.
                service_url = MApplication.service_url;
                String url = wxPayOrder.getPaySucUrl();
                Log.d("支付：成功", url);
                initData();
                loadUrl(url);
                
                MApplication.clearAllNotMyTask();
                
            } else {
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_LONG).show();
                service_url = MApplication.service_url;
                finish();
            }
		}
	}

	@Override
	public boolean isInitData() {
		return false;
	}
		
}
