package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.xml.CacheStore;

/** Drops what is cached for the hospital being left: the session fields and the department last shown. */
public class CacheCleaner {
    public static void clearAll() {
        SessionCache.reset();
        CacheStore.remove("show_patient_department");
    }
}
