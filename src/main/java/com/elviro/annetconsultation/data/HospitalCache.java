/*
 * Reads, writes and removes the selected hospital as a single CacheStore entry under one fixed
 * key. PatientInfo treats a null read as no hospital selected.
 */
package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.xml.CacheStore;

/**
 * The hospital the user works in now.
 */
public class HospitalCache {
    private static final String KEY = "selected_hospital";

    public NewHospitalBean getSelectedHospital() {
        return (NewHospitalBean) CacheStore.get(KEY);
    }

    public void save(NewHospitalBean hospital) {
        CacheStore.put(hospital, KEY);
    }

    public void clear() {
        CacheStore.remove(KEY);
    }
}
