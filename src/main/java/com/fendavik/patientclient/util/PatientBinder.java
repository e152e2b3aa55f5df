/*
 * Static helpers for binding a patient record to the logged-in account. They save and restore the
 * API request headers across Activity recreation, load avatar and news images, unbind, and bind by
 * phone and SMS code. bindPatient feeds bindPatientWithSms, which posts the phone and code and
 * routes the response to one of three binding Activities by request code, or to a toast.
 * unbindPatient posts the stored hospital patient ids, clears the binding in the saved login info
 * and reopens MainActivity. The header helpers read and write the account object from
 * ApiClient.getAccount().
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.BindPatientActivity;
import com.fendavik.patientclient.account.BindPatientFirstResultMoreActivity;
import com.fendavik.patientclient.account.BindPatientSecondActivity;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.entity.PatientInfoToken;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientBinder {

	/**
	 * Reads back the four x- header values under the same keys saveRequestHeaders writes. A
	 * missing key gives null from getString.
	 */
	public static void restoreRequestHeaders(Bundle savedInstanceState){
		ApiClient.getAccount().setXTime(savedInstanceState.getString("x-time"));
		ApiClient.getAccount().setXType(savedInstanceState.getString("x-type"));
		ApiClient.getAccount().setXId(savedInstanceState.getString("x-id"));
		ApiClient.getAccount().setXSign(savedInstanceState.getString("x-sign"));
	}
	/**
	 * Stores the current header values so restoreRequestHeaders can put them back into the shared
	 * account after the Activity is recreated.
	 */
	public static void saveRequestHeaders(Bundle outState){
		outState.putString("x-id", ApiClient.getAccount().getXId());
		outState.putString("x-time", ApiClient.getAccount().getXTime());
		outState.putString("x-type", ApiClient.getAccount().getXType());
		outState.putString("x-sign", ApiClient.getAccount().getXSign());
	}
	/**
	 * Passes the literal "fendavikApp" as the SMS code. bindPatientWithSms compares code against
	 * this same literal, and a match sends an empty or failed result to BindPatientActivity
	 * instead of a toast.
	 */
	public static void bindPatient(Activity context, String phone) {
		bindPatientWithSms(context, phone,"fendavikApp", "patient/cellphone/patient/default/v342");
	}

	/**
	 * type picks the loader and placeholder. 0 to 2 use Universal Image Loader with a boy, girl or
	 * doctor placeholder. 3 to 5 use Glide without cropping, and 6 to 10 use Glide with
	 * centerCrop. Any other type loads nothing, and the view keeps its current image.
	 */
	public static void loadPatientImage(Activity context, String url, ImageView imageView, int type) {
		if (type == 0) {
			ImageLoader.getInstance().displayImage(url, imageView, DisplayOptions.getOptions(R.drawable.patient_boy));
		}else if(type ==1){
			ImageLoader.getInstance().displayImage(url, imageView, DisplayOptions.getOptions(R.drawable.patient_girl));
		}else if(type == 2){
			ImageLoader.getInstance().displayImage(url, imageView, DisplayOptions.getOptions(R.drawable.doctor_default_img));
		}else if (type == 3) {
			Glide.with(context).load(url).placeholder(R.drawable.information_default_icon).dontAnimate().into(imageView);
		}else if(type ==4){
			Glide.with(context).load(url).placeholder(R.drawable.information_news).dontAnimate().into(imageView);
		}else if(type == 5){
			Glide.with(context).load(url).placeholder(R.drawable.information_default_icon_list).dontAnimate().into(imageView);
		}else if (type == 6) {
			Glide.with(context).load(url).placeholder(R.drawable.doctor_default_img).centerCrop().dontAnimate().into(imageView);
		}else if(type ==7){
			Glide.with(context).load(url).placeholder(R.drawable.information_news).centerCrop().dontAnimate().into(imageView);
		}else if(type == 8){
			Glide.with(context).load(url).placeholder(R.drawable.patient_boy).centerCrop().dontAnimate().into(imageView);
		}else if (type == 9) {
			Glide.with(context).load(url).placeholder(R.drawable.patient_girl).centerCrop().dontAnimate().into(imageView);
		}else if(type ==10){
			Glide.with(context).load(url).placeholder(R.drawable.information_default_icon).centerCrop().dontAnimate().into(imageView);
		}

	}

	public static void unbindPatient(Activity context) {
		final LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(context);
		// With no stored login info, only a log line is written and no request is sent.
		if (loginInfo == null) {
			DebugLog.logLongWithTag("rsp", "msg解绑参数--->>null");
			return ;
		}
		LoginInfo.HospitalPatientInfo hospitalPatientInfo = loginInfo.getHospitalPatientInfo();
		final JSONObject params = new JSONObject();
		// Any exception while filling params, including one from a null hospital patient info, is
		// swallowed. The request is still sent with the fields set so far.
		try {
			params.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
			params.put("systemType", hospitalPatientInfo.getSystemType());
			params.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
		} catch (Exception e) {

		}
		DebugLog.logLongWithTag("rsp", "msg解绑参数--->>"+params.toString());

		ApiClient.postWithModeNoError(context, params,
				"patient/unbind", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DebugLog.logLongWithTag("rsp", "msg解绑信息--->>"+response.toString());
				try {
					// On code 200 the binding is cleared locally (isBind 0, hospital info null)
					// and saved as JSON. This Activity then finishes and MainActivity opens. Any
					// other code only shows a failure toast.
					int code = ApiClient.getCode(context, response);
					if(code == 200){
						ToastUtils.showToast(context,"解绑成功");
						loginInfo.setIsBind((byte) 0);
						loginInfo.setHospitalPatientInfo(null);
						AccountManager.getInstance().saveLoginInfo(context,
								EntityParser.toJsonObject(loginInfo));
						context.finish();
						Intent intent = new Intent(context.getApplicationContext(),MainActivity.class);
						context.startActivity(intent);
					}else{
				ToastUtils.showToast(context,"解绑失败");
			}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}	/**
	 *
	 * @param phone 手机号
	 * @param path	请求地址
	 */
	public static void bindPatientWithSms(final Activity context, final String phone,final String code, String path) {
		// A JSONException while building params is only printed, and the request is still sent.
		JSONObject params = new JSONObject();
		try {
			params.put("smsCode", code);
			params.put("phoneNo", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("绑定-->>>11",params.toString());
		// The loading dialog is dismissed at the start of the response callback, so every path
		// below has already closed it.
		DialogHelper2.showLoading(context);
		ApiClient.postWithModeNoError(context, params, path, 1,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DialogHelper2.dismissLoading();
						try {
                            if (response.has("msg")) {
                                Log.i("绑定-->>>22",response.getString("msg"));
                            }
							// Routing: a non-200 code or an empty list goes to BindPatientActivity
							// (512) when code is "fendavikApp", and otherwise shows a toast. One
							// match goes to BindPatientSecondActivity (544), several go to
							// BindPatientFirstResultMoreActivity (544). The caller's
							// onActivityResult receives these request codes.
							int rspCode = ApiClient.getCode(context.getApplicationContext(), response);
							if (rspCode == 200) {
							    // Token and patient list come from EntityParser. A null list and
							    // an empty list take the same route.
							    PatientInfoToken patientInfoToken = EntityParser.parsePatientInfoToken(response);
								String token = patientInfoToken.getToken();
								List<PatientInfo> dstPatientInfoList = patientInfoToken.getDstPatientInfoList();
								if (dstPatientInfoList == null || dstPatientInfoList.size() == 0) {
									if ("fendavikApp".equals(code)) {
										Intent intent = new Intent(context.getApplicationContext(), BindPatientActivity.class);
										context.startActivityForResult(intent, 512);
									}else {
										ToastUtils.showToast(context, "没找到患者");
									}
									return;
								}
								if (dstPatientInfoList.size() == 1) {
									final PatientInfo patientInfo = dstPatientInfoList.get(0);
									// With a single match, nothing starts when the token or the
									// entry is null, and the method still returns.
									if (token != null && patientInfo != null) {
										Intent intent = new Intent(context.getApplicationContext(), BindPatientSecondActivity.class);
										intent.putExtra("type", 0);
										intent.putExtra("token", token);
										intent.putExtra("patientInfo", patientInfo);
										// key_find_binding is set only for the flow started
										// through bindPatient with the "fendavikApp" code.
										if ("fendavikApp".equals(code))
											intent.putExtra("key_find_binding",true);
										context.startActivityForResult(intent, 544);
									}
									return;
								} else if (dstPatientInfoList.size() >1){
									Intent intent = new Intent(context.getApplicationContext(), BindPatientFirstResultMoreActivity.class);
									intent.putExtra("type", 0);
									intent.putExtra("token", token);
									// The whole list is passed as one extra. If the parser's list
									// is not Serializable, the cast throws and the catch below
									// swallows it, so no screen opens.
									intent.putExtra("patientInfos", (Serializable) dstPatientInfoList);
                                    if ("fendavikApp".equals(code))
                                        intent.putExtra("key_find_binding", true);
									context.startActivityForResult(intent, 544);
								}
							}else {
								if ("fendavikApp".equals(code)) {
							Intent intent = new Intent(context.getApplicationContext(), BindPatientActivity.class);
							context.startActivityForResult(intent, 512);
						}else {
							ToastUtils.showToast(context, "没找到患者");
						}
							}
						} catch (Exception e) {
							// An exception while parsing or routing is printed, and no screen
							// opens.
							e.printStackTrace();
						}
						// Runs after every path except the returns for an empty list or a single
						// match.
						DialogHelper2.dismissLoading();
					}
				});
	}

}
