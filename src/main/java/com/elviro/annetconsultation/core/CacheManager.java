package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of the CDS service kept by entry. Entry 0 holds the anesthesia documents of the focused
 * patient.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final List<Entry> entries = new ArrayList<>();

    public static class Entry {
        private String patientSno;
        private String data;

        public String getData() {
            return data;
        }
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Entry get(int index) {
        while (entries.size() <= index)
            entries.add(new Entry());
        return entries.get(index);
    }

    /** Fills entry 0 from the CDS service when it holds nothing for the focused patient, then runs onLoaded. */
    public void load(int index, Runnable onLoaded) {
        Entry entry = get(index);
        String patientSno = PatientInfo.getPatientSno();
        if (index != 0 || StringUtil.isEmpty(patientSno) || patientSno.equals(entry.patientSno)) {
            onLoaded.run();
            return;
        }
        CdsXmlService.queryAnesthesiaFiles(patientSno, (result, xml) -> {
            if (result) {
                entry.patientSno = patientSno;
                entry.data = xml;
            }
            onLoaded.run();
        });
    }
}
