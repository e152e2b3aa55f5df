/*
 * Turns a received broadcast into an activity launch that keeps the broadcast's action and extras.
 * It opens InitActivity when NotificationHelper reports the app is in the background, and
 * MainActivity otherwise.
 */
package com.fendavik.patientclient.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendavik.patientclient.InitActivity;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.support.manager.NotificationHelper;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start one; setFlags also discards any flags the broadcast carried.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (NotificationHelper.getInstance().isAppInBackground()) {
                intent.setClass(context, InitActivity.class);
            } else {
                intent.setClass(context, MainActivity.class);
            }
            context.startActivity(intent);
        }
    }
}
