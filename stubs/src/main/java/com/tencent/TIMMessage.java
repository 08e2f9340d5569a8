// IM SDK stand-in: a message, a list of elements with an id, a time, a sender and a conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final String msgId = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private final List<TIMElem> elements = new ArrayList<>();
    private TIMConversation conversation;
    private String sender;

    /** Appends an element; returns 0, or 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    /** The element at {@code i}, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Creation time in seconds. */
    public long timestamp() {
        return timestamp;
    }

    void setSent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
    }

    /** The conversation it was sent or delivered in; null before that. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMFriendshipManager.getInstance().profileOf(sender);
    }

    /** The sender's member entry in a group conversation; null elsewhere or when not a member. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) {
            return null;
        }
        return TIMManager.getInstance().findMember(conversation.getPeer(), sender);
    }
}
