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

    /** The session's messages in the order they were saved. */
    @SuppressWarnings("unchecked")
    public List<MessageItem> getMessages(String sessionId) {
        Object stored = CacheStore.get(key(sessionId));
        return stored == null ? new ArrayList<>() : (List<MessageItem>) stored;
    }

    /** Saves a message under its session; a message with the same msgId is replaced. */
    public void saveMessage(MessageItem item) {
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
}
