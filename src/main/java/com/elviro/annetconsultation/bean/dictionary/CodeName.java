/*
 * Pairs a code with its name as two strings, which can be filled either through the constructor or
 * through the setters.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * A code and its name, as the code-list procs send them.
 */
public class CodeName implements Serializable {

    private String code;
    private String name;

    /**
     * Leaves both fields null until the setters are called.
     */
    public CodeName() {
    }

    /**
     * Sets both fields at once and does not check either of them.
     */
    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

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
}
