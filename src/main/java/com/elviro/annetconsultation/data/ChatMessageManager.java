package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.AvMsgItem;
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

    /** Removes the session's saved messages. */
    public synchronized void clearMessages(String sessionId) {
        CacheStore.remove(key(sessionId));
    }

    /** Marks a voice message as listened to. */
    public synchronized void setVoiceRead(String msgId, String sessionId) {
        List<MessageItem> messages = getMessages(sessionId);
        for (MessageItem item : messages) {
            if (msgId != null && msgId.equals(item.getMsgId())) {
                item.setVread(true);
            }
        }
        CacheStore.put(messages, key(sessionId));
    }

    /** The pictures of the session's image messages, oldest first (the sent file where there is no URL). */
    public List<String> getImageUrls(String sessionId) {
        List<String> urls = new ArrayList<>();
        for (MessageItem item : getMessages(sessionId)) {
            if (item.getMsgType() == 2) {
                urls.add(item.getMessageSrc() != null ? item.getMessageSrc() : item.getMessageLocal());
            }
        }
        return urls;
    }

    /** Marks the session's audio/video invitations as no longer valid. */
    public synchronized void onAvMessageInvalid(String sessionId) {
        List<MessageItem> messages = getMessages(sessionId);
        for (MessageItem item : messages) {
            if (item.getMsgType() == 9) {
                item.getAvMsg().setAvMsgIsValid(false);
            }
        }
        CacheStore.put(messages, key(sessionId));
    }

    /** The session's newest message, or null. */
    public MessageItem getLastMessage(String sessionId) {
        List<MessageItem> messages = getMessages(sessionId);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The room of the session's newest audio/video invitation that is still valid, or null. */
    public AvMsgItem getAvMessage(String sessionId) {
        List<MessageItem> messages = getMessages(sessionId);
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageItem item = messages.get(i);
            if (item.getMsgType() == 9 && item.getAvMsg().getAvMsgIsValid()
                    && !StringUtil.isEmpty(item.getAvMsg().getAvRoomId())) {
                return item.getAvMsg();
            }
        }
        return null;
    }

    /** The members stored with the session (a consultation's), or an empty list. */
    @SuppressWarnings("unchecked")
    public List<ConsultationMember> getMembers(String sessionId) {
        Object stored = CacheStore.get("members_" + sessionId);
        return stored == null ? new ArrayList<>() : (List<ConsultationMember>) stored;
    }
}
