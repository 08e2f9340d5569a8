package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the department list with the names of its departments.
 */
public class DeptListBean implements Serializable {

    private String sectionName;
    private List<String> deptList;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<String> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<String> deptList) {
        this.deptList = deptList;
    }
}
