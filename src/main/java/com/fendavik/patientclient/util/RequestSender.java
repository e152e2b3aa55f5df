/*
 * Wraps ApiClient.postWithModeDefault with an optional response cache, handling for several server
 * codes and a retry on HTTP 408. The shorter overloads pass a null error listener and a cache time
 * of 0, which turns the cache off. A fresh cached response goes straight to the caller's listener
 * with no network call. Otherwise the wrapped listener caches 200 responses, reacts to codes 2048,
 * 1003 and 1002, and then forwards the response. A 408 schedules the same request again one second
 * later through a Handler.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

	public static void request(final Activity activity, final JSONObject params, final String path,
							   final int securityMode, Response.Listener<JSONObject> listener) {
		request(activity, params, path, securityMode, listener, null, 0);
	}
	public static void request(final Activity activity, final JSONObject params, final String path,
							   final int securityMode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		request(activity, params, path, securityMode, listener, errorListener, 0);
	}

	public static void request(final Activity activity, final JSONObject params, final String path,
							   final int securityMode, Response.Listener<JSONObject> listener, long cacheTime) {
		request(activity, params, path, securityMode, listener, null, cacheTime);
	}


	public static void request(final Activity activity, final JSONObject params, final String path,
							   final int securityMode, Response.Listener<JSONObject> listener,
							   final Response.ErrorListener errorListener, long cacheTime) {

		// A null Activity drops the request with no callback.
		if (activity == null) return;
		// The key is path, a slash and the params JSON. For example, path a/b with params {"id":1}
		// gives a/b/{"id":1}. The same buffer is reused when saving.
		final StringBuffer cacheKey = new StringBuffer();

		if (cacheTime > 0) {
			try {
				cacheKey.append(path);
				cacheKey.append("/");
				if (params != null) cacheKey.append(params.toString());

				// getCache takes the key and the maximum age. A non-null result ends the call
				// here. Cached text that fails to parse falls through to a network request.
				String json = AccountManager.getInstance().getCache(activity, cacheKey.toString(), cacheTime);
				if (json != null) {
					final JSONObject jobj = new JSONObject(json);
					listener.onResponse(jobj);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {

					int code = ApiClient.getCode(activity, response);
					String message = ApiClient.getMessage(activity, response);
					switch (code) {
						case 200:
							// The cache is written for any nonzero cacheTime, while it is read
							// only when cacheTime is positive.
							if(cacheTime != 0){
								AccountManager.getInstance().saveCache(activity, cacheKey.toString(),
										response);
							}
							break;
						case 2048:
										MApplication.isBindExp = true;
							break;
						case 1003:
							// 1003 only resets ApiClient's time offset; the response still reaches
							// the caller.
							ApiClient.setTimeOffset(0);
							break;
						case 1002:
							DialogHelper2.dismissLoading();
							// The button logs out and clears isBindExp. It starts MainActivity and
							// then LoginActivity, so login sits on top, and finishes the current
							// Activity.
							DialogHelper2.showSingleButtonPopup(activity, "已修改密码，请重新登录！", "去登录", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MApplication.isBindExp = false;
									AccountManager.getInstance().logout(activity);
									Intent intent = new Intent(activity,MainActivity.class);
									activity.startActivity(intent);
									activity.startActivity(new Intent(activity, LoginActivity.class));
									activity.overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.no_change);
									activity.finish();
								}
							});
							// the caller's listener is not notified in this case
							return;
					}

					// Other codes that carry a message are only logged.
					if (code != 200 &&
							code != 1003 &&
							message != null) {
						Log.i("error", path + "----"  + message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached for every code except 1002, even after an exception while inspecting the
				// response.
				if(listener != null) listener.onResponse(response);
			}
		};

		// The no-argument Handler posts to the calling thread's Looper. The retry reuses the
		// original arguments but passes responseListener as the listener.
		final android.os.Handler handler = new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				request(activity, params, path, securityMode, responseListener, errorListener, cacheTime);
			}
		};

		final Response.ErrorListener errorListenerWrapper = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Every error hides the loading dialog and shows a network toast first. A 408 then
				// retries and never reaches errorListener.
				DialogHelper.hideLoading();
				ToastUtils.showToast(activity, "网络连接异常");
				if (volleyError != null && volleyError.networkResponse != null &&
						volleyError.networkResponse.statusCode == 408) { //request timeout
					handler.sendEmptyMessageDelayed(0, 1000);
				} else if(errorListener != null){
					errorListener.onErrorResponse(volleyError);
				}
			}
		};


		// request mode 3 is sent as mode 4 when login info is present
		int mode = securityMode;
		if(securityMode == 3 &&
				AccountManager.getInstance().getLoginInfo(activity) != null)
			mode = 4;

		ApiClient.postWithModeDefault(activity, params, path, mode, responseListener, errorListenerWrapper);

	}

}
