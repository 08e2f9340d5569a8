package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.bean.PatientBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The last patient search of each search tab (its keyword and results), kept while the hospital stays. */
public class SearchCacheHelper {
    private static final Map<String, String> keywords = new HashMap<>();
    private static final Map<String, List<PatientBean>> results = new HashMap<>();

    public static void put(String type, String keyword, List<PatientBean> patients) {
        keywords.put(type, keyword);
        results.put(type, patients);
    }

    public static String getKeyword(String type) {
        return keywords.get(type);
    }

    public static List<PatientBean> getResults(String type) {
        return results.get(type);
    }

    public static void clear() {
        keywords.clear();
        results.clear();
    }
}
