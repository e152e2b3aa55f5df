package com.fendavik.support.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.service.ConversationService;
import com.fendavik.support.toast.AppInfoUtil;
import com.fendavik.support.toast.JsonUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;

/**
 * Static holder of the RongIM connection, the token and the unread voice ids. Most calls need
 * appContext set first.
 */
public class ImManager {
    private static RongIMClient client;
    private static Context appContext;
    private static String token;
    private static String userId;
    private static int unreadCount;
    private static final ImManager instance = new ImManager();

    public static ImManager getInstance() {
        return instance;
    }

    /**
     * Stores a message in the local conversation without sending it. Does nothing without a client.
     */
    public void insertMessage(RongIMClient.ConversationType type, String targetId, String senderId, RongIMClient.MessageContent content) {
        if (client != null)
            client.insertMessage(type, targetId, senderId, content);
    }

    /**
     * Turns each incoming message into a receiveMessage broadcast. msg_type is 201 image, 202
     * voice, 203 text with content, 204 push-only text or info notice, 205 anything else.
     */
    private static RongIMClient.OnReceiveMessageListener messageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public void onReceived(RongIMClient.Message message, int i) {

            Intent intent = new Intent(MessageTypes.receiveMessage);
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                intent.putExtra("msg_extra", textMessage.getExtra());
                // Only text with content counts toward unreadCount. Text with neither content nor
                // push content gets no msg_type.
                if (textMessage.getContent() != null) {
                    intent.putExtra("msg_type", 203);
                    unreadCount++;
                } else if (textMessage.getPushContent() != null) {
                    intent.putExtra("msg_type", 204);
                }
                intent.putExtra("msg_content", textMessage.getContent());
            } else if (message.getContent() instanceof ImageMessage) {
                intent.putExtra("msg_content", "[图片]");
                intent.putExtra("msg_type", 201);
            } else if (message.getContent() instanceof VoiceMessage) {
                intent.putExtra("msg_content", "[语音]");
                intent.putExtra("msg_type", 202);
                // The voice id stays recorded until clearUnreadVoice removes it.
                addUnreadVoice(message.getMessageId());
            } else if (message.getContent() instanceof InformationNotificationMessage) {
                InformationNotificationMessage im = (InformationNotificationMessage) message.getContent();
                intent.putExtra("msg_type", 204);
                intent.putExtra("msg_content", im.getMessage());
                intent.putExtra("msg_extra", im.getExtra());
            } else {
                intent.putExtra("msg_type", 205);
            }
            intent.putExtra("sender_id", message.getSenderUserId());
            intent.putExtra("reciver_id", message.getTargetId());
            intent.putExtra("msg_send_time", message.getSentTime());

            PackageInfo packageInfo = AppInfoUtil.getPackageInfo(appContext);
            // Restricts delivery to this package. Without package info the broadcast is left
            // unrestricted.
            if (packageInfo != null){
                intent.setPackage(packageInfo.packageName);
            }

            appContext.sendBroadcast(intent);
        }
    };

    /**
     * An empty token is stored rather than null, so the connect paths later treat it as empty.
     */
    public static void disconnect() {
        if (getClient() == null) {
            return;
        }
        getClient().disconnect();
        setToken("");
        client = null;
    }

    public static RongIMClient getClient() {
        return client;
    }

    /**
     * Whenever appContext is set, the stored token overrides the in-memory one.
     */
    public static String getToken() {
        if (appContext != null) {
            token = appContext.getSharedPreferences("shareprefence_token", Context.MODE_PRIVATE).getString("key_token", null);
        }
        return token;
    }

    public static String getUserId() {
        return userId;
    }

    public static void connect(final Context context, final String token) {
        // appContext is set even when the token turns out empty.
        setAppContext(context);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        connectClient(context, token, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                Log.i("App", "连接失败！---" + errorCode);
                // A failed connect clears the token and requests a new one from the server.
                client = null;
                setToken("");
                fetchToken(null);
            }

            @Override
            public void onSuccess(String s) {
                Log.i("App", "连接成功！---" + s);
                setUserId(s);
                setToken(token);
                Intent intent = new Intent(context, ConversationService.class);
                context.startService(intent);
            }
        });
    }

    public static void clearUnreadVoice(int ids) {
        // Does nothing when nothing is stored or the id is absent.
        String unreadVoice = appContext.getSharedPreferences("unread_voice", Context.MODE_PRIVATE).getString("unread_voice", null);
        if (unreadVoice == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(unreadVoice);
            if (!jsonObject.has(String.valueOf(ids))) {
                return;
            }
            jsonObject.remove(String.valueOf(ids));
            appContext.getSharedPreferences("unread_voice", Context.MODE_PRIVATE).edit().putString("unread_voice", jsonObject.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The in-memory token is tried first; connectClient skips it when it is empty or appContext is
     * null. If no client resulted, the stored token is used, otherwise a server fetch.
     */
    public static void init(Context context) {
        connectWithToken(context, token);
        if (client == null) {
            setAppContext(appContext);
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                connect(context, token);
            } else {
                fetchToken(null);
            }
        } else {
            client.reconnect(new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    Log.i("App", "连接失败！---" + errorCode);
                    setToken("");
                    client = null;
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("App", "连接成功！---" + s);
                    setUserId(s);
                }
            });
            // The existing client gets the receive listener again.
            client.setOnReceiveMessageListener(messageListener);
        }


    }

    public static void setUserId(String userId) {
        ImManager.userId = userId;
    }

    public static boolean hasUnreadVoice(int ids) {
        String unreadVoice = appContext.getSharedPreferences("unread_voice", Context.MODE_PRIVATE).getString("unread_voice", null);
        if (unreadVoice == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(unreadVoice);
            return jsonObject.has(String.valueOf(ids));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void connectWithToken(final Context context, final String token) {
        connectClient(context, token, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                Log.i("App", "连接失败！---" + errorCode);
                client = null;
                setToken("");
                fetchToken(null);
            }

            @Override
            public void onSuccess(String s) {
                Log.i("App", "连接成功！---" + s);
                setUserId(s);
                Intent intent = new Intent(context, ConversationService.class);
                context.startService(intent);
            }
        });
    }

    /**
     * Does nothing without appContext or token. A thrown exception is only logged, leaving client
     * unchanged.
     */
    public static void connectClient(Context context, String token, RongIMClient.ConnectCallback connectCallback) {
        if (appContext == null || TextUtils.isEmpty(token)) {
            Log.i("msg", "token为空");
            return;
        }
        setAppContext(appContext);
        Log.i("msg", "开始连接");
        try {
            client = RongIMClient.connect(token, connectCallback);
            client.setOnReceiveMessageListener(messageListener);
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
    }

    /**
     * Without a client it connects with the stored token and sends in the success callback. With
     * no stored token nothing is sent and callback is never called.
     */
    public static void sendMessage(final RongIMClient.MessageContent msg, final String targetId, final RongIMClient.SendMessageCallback callback) {
        if (client != null) {
            try {
                client.sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, msg, callback);
            } catch (Exception e) {
                Log.i("msg", "发送失败");
            }

        } else {
            Log.i("msg", "请先连接");
            connectClient(appContext, getToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    Log.i("msg", "连接失败，请检查您的网络连接");
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        client.sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, msg, callback);
                    } catch (Exception e) {
                        Log.i("msg", "发送失败");
                    }

                }
            });
        }
    }
    /**
     * With no appContext the token is kept in memory only.
     */
    public static void setToken(String token) {
        if (appContext != null) {
            appContext.getSharedPreferences("shareprefence_token", Context.MODE_PRIVATE).edit().putString("key_token", token).commit();
        }
        ImManager.token = token;
    }

    /**
     * Runs only when the account has a key. A non-200 code or a network error clears the token and
     * stops ConversationService.
     */
    public static void fetchToken(final Handler handler) {
        if (ApiClient.getAccount() != null && ApiClient.getAccount().getKey() != null) {

            JSONObject jsonObject = new JSONObject();
            ApiClient.postWithModeDefault(appContext, jsonObject, "im/token/get", 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {
                        int code = ApiClient.getCode(appContext, jsonObject);
                        if (code != 200) {
                            ImManager.client = null;
                            ImManager.setToken("");
                            Intent intent = new Intent(appContext, ConversationService.class);
                            appContext.stopService(intent);
                            return;
                        }
                        String data = jsonObject.getString("data");
                        String decrypted = AesUtil.decrypt(data);
                        // The data field is AES-encrypted JSON that decodes to the token string.
                        final String s = JsonUtils.fromJson2(decrypted, String.class);

                        Log.i("response", "从服务获取token！");
                        // The handler gets the token in Message.obj before the connect starts.
                        if (handler != null) {
                            Message message = new Message();
                            message.obj = s;
                            handler.sendMessage(message);
                        }
                        ImManager.setToken(s);

                        ImManager.connectClient(appContext, s, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                                Log.i("App", "连接失败！---");
                                ImManager.client = null;
                                ImManager.setToken("");
                                Intent intent = new Intent(appContext, ConversationService.class);
                                appContext.stopService(intent);

                            }

                            @Override
                            public void onSuccess(String id) {
                                Log.i("App", "连接成功！---userId--" + id);
                                setUserId(id);
                                Intent intent = new Intent(appContext, ConversationService.class);
                                appContext.startService(intent);

                            }
                        });
                    } catch (Exception e) {
                        // a malformed response is ignored
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ImManager.client = null;
                    ImManager.setToken("");
                    Intent intent = new Intent(appContext, ConversationService.class);
                    appContext.stopService(intent);
                }
            });
        }
    }

    /**
     * Stored as one JSON object keyed by the id as text, e.g. id 42 gives {"42":42}. Adding the
     * same id again overwrites the key.
     */
    public static void addUnreadVoice(int ids){
        String unreadVoice = appContext.getSharedPreferences("unread_voice", Context.MODE_PRIVATE).getString("unread_voice", null);
        JSONObject jsonObject;
        try {
            if (unreadVoice != null) {
                jsonObject = new JSONObject(unreadVoice);
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put(String.valueOf(ids), ids);
            appContext.getSharedPreferences("unread_voice", Context.MODE_PRIVATE).edit().putString("unread_voice", jsonObject.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
