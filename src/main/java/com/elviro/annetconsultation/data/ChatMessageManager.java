package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.xml.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored chat messages, one list per session, kept through {@link CacheStore}.
 */
public class ChatMessageManager {

    private static String key(String sessionId) {
        return "messages_" + sessionId;
    }

    private static String sessionKey(String msgId) {
        return "message_session_" + msgId;
    }

    /** The session's messages in the order they were saved. */
    @SuppressWarnings("unchecked")
    public List<MessageItem> getMessages(String sessionId) {
        Object stored = CacheStore.get(key(sessionId));
        return stored == null ? new ArrayList<>() : (List<MessageItem>) stored;
    }

    /** Saves a message under its session; a message with the same msgId is replaced. */
    public synchronized void saveMessage(MessageItem item) {
        if (item.getMsgId() != null) {
            CacheStore.put(item.getSessionId(), sessionKey(item.getMsgId()));
        }
        List<MessageItem> messages = getMessages(item.getSessionId());
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId() != null && messages.get(i).getMsgId().equals(item.getMsgId())) {
                messages.set(i, item);
                CacheStore.put(messages, key(item.getSessionId()));
                return;
            }
        }
        messages.add(item);
        CacheStore.put(messages, key(item.getSessionId()));
    }

    /** Marks every message of the session as read. */
    public void clearUnreadCount(String sessionId) {
        List<MessageItem> messages = getMessages(sessionId);
        for (MessageItem item : messages) {
            item.setIsNew(false);
        }
        CacheStore.put(messages, key(sessionId));
    }

    /** Whether a message with this msgId was saved, in any session. */
    public boolean hasMessage(String msgId) {
        return CacheStore.get(sessionKey(msgId)) != null;
    }

    /** Sets the send state (0 failed, 1 sending, 2 done) of the saved message with this msgId. */
    public synchronized void updateStatus(String msgId, int status) {
        String sessionId = (String) CacheStore.get(sessionKey(msgId));
        if (sessionId == null) {
            return;
        }
        List<MessageItem> messages = getMessages(sessionId);
        for (MessageItem item : messages) {
            if (msgId.equals(item.getMsgId())) {
                item.setIsSuccessSend(status);
            }
        }
        CacheStore.put(messages, key(sessionId));
    }

    /** Removes the saved message with this msgId. */
    public synchronized void deleteMessage(String msgId) {
        String sessionId = (String) CacheStore.get(sessionKey(msgId));
        if (sessionId == null) {
            return;
        }
        List<MessageItem> messages = getMessages(sessionId);
        messages.removeIf(item -> msgId.equals(item.getMsgId()));
        CacheStore.put(messages, key(sessionId));
        CacheStore.remove(sessionKey(msgId));
    }
}
