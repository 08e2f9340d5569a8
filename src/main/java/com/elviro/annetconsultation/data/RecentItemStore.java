package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent-conversations list: one row a session, the latest last.
 */
public class RecentItemStore {
    private static final String KEY = "recent_items";

    @SuppressWarnings("unchecked")
    public synchronized List<RecentItem> getRecentItems() {
        Object stored = CacheStore.get(KEY);
        return stored == null ? new ArrayList<>() : (List<RecentItem>) stored;
    }

    /** Saves the row, replacing the session's earlier row; a row without a session id is no row. */
    public synchronized void save(RecentItem item) {
        if (StringUtil.isEmpty(item.getSessionId())) {
            return;
        }
        List<RecentItem> items = getRecentItems();
        items.removeIf(old -> old.getSessionId().equals(item.getSessionId()));
        items.add(item);
        CacheStore.put(items, KEY);
    }

    /** Drops the session's row. */
    public synchronized void remove(String sessionId) {
        List<RecentItem> items = getRecentItems();
        items.removeIf(old -> old.getSessionId().equals(sessionId));
        CacheStore.put(items, KEY);
    }

    /** Shows the message as the session's latest. */
    public void updateRecentItem(String sessionId, MessageItem item) {
        RecentItem recent = new ProfileConverter().convert(item);
        if (recent != null) {
            recent.setSessionId(sessionId);
            save(recent);
        }
    }
}
