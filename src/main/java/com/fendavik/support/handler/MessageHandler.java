/*
 * Routes Handler messages by their what code: 200, 300 and 400 go to the matching abstract
 * callbacks, and every other code is dropped. Each post method wraps an object in a Message with
 * its code and queues it on this handler. The callback therefore runs later on the handler's
 * Looper thread, not on the caller's thread. With no constructor declared, the implicit Handler()
 * binds to the creating thread's Looper, so an instance must be created on a thread that has one.
 */
package com.fendavik.support.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 此类定义了消息回调相关的工具接口
 *
 */
public abstract class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                this.onReceive200(msg);
                break;
            case 300:
                this.onReceive300(msg);
                break;
            case 400:
                this.onReceive400(msg);
                break;
        }
    }

    public void post200(Object obj) {
        Message msg = new Message();
        msg.what = 200;
        msg.obj = obj;
        this.sendMessage(msg);
    }

    public void post300(Object obj) {
        Message msg = new Message();
        msg.what = 300;
        msg.obj = obj;
        this.sendMessage(msg);
    }

    public void post400(Object obj) {
        Message msg = new Message();
        msg.what = 400;
        msg.obj = obj;
        this.sendMessage(msg);
    }

    public abstract void onReceive200(Message msg);

    public abstract void onReceive300(Message msg);

    public abstract void onReceive400(Message msg);
}
