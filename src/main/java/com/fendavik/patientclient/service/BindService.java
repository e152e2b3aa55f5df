/*
 * Background service that, when started and a saved login exists, posts the logged-in patient's
 * cell phone number to a binding endpoint. A success, judged by ApiClient.getCode returning 200,
 * yields a token and a patient list. The list is saved through AccountManager, the token goes into
 * MApplication.token, and a broadcast with the bindMessage action tells other components. The
 * MApplication flags are set before the request and cleared on success, and the loading dialog is
 * dismissed either way.
 */
package com.fendavik.patientclient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.PatientInfoToken;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.manager.ApiClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindService extends Service {

	/**
	 * Filled in on each onStartCommand from AccountManager; null when no login is stored.
	 */
	protected LoginInfo loginInfo;
	protected LoginInfo.LoginPatientInfoRes loginPatientInfoRes;

    /**
     * 绑定手机号
     * @param cellPhone 手机号码
     * @param smsCode 验证码
     * @param url 接口地址
     */
    public void bindCellPhone(String cellPhone, String smsCode, String url) {
        JSONObject data = new JSONObject();
        try {

            data.put("smsCode", smsCode);
            data.put("phoneNo", cellPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("绑定-->>>1",data.toString());
        // Set while the request is pending and cleared only in the success callback.
        MApplication.isRegist=true;
        final BindService service=this;
        ApiClient.postWithModeDefault(this, data, url, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("绑定-->>>2",response.toString());
                MApplication.isRegist=false;
                MApplication.isClickBind = false;
                // 取消等待
                DialogHelper2.dismissLoading();
                try {
                    if (response.has("msg"))
                        Log.d("绑定-->>>",response.getString("msg"));
                    // Only status 200 saves data and sends the broadcast; any other code just ends
                    // with the dialog dismissed.
                    if (ApiClient.getCode((Context) service, response) == 200) {
                        //获取token 和 患者列表
                        PatientInfoToken patientInfoToken= EntityParser.parsePatientInfoToken(response);
                        String token=patientInfoToken.getToken();
                        List dstPatientInfos=patientInfoToken.getDstPatientInfoList();
                        //保存用户绑定信息
                        AccountManager.getInstance().saveBindPatients(BindService.this,dstPatientInfos);
                        //保存token
                        MApplication.token=token;
                        Intent bindIntent=new Intent(MessageTypes.bindMessage);
                        sendBroadcast(bindIntent);
                        Log.d("TAG1234","发送广播:"+bindIntent.getAction()+dstPatientInfos.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 取消等待
                DialogHelper2.dismissLoading();
            }
        });
    }

	@Override
	public void onCreate() {
        super.onCreate();
        Log.d("TAG1234","启动Service");
    }
	@Override
	public void onDestroy() {
		Log.d("TAG1234","BindService onDestroy");
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("TAG1234","onStartCommandService");

		 loginInfo = AccountManager.getInstance().getLoginInfo(this);
	     //判断是不是登录
	        if (loginInfo != null) {
	            // A stored login starts the bind with its cell phone number and a fixed code and
	            // endpoint path; with no login, nothing is sent.
	            loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();
	            //登录过
	            bindCellPhone(loginPatientInfoRes.getCellPhone(),"sampleApp", "patient/cellphone/patient/default/v342");
	        }
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}
}
