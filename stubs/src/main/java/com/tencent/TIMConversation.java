// IM SDK stand-in: a conversation with one user (C2C) or a group, keeping its messages.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new CopyOnWriteArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user in a C2C conversation, the group id in a group one. */
    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in user: the message is stored here and the callback gets it on the
     * main thread; without a login it gets an error. A C2C message to oneself is also delivered
     * to the message listeners.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        store(msg, user);
        TIMManager.post(() -> cb.onSuccess(msg));
        if (type == TIMConversationType.C2C && peer.equals(user)) {
            manager.notifyListeners(msg);
        }
    }

    /** The messages sent or delivered here, in that order. */
    public List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    void store(TIMMessage msg, String sender) {
        msg.setSent(this, sender);
        messages.add(msg);
    }
}
