package com.elviro.annetconsultation.bean;

/** A label shown as a tag: its id, its text, whether it is picked, and the label itself. */
public class TagStateBean {
    private final String id;
    private final String tagStr;
    private boolean select;
    private final PhotoLabel photoLabel;

    public TagStateBean(String id, String tagStr, boolean select, PhotoLabel photoLabel) {
        this.id = id;
        this.tagStr = tagStr;
        this.select = select;
        this.photoLabel = photoLabel;
    }

    public String getId() {
        return id;
    }

    public String getTagStr() {
        return tagStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public PhotoLabel getPhotoLabel() {
        return photoLabel;
    }
}
