/*
 * Handles the "com.fendavik.patient.reminder" medication broadcast. In the background it posts a
 * system notification that opens MainActivity on the medical reminder page. In the foreground it
 * asks "/medicalremind/currenttime" for the reminders due now and, on a usable reply, opens
 * MedicalAlarmActivity from a running MainActivity.
 */
package com.fendavik.patientclient.reciver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.fendavik.patientclient.MApplication;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.center.reminder.MedicalAlarmActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.NotificationHelper;
import com.fendavik.support.toast.JsonUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药提醒通知广播
 */
public class ReminderReciver extends BroadcastReceiver {

    public void showMedicalAlarm(final Context context) {
        // The current time is sent with its seconds set to 59 and formatted by
        // ApiClient.timeFormat as "medicineTime".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 59);
        final JSONObject js = new JSONObject();
        try {
            // On a JSONException the request is still sent, without medicineTime.
            js.put("medicineTime", ApiClient.timeFormat.format(calendar.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postWithModeNoError(context, js, "/medicalremind/currenttime", 1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HttpResponse httpResponse = JsonUtils
                                .fromJson2(response.toString(), HttpResponse.class);
                        // The alarm opens only when the code is 200 and the decrypted data string
                        // is present; the extra carries getData(), not that string.
                        if (200 == httpResponse.getCode()) {
                            if (null != httpResponse.getDecryptDataStr()) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClass(context, MedicalAlarmActivity.class);
                                    intent.putExtra("data", httpResponse.getData());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The alarm starts from the first MainActivity found in
                                    // MApplication.task; when none is open, nothing is shown and
                                    // the reply is dropped.
                                    for (Activity activity : MApplication.task) {
                                        if (activity instanceof MainActivity) {
                                            activity.startActivity(intent);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.fendavik.patient.reminder")) {
            // The "content" extra becomes the notification text, and "接收到用药提醒" is used when it is
            // absent.
            String content =
                    intent.hasExtra("content") ? intent.getStringExtra("content") : "接收到用药提醒";
            if (NotificationHelper.getInstance().isAppInBackground()) {//系统通知栏
                Intent i = new Intent();
                i.setClass(context, MainActivity.class);
                // MainActivity reads PAGE_FLAG to decide which page to open when the notification
                // is tapped.
                i.putExtra("PAGE_FLAG", "page_medical_reminder");
                NotificationHelper.getInstance().notify(i, "肿瘤好医生", content, 2);
            } else {
                //跳出窗口
                showMedicalAlarm(context);
            }
        }
    }
}
