/*
 * Holds an anesthesia dictionary entry as three strings: a code, a name and a valid state.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Anesthesia type dictionary entry.
 */
public class Anesthesia implements Serializable {

    private String code;
    private String name;
    /**
     * validState is free text, so any value is accepted and callers decide what counts as valid.
     */
    private String validState;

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

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
