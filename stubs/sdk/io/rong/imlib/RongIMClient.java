// Stand-in for RongCloud IM's legacy RongIMClient: connect succeeds, messages are kept per conversation in memory;
// sending while disconnected fails.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static RongIMClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private int lastId;
    private String userId;
    private boolean connected;
    private OnReceiveMessageListener listener;

    /** The stand-in takes the token as the user's id. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (client == null)
            client = new RongIMClient();
        client.userId = token;
        client.reconnect(callback);
        return client;
    }

    public void reconnect(final ConnectCallback callback) {
        final String id = userId;
        connected = true;
        main.post(() -> callback.onSuccess(id));
    }

    public void disconnect() {
        connected = false;
        listener = null;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.listener = listener;
    }

    public Message sendMessage(ConversationType type, String targetId, MessageContent content, final SendMessageCallback callback) {
        final Message m = insertMessage(type, targetId, userId, content);
        if (!connected) {
            m.sentStatus = SentStatus.FAILED;
            main.post(() -> callback.onError(m.messageId, null));
        } else
            main.post(() -> callback.onSuccess(m.messageId));
        return m;
    }

    public synchronized Message insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message m = new Message();
        m.messageId = ++lastId;
        m.targetId = targetId;
        m.senderUserId = senderUserId;
        m.content = content;
        m.sentTime = System.currentTimeMillis();
        m.sentStatus = SentStatus.SENT;
        conversations.computeIfAbsent(type + ":" + targetId, k -> new ArrayList<>()).add(m);
        return m;
    }

    /** Stores a message arriving in conversation targetId and hands it to the receive listener, as the IM server would. */
    public Message receive(ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message m = insertMessage(type, targetId, senderUserId, content);
        if (listener != null)
            listener.onReceived(m, 0);
        return m;
    }

    public synchronized boolean deleteMessages(int[] messageIds) {
        for (List<Message> list : conversations.values())
            for (int id : messageIds)
                list.removeIf(m -> m.messageId == id);
        return true;
    }

    /** Newest first, older than oldestMessageId (-1: from the newest). */
    public synchronized List<Message> getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> list = conversations.getOrDefault(type + ":" + targetId, Collections.emptyList());
        List<Message> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < count; i--)
            if (oldestMessageId < 0 || list.get(i).messageId < oldestMessageId)
                out.add(list.get(i));
        return out;
    }

    public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
        return getHistoryMessages(type, targetId, -1, count);
    }

    public void getUserInfo(final String userId, final GetUserInfoCallback callback) {
        main.post(() -> callback.onSuccess(new UserInfo(userId)));
    }

    public enum ConversationType { PRIVATE, GROUP }

    public enum SentStatus { SENDING, SENT, FAILED }

    public abstract static class MessageContent {
    }

    public static class Message {
        private int messageId;
        private String senderUserId;
        private String targetId;
        private long sentTime;
        private long receivedTime;
        private SentStatus sentStatus;
        private MessageContent content;

        public int getMessageId() { return messageId; }
        public String getSenderUserId() { return senderUserId; }
        public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
        public String getTargetId() { return targetId; }
        public void setTargetId(String targetId) { this.targetId = targetId; }
        public long getSentTime() { return sentTime; }
        public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
        public SentStatus getSentStatus() { return sentStatus; }
        public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
        public MessageContent getContent() { return content; }
        public void setContent(MessageContent content) { this.content = content; }
    }

    /** The stand-in names a user by its id. */
    public static class UserInfo {
        private final String name;

        UserInfo(String name) { this.name = name; }

        public String getName() { return name; }
    }

    public interface ConnectCallback {
        /**
         * Has no constants here, so an error callback can only get null, as sendMessage's onError
         * does; RongCloud's ErrorCode enums list the actual error codes.
         */
        enum ErrorCode {}

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    public interface SendMessageCallback {
        enum ErrorCode {}

        void onSuccess(int messageId);

        void onProgress(int messageId, int percent);

        void onError(int messageId, ErrorCode errorCode);
    }

    public interface GetUserInfoCallback {
        enum ErrorCode {}

        void onSuccess(UserInfo userInfo);

        void onError(ErrorCode errorCode);
    }
}
