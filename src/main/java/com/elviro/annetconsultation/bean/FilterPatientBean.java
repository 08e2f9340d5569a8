/*
 * Records which of six patient-list filter options are on, as boolean flags that are all false on
 * creation. Setters change one flag at a time, isSelected reports whether any flag is on, and
 * reSetAll turns them all off at once, so both of those methods must name every flag.
 */
package com.elviro.annetconsultation.bean;

/**
 * The patient list's filter: nursing grades, today's new patients and the doctor's own bedside patients.
 */
public class FilterPatientBean {
    private boolean nurseLevelOne;
    private boolean nurseLevelTwo;
    private boolean nurseLevelThree;
    private boolean nurseLevelSpecial;
    private boolean onlyTodayNew;
    private boolean bedsidPatient;

    public boolean isNurseLevelOne() {
        return nurseLevelOne;
    }

    public void setNurseLevelOne(boolean nurseLevelOne) {
        this.nurseLevelOne = nurseLevelOne;
    }

    public boolean isNurseLevelTwo() {
        return nurseLevelTwo;
    }

    public void setNurseLevelTwo(boolean nurseLevelTwo) {
        this.nurseLevelTwo = nurseLevelTwo;
    }

    public boolean isNurseLevelThree() {
        return nurseLevelThree;
    }

    public void setNurseLevelThree(boolean nurseLevelThree) {
        this.nurseLevelThree = nurseLevelThree;
    }

    public boolean isNurseLevelSpecial() {
        return nurseLevelSpecial;
    }

    public void setNurseLevelSpecial(boolean nurseLevelSpecial) {
        this.nurseLevelSpecial = nurseLevelSpecial;
    }

    public boolean isOnlyTodayNew() {
        return onlyTodayNew;
    }

    public void setOnlyTodayNew(boolean onlyTodayNew) {
        this.onlyTodayNew = onlyTodayNew;
    }

    public boolean isBedsidPatient() {
        return bedsidPatient;
    }

    public void setBedsidPatient(boolean bedsidPatient) {
        this.bedsidPatient = bedsidPatient;
    }

    /** Whether any option is chosen. */
    public boolean isSelected() {
        // Example: with only onlyTodayNew set, this OR is true, and after reSetAll it is false
        // again. A flag left out of this expression could never make the method return true.
        return nurseLevelOne || nurseLevelTwo || nurseLevelThree || nurseLevelSpecial || onlyTodayNew || bedsidPatient;
    }

    public void reSetAll() {
        // Chained assignment sets all six flags false in one statement, which matches the state of
        // a new instance. Any flag added to the class must also be added here, or it would survive
        // a reset.
        nurseLevelOne = nurseLevelTwo = nurseLevelThree = nurseLevelSpecial = onlyTodayNew = bedsidPatient = false;
    }
}
