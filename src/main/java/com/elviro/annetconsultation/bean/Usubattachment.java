/*
 * A serializable holder of thirteen string fields for one attachment file: its ids, paths and
 * network address, storage key, secret, endpoint, bucket and folder, and its suffix, type and
 * remark. Each field has a plain getter and setter that store and return values unchanged, so no
 * path is joined or checked here.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One file of a record's attachment and where it is stored.
 */
public class Usubattachment implements Serializable {

    private String subitemid;
    private String parentitemname;
    /**
     * relativepath, path and netaddress are separate strings; nothing here derives one from
     * another, so each must be set on its own.
     */
    private String relativepath;
    private String path;
    private String netaddress;
    private String osskey;
    /**
     * osskey and osssecret are held as plain strings and returned by their getters as stored.
     */
    private String osssecret;
    private String endpoint;
    /**
     * endpoint, bucket and foldername are independent, and this class does not combine them into a
     * location.
     */
    private String bucket;
    private String foldername;
    /**
     * suffix and filetype are separate, so a suffix and a type may disagree, and nothing here
     * reconciles them.
     */
    private String suffix;
    private String filetype;
    private String remark;

    public String getSubitemid() {
        return subitemid;
    }

    public void setSubitemid(String subitemid) {
        this.subitemid = subitemid;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public String getRelativepath() {
        return relativepath;
    }

    public void setRelativepath(String relativepath) {
        this.relativepath = relativepath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNetaddress() {
        return netaddress;
    }

    public void setNetaddress(String netaddress) {
        this.netaddress = netaddress;
    }

    public String getOsskey() {
        return osskey;
    }

    public void setOsskey(String osskey) {
        this.osskey = osskey;
    }

    public String getOsssecret() {
        return osssecret;
    }

    public void setOsssecret(String osssecret) {
        this.osssecret = osssecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
