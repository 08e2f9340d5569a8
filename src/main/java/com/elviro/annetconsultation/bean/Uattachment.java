/*
 * A serializable attachment holder: seven string fields and a list of Usubattachment items, each
 * with a plain getter and setter. The list is stored and returned by reference, so callers share
 * it with this bean, and it is null until set.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The attachment item of a record with its files.
 */
public class Uattachment implements Serializable {

    /**
     * recordid is a string with no check that it matches the record owning this attachment.
     */
    private String recordid;
    private String itemname;
    private String itemdesc;
    /**
     * The parent type, name and sub-item id are independent strings, and nothing here checks that
     * they describe the same parent.
     */
    private String parentitemtype;
    private String parentitemname;
    private String parentsubitemid;
    private String businesstype;
    /**
     * Order and duplicates of items are whatever the list holds; this class neither sorts nor
     * filters it.
     */
    private List<Usubattachment> usubattachments;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getParentitemtype() {
        return parentitemtype;
    }

    public void setParentitemtype(String parentitemtype) {
        this.parentitemtype = parentitemtype;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public String getParentsubitemid() {
        return parentsubitemid;
    }

    public void setParentsubitemid(String parentsubitemid) {
        this.parentsubitemid = parentsubitemid;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public List<Usubattachment> getUsubattachments() {
        return usubattachments;
    }

    public void setUsubattachments(List<Usubattachment> usubattachments) {
        this.usubattachments = usubattachments;
    }
}
