/*
 * Holds one lab-test report time as plain fields: the examine type and report time as text, two
 * result counts and the list of items for that time. It has no logic beyond get and set.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One report time of a lab test with its counts of results above and below range and its items.
 */
public class LisTimeBean implements Serializable {

    private String examineType;
    private String reportTime;
    /**
     * Both counts are set on their own and are not worked out from beans here, so a caller that
     * changes the list must update them itself; both start at 0.
     */
    private int exceptionUp;
    private int exceptionDown;
    private List<LisDataBean> beans;

    public String getExamineType() {
        return examineType;
    }

    public void setExamineType(String examineType) {
        this.examineType = examineType;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public int getExceptionUp() {
        return exceptionUp;
    }

    public void setExceptionUp(int exceptionUp) {
        this.exceptionUp = exceptionUp;
    }

    public int getExceptionDown() {
        return exceptionDown;
    }

    public void setExceptionDown(int exceptionDown) {
        this.exceptionDown = exceptionDown;
    }

    public List<LisDataBean> getBeans() {
        return beans;
    }

    public void setBeans(List<LisDataBean> beans) {
        this.beans = beans;
    }
}
