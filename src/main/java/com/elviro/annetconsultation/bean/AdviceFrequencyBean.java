package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/** A dosing frequency of a doctor's advice: its code (such as TID) and its name. */
public class AdviceFrequencyBean implements Serializable {
    private String code;
    private String name;

    public AdviceFrequencyBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
