/*
 * Appends each batch of pushed notices to a single list kept in CacheStore under "push_beans", so
 * notices stay in the order they arrived.
 */
package com.elviro.annetconsultation.dao;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.xml.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed notices (critical values, insurance updates), oldest first.
 */
public class PushCache {
    private static final String KEY = "push_beans";

    @SuppressWarnings("unchecked")
    public synchronized void savePushBeans(List<PushBaseBean> pushBeans) {
        Object stored = CacheStore.get(KEY);
        // A missing key starts a new list. The method is synchronized so that two concurrent
        // batches can't both read the same list and lose one batch; addAll keeps each batch's own
        // order.
        List<PushBaseBean> beans = stored == null ? new ArrayList<>() : (List<PushBaseBean>) stored;
        beans.addAll(pushBeans);
        CacheStore.put(beans, KEY);
    }
}
