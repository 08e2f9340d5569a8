/*
 * Groups the patient, study, equipment and image values that are drawn around a DICOM image into
 * one Serializable object. Every value is a String with a plain getter and setter and no checks.
 * Each field is null until it is set, and any number, date or time stays exactly as it was given.
 * Views that read it must handle null and must parse the text themselves wherever they need
 * numbers.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The DICOM image parameters shown around an image.
 */
public class DicomViewAroundParam implements Serializable {

    /**
     * Patient name, gender, birth date, age and ID are stored as given. Nothing here derives the
     * age from the birth date or keeps the two consistent.
     */
    private String patientName;
    private String patientGender;
    private String patientBirthDate;
    private String patientAge;
    /**
     * Study ID, date and time are three separate strings, and combining the date and time for
     * display is left to whoever reads these getters.
     */
    private String studyID;
    private String modality;
    /**
     * Manufacturer, model name and institution are free text and are stored unchanged.
     */
    private String manufacturer;
    private String manufacturerModelName;
    private String institutionName;
    private String studyDate;
    private String studyTime;
    /**
     * Content time and content date are set apart from studyTime and studyDate, so either pair can
     * be filled while the other stays null.
     */
    private String contentTime;
    /**
     * Window width and centre are text, so code that applies them to pixel values has to parse
     * them first. A null or non-numeric value fails that parse; for example,
     * Float.parseFloat(null) throws.
     */
    private String windowWidth;
    private String windowCenter;
    private String patientPosition;
    private String patientId;
    private String seriesDescription;
    private String bodyPartExamined;
    private String contentDate;
    /**
     * Slice location and thickness are also text, so sorting slices by location as strings puts
     * "10.0" before "9.5", which is character order rather than numeric order.
     */
    private String sliceLocation;
    private String sliceThickness;
    /**
     * Rows and columns stay strings, so a size such as "512" must be parsed to an int before it
     * can be used in arithmetic.
     */
    private String rows;
    private String columns;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientBirthDate() {
        return patientBirthDate;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        this.patientBirthDate = patientBirthDate;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerModelName() {
        return manufacturerModelName;
    }

    public void setManufacturerModelName(String manufacturerModelName) {
        this.manufacturerModelName = manufacturerModelName;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public String getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }

    public String getWindowCenter() {
        return windowCenter;
    }

    public void setWindowCenter(String windowCenter) {
        this.windowCenter = windowCenter;
    }

    public String getPatientPosition() {
        return patientPosition;
    }

    public void setPatientPosition(String patientPosition) {
        this.patientPosition = patientPosition;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public String getBodyPartExamined() {
        return bodyPartExamined;
    }

    public void setBodyPartExamined(String bodyPartExamined) {
        this.bodyPartExamined = bodyPartExamined;
    }

    public String getContentDate() {
        return contentDate;
    }

    public void setContentDate(String contentDate) {
        this.contentDate = contentDate;
    }

    public String getSliceLocation() {
        return sliceLocation;
    }

    public void setSliceLocation(String sliceLocation) {
        this.sliceLocation = sliceLocation;
    }

    public String getSliceThickness() {
        return sliceThickness;
    }

    public void setSliceThickness(String sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }
}
