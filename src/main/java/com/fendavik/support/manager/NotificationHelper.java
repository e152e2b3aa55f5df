/*
 * Shows a system notification when the app is not in the foreground or silent mode is on, and
 * otherwise only plays the default notification sound. One instance, created on first use, holds
 * the context, a reused Notification.Builder and a MediaPlayer. init must be called first, because
 * notifying and playing sound rely on its context and builder. Each notification is posted with
 * its type as id, so a later one with the same type replaces it and cancel(type) removes it.
 */
package com.fendavik.support.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class NotificationHelper {
    private static NotificationHelper instance;
    private NotificationManager notificationManager;
    private Context context;
    private Notification.Builder builder;
    private MediaPlayer mediaPlayer;
    /**
     * Time of the last sound attempt, used by the 3-second throttle in playRingtone.
     */
    private long lastRingTime;

    /**
     * When true, notifications are posted even while the app is in the foreground.
     */
    private boolean silent;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Plays at most once per 3000 ms and never over a sound already playing.
     */
    private void playRingtone() {
        try {
            long now = System.currentTimeMillis();
            if (now - lastRingTime < 3000) {
                return;
            }
            // The throttle time is set before the volume check, so a muted attempt still blocks
            // sound for the next 3 seconds.
            lastRingTime = now;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                return;
            }
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // reset returns a reused player to idle so setDataSource is accepted again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Nothing plays when the notification stream volume is 0.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // After playback the player is released and dropped, so the next call creates a
                // new one.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On Android 8 and later, notifications must name a registered channel to show, so the
     * "notify" channel is created and set; notifications are removed when tapped.
     */
    public void init(Context context, int icon) {
        this.context = context;
        builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("notify");
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("notify", "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder.setSmallIcon(icon);
        builder.setAutoCancel(true);
    }

    public void cancel(int type) {
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(type);
    }

    public void notify(Intent intent, String title, String content, int type) {
        // 102 makes a tap open an activity.
        notifyWithTarget(intent, title, content, type, 102);
    }

    /**
     * Target 101 wraps the intent as a broadcast with request code type, 102 as an activity with
     * request code -1, and any other value posts with no tap action. With FLAG_UPDATE_CURRENT,
     * matching activity intents share one pending intent whose extras follow the latest call.
     */
    public void notifyWithTarget(Intent intent, String title, String content, int type, int target) {
        if (isAppInBackground() || silent) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            PendingIntent pt = null;
            if (target == 101) {
                pt = PendingIntent.getBroadcast(context, type,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (target == 102) {
                pt = PendingIntent.getActivity(context, -1,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The builder is shared, so each call overwrites the title, text and tap action of the
            // previous one.
            builder.setContentIntent(pt);
            builder.setContentTitle(title).setContentText(content);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setTicker(title);
            notificationManager.notify(type, builder.getNotification());
        } else {
            playRingtone();
        }
    }

    /**
     * Finds this app's process by package name: any importance other than foreground counts as
     * background, and no matching process counts as foreground.
     */
    public boolean isAppInBackground() {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInBackground = true;
                    Log.i("后台", processInfo.processName);
                } else {
                    Log.i("前台", processInfo.processName);
                    isInBackground = false;
                }
                break;
            }
        }
        return isInBackground;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
