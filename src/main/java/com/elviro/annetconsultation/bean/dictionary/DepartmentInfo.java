/*
 * Holds a department dictionary entry as a code and a name, both strings, with plain accessors and
 * no checks.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Department dictionary entry.
 */
public class DepartmentInfo implements Serializable {

    private String deptCode;
    private String deptName;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
