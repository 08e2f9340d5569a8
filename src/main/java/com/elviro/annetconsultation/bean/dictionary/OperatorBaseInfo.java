/*
 * Holds a surgeon dictionary entry as five strings: the operator's code and name, the department
 * code, the nursing station code and a valid state.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Operator (surgeon) dictionary entry.
 */
public class OperatorBaseInfo implements Serializable {

    private String operatorCode;
    private String operatorName;
    /**
     * The department code and the nursing station code are independent, and nothing here checks
     * that they agree.
     */
    private String departmentCode;
    private String nursingStationCode;
    /**
     * validState accepts any text, so callers decide which values mean the entry can be used.
     */
    private String validState;

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getNursingStationCode() {
        return nursingStationCode;
    }

    public void setNursingStationCode(String nursingStationCode) {
        this.nursingStationCode = nursingStationCode;
    }

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
