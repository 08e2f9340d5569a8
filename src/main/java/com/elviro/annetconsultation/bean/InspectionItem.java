package com.elviro.annetconsultation.bean;

/** An item a check request can be booked for: its code and name. */
public class InspectionItem {
    private String code;
    private String name;

    public InspectionItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
