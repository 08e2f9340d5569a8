/*
 * Holds a surgery dictionary entry as five strings: a code, a name, an input code, a surgery level
 * and a valid flag.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Surgery dictionary entry.
 */
public class SurgeryBaseInfo implements Serializable {

    private String code;
    private String name;
    private String inputCode;
    /**
     * surgeryLevel is text, so ordering by it compares characters, not numbers.
     */
    private String surgeryLevel;
    /**
     * validFlag is stored as given, and callers decide which values mean valid.
     */
    private String validFlag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInputCode() {
        return inputCode;
    }

    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    public String getSurgeryLevel() {
        return surgeryLevel;
    }

    public void setSurgeryLevel(String surgeryLevel) {
        this.surgeryLevel = surgeryLevel;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
