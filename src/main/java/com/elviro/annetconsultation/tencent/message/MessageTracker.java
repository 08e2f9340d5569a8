package com.elviro.annetconsultation.tencent.message;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * Finds the newest message of a batch and remembers the one the handler started from.
 */
public class MessageTracker {
    private static TIMMessage recorded;

    /** The newest message of the list (the later one on equal times); null for an empty list. */
    public static TIMMessage findLatest(List<TIMMessage> list) {
        TIMMessage latest = null;
        for (TIMMessage message : list) {
            if (latest == null || message.timestamp() >= latest.timestamp()) {
                latest = message;
            }
        }
        return latest;
    }

    public static void record(TIMMessage message) {
        recorded = message;
    }
}
