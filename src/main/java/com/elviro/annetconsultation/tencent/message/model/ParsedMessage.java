package com.elviro.annetconsultation.tencent.message.model;

import com.tencent.TIMMessage;

/**
 * An IM message read by its first element, with the text a notification shows for it.
 */
public abstract class ParsedMessage {
    private final TIMMessage message;

    protected ParsedMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /** The sender's IM identifier. */
    public String getIdentifier() {
        return message.getSender();
    }

    /** A message the user sent needs no notification. */
    public boolean isInvalid() {
        return message.isSelf();
    }

    public abstract String getSummary();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + message.getMsgId() + " from " + getIdentifier() + ": " + getSummary() + "}";
    }
}
