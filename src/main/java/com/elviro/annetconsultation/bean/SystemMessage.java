/*
 * A serializable holder of six string fields for one system message, each stored and returned
 * unchanged; five have a getter and setter, while extension has only a getter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private String title;
    private String hospital;
    /**
     * time and historicalTime are separate plain strings, and nothing here relates or orders them.
     */
    private String time;
    private String context;
    private String historicalTime;
    /**
     * Nothing in this class assigns extension, so a newly built object returns null from
     * getExtension.
     */
    private String extension;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getHistoricalTime() {
        return historicalTime;
    }

    public void setHistoricalTime(String historicalTime) {
        this.historicalTime = historicalTime;
    }

    public String getExtension() {
        return extension;
    }
}
