/*
 * Keeps the IM client from ImManager available while this service runs. onStartCommand initializes
 * ImManager when getClient returns null, then hands the keep-alive loop to a one-thread executor
 * that repeats the check every 60 seconds. onDestroy disconnects the client and calls shutdownNow,
 * whose interrupt ends the loop. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.fendavik.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendavik.support.manager.ImManager;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConversationService extends Service {

    /**
     * Static, so the latest client seen is shared across instances; it is only read back to test
     * for null.
     */
    private static RongIMClient client;
    private ExecutorService executor;

    // 每分钟检查一次客户端，不存在时重新初始化；被中断后退出循环
    private Thread keepAliveThread = new Thread() {
        public void run() {
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(60 * 1000);
                        client = ImManager.getClient();
                        if (client == null) {
                            ImManager.init(getApplicationContext());
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onDestroy() {
        if (ImManager.getClient() != null) {
            ImManager.getClient().disconnect();
        }

        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        client = ImManager.getClient();
        if (client == null) {
            ImManager.init(getApplicationContext());
        }
        // Only run() of keepAliveThread is used, on the executor's single worker; the Thread
        // object itself is never started.
        executor.execute(keepAliveThread);
        return START_STICKY;
    }
}
