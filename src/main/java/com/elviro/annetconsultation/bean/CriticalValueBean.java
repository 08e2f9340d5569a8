/*
 * Carries one block's title, time and item map as Serializable fields; each is null until its
 * setter runs.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One critical-value block of a pushed patient; its items keep their order.
 */
public class CriticalValueBean implements Serializable {

    private String title;
    private String time;
    /**
     * A LinkedHashMap iterates keys in insertion order, so items put in as "A" then "B" come back
     * as "A" then "B" when they are listed.
     */
    private LinkedHashMap<String,String> hashMap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LinkedHashMap<String,String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(LinkedHashMap<String,String> hashMap) {
        this.hashMap = hashMap;
    }
}
