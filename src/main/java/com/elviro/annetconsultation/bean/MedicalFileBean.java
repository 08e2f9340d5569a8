/*
 * Carries one document's metadata as six text fields, filled and read through setters and getters
 * with no checks or derived values.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A document of a patient's file list (path, type and title).
 */
public class MedicalFileBean implements Serializable {

    /**
     * fileDate is text, so its format is whatever the caller stores, and ordering by it compares
     * strings.
     */
    private String fileDate;
    private String fileHeadline;
    /**
     * The path, its suffix and its path type are stored separately; setting one never changes the
     * others, so a caller that replaces the path must also set the matching suffix and type.
     */
    private String filePath;
    private String fileSuffix;
    private String filePathType;
    private String fileTitle;

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileHeadline() {
        return fileHeadline;
    }

    public void setFileHeadline(String fileHeadline) {
        this.fileHeadline = fileHeadline;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFilePathType() {
        return filePathType;
    }

    public void setFilePathType(String filePathType) {
        this.filePathType = filePathType;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }
}
