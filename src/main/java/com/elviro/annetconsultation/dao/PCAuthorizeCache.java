/*
 * Appends each authorisation bean to a single list kept in CacheStore under "pc_authorize", so
 * entries stay in the order they arrived.
 */
package com.elviro.annetconsultation.dao;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.xml.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The PC assistant's authorisation requests and confirmations, oldest first.
 */
public class PCAuthorizeCache {
    private static final String KEY = "pc_authorize";

    @SuppressWarnings("unchecked")
    public synchronized void save(PCAuthorizeBean bean) {
        Object stored = CacheStore.get(KEY);
        // A missing key starts a new list. The method is synchronized so that two concurrent saves
        // can't both read the same list and lose one of the appends.
        List<PCAuthorizeBean> beans = stored == null ? new ArrayList<>() : (List<PCAuthorizeBean>) stored;
        beans.add(bean);
        CacheStore.put(beans, KEY);
    }
}
