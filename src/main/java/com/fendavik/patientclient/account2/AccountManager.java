/*
 * Keeps the signed-in patient's state for the app. A lazily created singleton holds the parsed
 * LoginInfo in memory and mirrors it to the account_info preferences, so getLoginInfo can restore
 * it after a restart. login posts the credentials, stores the returned account, key and login
 * data, and connects IM. It then either reports back through the MessageHandler or first chains
 * fetchPatientInfo to merge hospital patient data. autoLogin replays the sign and salt saved by
 * login, and logout undoes its effects in order. The rest are small preference getters and
 * setters, a timed per-user cache, and medication alarms set with AlarmManager and cancelled from
 * a per-account copy.
 */
package com.fendavik.patientclient.account2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sobot.chat.SobotApi;
import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoadShare;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.patientclient.information.RegisterSaveWebView;
import com.fendavik.patientclient.reciver.ReminderReciver;
import com.fendavik.patientclient.service.BindService;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.entity.CipherParams;
import com.fendavik.support.entity.WxPayOrder;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.StringCoder;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AccountManager instance;

	private AccountManager() {
	}

	/**
	 * @return 账户管理助手
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Set true whenever login data is stored, found in memory or read back, and false when it is
	 * cleared or missing, so its value reflects the last of those calls.
	 */
	private boolean loggedIn;

	public boolean getLoggedIn() {
		return this.loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * 内存中缓存的登录信息
	 */
	private LoginInfo loginInfo;

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(Context appContext, JSONObject loginRes) {
		String val = null;
		if (loginRes != null) {
			val = loginRes.toString();
			// The in-memory copy is parsed from the same JSON that is written below, so memory and
			// disk hold the same data.
			loginInfo = new Gson().fromJson(loginRes.toString(), LoginInfo.class);
			setLoggedIn(true);
		} else {
			loginInfo = null;
			setLoggedIn(false);
		}
		// When val is null, commit removes key_login_info, because SharedPreferences treats a null
		// string as a removal; a later getLoginInfo then returns null.
		appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit().putString("key_login_info", val)
				.commit();
	}

	/**
	 * Returns the cached copy first. Only when memory is empty does it read and parse the stored
	 * JSON and keep the result, so the preference file is not read again until saveLoginInfo
	 * changes the data.
	 */
	public LoginInfo getLoginInfo(Context appContext) {
		if (loginInfo != null) {
			setLoggedIn(true);
			return loginInfo;
		}
		String val = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString("key_login_info",
				null);
		if (val == null) {
			setLoggedIn(false);
			return null;
		}
		DebugLog.logLong("获取用户信息");
		loginInfo = new Gson().fromJson(val, LoginInfo.class);
		setLoggedIn(true);
		return loginInfo;
	}

	/**
	 * 清理本地缓存
	 */
	public void clearLocalCache(Context appContext) {
		// Wipes every entry saved by saveCache for all users, since they all share the local_cache
		// file.
		SharedPreferences.Editor editor = appContext.getSharedPreferences("local_cache", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public void saveCache(Context appContext, String key, JSONObject value) {
		// Without a login, user_id stays null and Java string concatenation appends the text null,
		// so all anonymous entries share that suffix. With a login, entries are split per patient
		// uid.
		String user_id = null;
		if (getLoginInfo(appContext) != null) {
			user_id = getLoginInfo(appContext).getLoginPatientInfoRes().getPatientUid() + "";
		}
		// elapsedRealtime counts from boot, so this stamp only means something to getCache until
		// the device restarts.
		long time = SystemClock.elapsedRealtime();
		SharedPreferences.Editor editor = appContext.getSharedPreferences("local_cache", Context.MODE_PRIVATE).edit();
		editor.putLong("saveTime_" + key + user_id, time);
		editor.putString(key + user_id, value.toString());
		editor.commit();
	}

	/**
	 *
	 * @param appContext
	 * @param key 缓存key
	 * @param vaildTime 缓存有效期
	 * @return 返回指定key的缓存值，缓存过期则返回null
	 */
	public String getCache(Context appContext, String key, long vaildTime) {
		String user_id = null;
		if (getLoginInfo(appContext) != null) {
			user_id = getLoginInfo(appContext).getLoginPatientInfoRes().getPatientUid() + "";
		}
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("local_cache", Context.MODE_PRIVATE);
		// Example: saved at 1,000,000 ms and read at 1,030,000 ms with vaildTime 60,000 gives an
		// elapsed time of 30,000, so the value is returned. Read at 1,070,000 ms it is 70,000, and
		// null is returned. A missing stamp reads as 0, which makes elapsed the whole uptime.
		long saveTime = sharedPreferences.getLong("saveTime_" + key + user_id, 0);
		long elapsed = SystemClock.elapsedRealtime() - saveTime;
		if (elapsed > vaildTime || elapsed < 0) {
			// 缓存时间超时或系统关机重启，获取不到缓存
			return null;
		}
		return sharedPreferences.getString(key + user_id, null);
	}

	/**
	 * Same as the five-argument login with isReqBind set to false.
	 */
	public void login(final Activity appContext, final String userName, final String password,
					  final MessageHandler messageHandler) {
		login(appContext, userName, password, false, messageHandler);
	}
	/**
	 * 登录
	 */
	public void login(final Activity appContext, final String userName, final String password,
					  final boolean isReqBind, final MessageHandler messageHandler) {

		// Request fields: c is the user name, p is the password as passed in, and a is the current
		// AesUtil default key.
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("c", userName);
			requestJson.put("p", password);
			requestJson.put("a", AesUtil.getDefaultKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both listeners run later, so this method returns before any result is known.
		ApiClient.postWithModeDefault(appContext, requestJson, "v3.7/patient/login", 2,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							HttpResponse response1 = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
							// Only code 200 counts as success; any other code sends the server's
							// msg to post300.
							if (response1.getCode() == 200) {
								setLoggedIn(true);
								AccountManager.getInstance().saveLoginPhone(appContext, userName);
								// The account stores the password as salt and the user name as
								// sign. autoLogin replays exactly these two values, and the
								// medication reminder cache is keyed by sign.
								ApiClient.getAccount().setFlag("1");
								ApiClient.getAccount().setSalt(password);
								ApiClient.getAccount().setSign(userName);
								// If the decrypted data does not parse, the call is reported as a
								// failure even though the code was 200.
								LoginInfo loginInfo = JsonUtils.fromJson2(response1.getDecryptDataStr(), LoginInfo.class);
								if (loginInfo == null) {
									if (messageHandler != null)
										messageHandler.post300(response.optString("msg"));
									return;
								}
								ApiClient.syncServerTime(loginInfo.getServerTime());// 校正服务器时间
								Log.i("登录", "登录成功");
								if (loginInfo != null && loginInfo.getLoginPatientInfoRes() != null) {
									// The account key becomes the patient uid, which
									// BubblePreferences reads back from the saved account.
									ApiClient.getAccount().setKey(loginInfo.getLoginPatientInfoRes().getPatientUid() + "");
								}
								// Login data must be saved before fetchPatientInfo runs, because
								// that method reads it back through getLoginInfo and merges
								// patient data into it.
								AccountManager.getInstance().saveLoginInfo(appContext.getApplicationContext(),
										new JSONObject(response1.getDecryptDataStr()));
								ApiClient.saveAccount(appContext, ApiClient.getAccount());
								// From here on, the key returned by the server replaces the one
								// that was sent as field a.
								AesUtil.setDefaultKey(loginInfo.getAesKey());
								if (loginInfo != null && loginInfo.getToken() != null) {
									ImManager.connect(appContext.getApplicationContext(), loginInfo.getToken());
								}
								// When isBind is 1, the handler is told only after
								// fetchPatientInfo completes; otherwise post200 receives the link
								// URL right away.
								if (loginInfo.getIsBind().byteValue() == 1) {
									fetchPatientInfo(appContext, messageHandler);
								} else if (messageHandler != null) {
									if (loginInfo != null) {
										messageHandler.post200(loginInfo.getLinkUrl());
									} else {
										messageHandler.post200(null);
									}
								}
							} else {
								if (messageHandler != null) {
									messageHandler.post300(response.optString("msg"));
								}
							}
						} catch (Exception e) {
							// Exceptions from parsing or callbacks are only printed, so the
							// handler may then get no call at all.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// Network and HTTP errors reach the handler as post400 with no
							// message.
							if (messageHandler != null)
								messageHandler.post400(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void loginEncoded(final Activity appContext, final String userName, final String md5Password,
							 final MessageHandler messageHandler) {
		// The given value goes through StringCoder.encode twice before it is used as the password.
		login(appContext, userName, StringCoder.encode(StringCoder.encode(md5Password)), messageHandler);
	}
	public void loginEncoded(final Activity appContext, final String userName, final String md5Password,
							 final boolean isLink, final MessageHandler messageHandler) {
		login(appContext, userName, StringCoder.encode(StringCoder.encode(md5Password)), isLink, messageHandler);
	}

	/**
	 * Returns true when a login request was sent, not when it succeeds; the outcome arrives later
	 * through messageHandler. Returns false when there is no cached login data, and logs out when
	 * the saved account lacks a sign or salt.
	 */
	public boolean autoLogin(final Activity appContext, final MessageHandler messageHandler) {
		CipherParams account = ApiClient.loadAccount(appContext);
		// 自动登录
		if (AccountManager.getInstance().getLoginInfo(appContext) == null) {
			return false;
		}
		if (account != null && !TextUtils.isEmpty(account.getSign()) && !TextUtils.isEmpty(account.getSalt())) {
			AccountManager.getInstance().login(appContext, account.getSign(), account.getSalt(), messageHandler);
		} else {
			AccountManager.getInstance().logout(appContext);
			return false;
		}
		return true;
	}

	/**
	 * Reverses login: resets the bind-expired flag, cancels alarms, drops the stored login data,
	 * disconnects IM, clears the saved account, stops MessageService and leaves the Sobot chat.
	 */
	public void logout(final Activity appContext) {
		MApplication.isBindExp = false;// 退出后将绑定过期状态还原
		try {
			// Runs before clearAccount because the stored reminders are looked up by the saved
			// account's sign. A failure here is printed and logout continues.
			cancelMedicalReminders(appContext.getApplicationContext());
		}catch (Exception e){
			e.printStackTrace();
		}
		saveLoginInfo(appContext.getApplicationContext(), null);
		ImManager.disconnect();
		ApiClient.clearAccount(appContext.getApplicationContext());
		Intent intent = new Intent(appContext.getApplicationContext(), MessageService.class);
		appContext.getApplicationContext().stopService(intent);
		SobotApi.exitSobotChat(appContext.getApplicationContext());
	}

	/**
	 * After logging out, also clears the activity task through MApplication.
	 */
	public void logoutAndClearTask(Activity activity) {
		logout(activity);
		MApplication.clearTask(activity);
	}

	public void savePressState(Context appContext, boolean isShow) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putBoolean("KEY_Press", isShow);
		editor.commit();
	}

	public Boolean getPressEnabled(Context appContext) {
		return appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getBoolean("KEY_Press",
				false);
	}

	public void saveUpdateDescription(Context appContext, String description) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putString("KEY_Description", description);
		editor.commit();
	}

	public String getUpdateDescription(Context appContext) {
		return appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString(
				"KEY_Description", "");
	}

	public void saveCheckUpdateState(Context appContext, int CheckUpdateState) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putInt("KEY_CheckUpdateState", CheckUpdateState);
		editor.commit();
	}

	public int getCheckUpdateState(Context appContext) {
		return appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getInt(
				"KEY_CheckUpdateState", 0);
	}

	public void saveDownloadUrl(Context appContext, String DownloadUrl) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putString("KEY_DownloadURL", DownloadUrl);
		editor.commit();
	}

	public String getDownloadUrl(Context appContext) {
		return appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString(
				"KEY_DownloadURL", "");
	}

	public void saveStartPageAd(Context appContext, int startPageAd) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putInt("key_StartPageAd", startPageAd);
		editor.commit();
	}

	public int getStartPageAd(Context appContext) {
		return appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getInt(
				"key_StartPageAd", 0);
	}

	// ---------------获取保存地址列表方法---------------
	public void saveHarvestAddresses(Context appContext, List<SelectHarvestAddress> sHarvestAddress) {
		// Serialises the whole list as one JSON string, replacing any earlier list.
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		String data = new Gson().toJson(sHarvestAddress);
		editor.putString("Key_Address", data);
		editor.commit();
	}


	public List<SelectHarvestAddress> getHarvestAddresses(Context appContext) {
		String result = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString("Key_Address",
				null);
		if (null == result)
			return null;
		DebugLog.logLong("获取所有地址"+result);
		Gson gson = new Gson();
		// Read back as a LinkedList; returns null when nothing was saved.
		return gson.fromJson(result, new TypeToken<LinkedList<SelectHarvestAddress>>() {
		}.getType());
	}

	public void saveBindPatients(Context appContext, List<PatientInfo> patients) {
		Gson gson = new Gson();
		String json = gson.toJson(patients);
		Log.d("TAG12334保存绑定缓存", json);
		appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit().putString("KEY_Bind", json)
				.commit();
	}

	/**
	 * 获取保存的绑定信息
	 */
	public List<PatientInfo> getBindPatients(Context appContext) {
		String result = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString("KEY_Bind", null);
		DebugLog.logLong("TAG1234获取绑定缓存"+result);
		if (null == result)
			return null;
		Gson gson = new Gson();
		return gson.fromJson(result, new TypeToken<LinkedList<PatientInfo>>() {
		}.getType());
	}

	/**
	 * 保存客服，健康教育，会议，报到服务的未读消息数
	 */
	public void saveUnreadCount(Context appContext, int unreadCount, int messageType) {
		// messageType selects the counter: 0 chat, 1 message, 2 zx, 11 kfjh, 12 yyfa. Any other
		// value writes nothing.
		SharedPreferences.Editor editor = appContext.getSharedPreferences("mainpage_unreadcounts", Context.MODE_PRIVATE).edit();
		if (messageType == 0) {
			editor.putInt("chat_unread_counts", unreadCount);
		} else if (messageType == 1) {
			editor.putInt("message_unread_counts", unreadCount);
		} else if (messageType == 11) {
			editor.putInt("kfjh_unread_counts", unreadCount);
		} else if (messageType == 12) {
			editor.putInt("yyfa_unread_counts", unreadCount);
		} else if (messageType == 2) {
			editor.putInt("zx_unread_counts", unreadCount);
		}
		editor.commit();
	}

	public int getChatUnreadCount(Context appContext) {
		int unreadCount = 0;
		SharedPreferences sPreferences = appContext.getSharedPreferences("mainpage_unreadcounts",
				Context.MODE_PRIVATE);
		if (sPreferences != null) {
			unreadCount = sPreferences.getInt("chat_unread_counts", 0);
		}
		return unreadCount;
	}

	public int getMessageUnreadCount(Context appContext) {
		int unreadCount = 0;
		SharedPreferences sPreferences = appContext.getSharedPreferences("mainpage_unreadcounts",
				Context.MODE_PRIVATE);
		if (sPreferences != null) {
			unreadCount = sPreferences.getInt("message_unread_counts", 0);
		}
		return unreadCount;
	}

	public int getKfjhUnreadCount(Context appContext) {
		int unreadCount = 0;
		SharedPreferences sPreferences = appContext.getSharedPreferences("mainpage_unreadcounts",
				Context.MODE_PRIVATE);
		if (sPreferences != null) {
			unreadCount = sPreferences.getInt("kfjh_unread_counts", 0);
		}
		return unreadCount;
	}

	public int getYyfaUnreadCount(Context appContext) {
		int unreadCount = 0;
		SharedPreferences sPreferences = appContext.getSharedPreferences("mainpage_unreadcounts",
				Context.MODE_PRIVATE);
		if (sPreferences != null) {
			unreadCount = sPreferences.getInt("yyfa_unread_counts", 0);
		}
		return unreadCount;
	}

	/**
	 * getUnreadConsultCount, getUnreadHealthCount, getUnreadNutritionCount and getUnreadZxCount
	 * are aliases returning the chat, kfjh, yyfa and zx counters.
	 */
	public int getUnreadConsultCount(Context appContext) {
		return getChatUnreadCount(appContext);
	}

	public int getUnreadHealthCount(Context appContext) {
		return getKfjhUnreadCount(appContext);
	}

	public int getUnreadNutritionCount(Context appContext) {
		return getYyfaUnreadCount(appContext);
	}

	public int getUnreadZxCount(Context appContext) {
		return getZxUnreadCount(appContext);
	}

	public int getZxUnreadCount(Context appContext) {
		int unreadCount = 0;
		SharedPreferences sPreferences = appContext.getSharedPreferences("mainpage_unreadcounts",
				Context.MODE_PRIVATE);
		if (sPreferences != null) {
			unreadCount = sPreferences.getInt("zx_unread_counts", 0);
		}
		return unreadCount;
	}

	public void saveRtisCallClosed(Context context,boolean isRtisCallClosed){
		SharedPreferences sharedPreferences = context.getSharedPreferences("rtis_close",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("key_rtiscall_close",isRtisCallClosed).commit();
	}
	public boolean isRtisCallClosed(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("rtis_close",
				Context.MODE_PRIVATE);
		boolean isRtisCallClosed = sharedPreferences.getBoolean("key_rtiscall_close",false);
		DebugLog.logLong("Rtis叫号数据"+isRtisCallClosed);
		return isRtisCallClosed;
	}

	/**
	 * 解析客户端分享数据
	 * @param result 分享数据字符串
	 * @return 分享数据LoadShare类
	 */
	public LoadShare parseShareData(String result){
		if(TextUtils.isEmpty(result)) return null;
		DebugLog.logLong("加载分享数据"+result);
		Gson gson = new Gson();
		return gson.fromJson(result, LoadShare.class);
	}

	/**
	 * 保存登录手机号
	 * */
	public void saveLoginPhone(Context appContext, String mobilePhone) {
		// The phone number is kept in the rtis_close file next to the rtis flag, not in
		// account_info; login writes it on every success.
		SharedPreferences.Editor editor = appContext.getSharedPreferences("rtis_close", Context.MODE_PRIVATE).edit();
		editor.putString("key_login_userphone", mobilePhone).commit();
	}

	/**
	 * 读取登录手机号
	 * */
	public String getLoginPhone(Context appContext) {
		String linkNum = appContext.getSharedPreferences("rtis_close", Context.MODE_PRIVATE).getString("key_login_userphone", null);
		DebugLog.logLong("用户登录账号"+linkNum);

		return linkNum;
	}

	/**
	 * 保存微信支付返回的信息
	 * */
	public void saveWxPayOrder(Context appContext, String payOrder) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
		editor.putString("key_WxPayOrder", payOrder).commit();
	}

	/**
	 * 读取微信支付信息
	 * */
	public WxPayOrder getWxPayOrder(Context appContext) {
		String result = appContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getString("key_WxPayOrder",
				null);
		if (null == result)
			return null;
		DebugLog.logLong("微信支付信息"+result);
		Gson gson = new Gson();
		return gson.fromJson(result, WxPayOrder.class);
	}

	/**
	 * 打开注册页面
	 * param activity 当前打开注册页面的activity
	 * param registerUrl 注册地址
	 * param isBindService 若registerUrl为空，是否启动绑定服务
	 * */
	public void openRegisterPage(Activity activity,String registerUrl,boolean isBindService){
		// With a non-empty URL, the registration page opens with sharing off and key_isRsgist set
		// to isBindService. With no URL, isBindService alone decides whether BindService starts.
		if(registerUrl != null && registerUrl.length() >0){
			Intent intent = new Intent(activity,RegisterSaveWebView.class);
			intent.putExtra("url", registerUrl);
			intent.putExtra("isHeader", (byte)1);
			intent.putExtra("is_can_share", false);
			intent.putExtra("key_isRsgist", isBindService);
			intent.putExtra("key_start_service", true);
			activity.startActivity(intent);
		}else if(isBindService){
			activity.startService(new Intent(activity, BindService.class));
		}
		// Runs in every case, so the calling activity always closes with RESULT_OK, even when
		// nothing was started.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * 获取定时提醒的服药信息
	 */
	public void fetchMedicalReminders(final Context appContext) {
		JSONObject requestJson = new JSONObject();
		// Responses with a code other than 200 are ignored, and this call passes no error
		// listener.
		ApiClient.postWithModeNoError(appContext, requestJson, "medicalremind/push", 1,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						HttpResponse response1 = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
						if (response1.getCode() != 200) {
							return;
						}
						try {
							if (response1.getData() == null) {
								// 如果该用户服药数据为空，则表示需要删除提醒
								AccountManager.getInstance().cancelMedicalReminders(appContext);
							} else {
								// 获取定时提醒的日期信息
								JSONArray reminders = new JSONArray(response1.getDecryptDataStr());
								// 设置用药提醒
								AccountManager.getInstance().scheduleMedicalReminders(appContext, reminders);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Cancels the previous set first so alarms from the last list never fire, then arms one
	 * RTC_WAKEUP alarm per entry and stores the list under the account sign for the next cancel.
	 */
	public void scheduleMedicalReminders(Context appContext, JSONArray reminders) throws ParseException, JSONException {
		// 重新安排提醒之前，先取消之前的提醒
		cancelMedicalReminders(appContext);
		for (int i = 0; i < reminders.length(); i++) {
			JSONObject medical = reminders.getJSONObject(i);
			String date = medical.optString("medicineTime");
			String content = medical.optString("medicineContent");
			// A time that does not parse throws ParseException and stops the loop. Alarms already
			// set stay, and the list is not stored.
			Date date2 = ApiClient.timeFormat.parse(date);
			// 启动用药提醒
			Intent intent = new Intent(appContext, ReminderReciver.class);
			// 自定义一个提醒标识符
			intent.setAction("com.fendavik.patient.reminder");
			// 用户数据的传递
			intent.putExtra("content", content);
			// The request code is characters 4 to 11 of medicineTime read as an int.
			// cancelMedicalReminders rebuilds the same action, component and code, which is what
			// PendingIntent matching compares. Entries that share those characters share one
			// PendingIntent, so the later entry's content and time replace the earlier one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
					Integer.parseInt(date.substring(4, 12)), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 获得AlarmManager对象
			AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			// 设置在指定的date执行pendingIntent ,RTC_WAKEUP表示让系统在当系统处于睡眠状态下，唤醒系统而执行提示功能。
			am.set(AlarmManager.RTC_WAKEUP, date2.getTime(), pendingIntent);
		}
		// Saved only after every alarm has been set.
		String userId = ApiClient.loadAccount(appContext).getSign();
		// 以用户账号区分缓存
		appContext.getSharedPreferences("medical_reminder", Context.MODE_PRIVATE).edit()
				.putString(userId, reminders.toString()).commit();
	}

	/**
	 * Does nothing when no list is stored for the current sign.
	 */
	public void cancelMedicalReminders(Context appContext) throws ParseException, JSONException {
		String userId = ApiClient.loadAccount(appContext).getSign();
		// 以用户账号区分缓存
		String lastRemindersStr = appContext.getSharedPreferences("medical_reminder", Context.MODE_PRIVATE)
				.getString(userId, null);
		if (lastRemindersStr == null) {
			return;
		}
		JSONArray reminders = new JSONArray(lastRemindersStr);
		for (int i = 0; i < reminders.length(); i++) {
			JSONObject medical = reminders.getJSONObject(i);
			String date = medical.optString("medicineTime");
			String content = medical.optString("medicineContent");
			// The parsed date is discarded; the call only makes a malformed time throw before its
			// alarm is cancelled.
			ApiClient.timeFormat.parse(date);
			// 与设置提醒时相同的Intent
			Intent intent = new Intent(appContext, ReminderReciver.class);
			// 自定义一个提醒标识符
			intent.setAction("com.fendavik.patient.reminder");
			// 用户数据的传递
			intent.putExtra("content", content);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
					Integer.parseInt(date.substring(4, 12)), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 获得AlarmManager对象
			AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			// 取消该提醒
			am.cancel(pendingIntent);
		}
	}

	/**
	 * 从服务端获取(绑定后的)绑定状态
	 *
	 * @param appContext
	 * @param messageHandler
	 */
	public void fetchPatientInfo(final Activity appContext, final MessageHandler messageHandler) {
		JSONObject requestJson = new JSONObject();
		ApiClient.postWithModeDefault(appContext, requestJson, "v3.7/hospital/patient/info", 1,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							HttpResponse response1 = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
							if (response1.getCode() == 200) {
								// Merges the hospital patient info into the cached login data and
								// saves it through a JSON round trip, so later getLoginInfo calls
								// see it.
								LoginInfo origin = getLoginInfo(appContext);
								LoginInfo.HospitalPatientInfo patientInfo = JsonUtils.fromJson2(response1.getDecryptDataStr(),
										LoginInfo.HospitalPatientInfo.class);
								origin.setHospitalPatientInfo(patientInfo);
								saveLoginInfo(appContext, new JSONObject(JsonUtils.toJsonDebug(origin)));
								if (messageHandler != null) {
									if (origin != null) {
										messageHandler.post200(origin.getLinkUrl());
									} else {
										messageHandler.post200(null);
									}
								}
							} else if (response1.getCode() == 2048) {
								// Code 2048 sets the app-wide bind-expired flag, which logout
								// resets.
								MApplication.isBindExp = true;
								try {
									if (messageHandler != null)
										messageHandler.post200(null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (messageHandler != null) {
								messageHandler.post200(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							if (messageHandler != null)
								messageHandler.post200(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
