/*
 * Fixed data for one card button: an int icon, a title, and a subhead that the two-argument
 * constructor sets to an empty string.
 */
package com.elviro.annetconsultation.bean;

/**
 * A card button: icon, title and an optional subhead.
 */
public class CardButtonBean {
    private final int icon;
    private final String title;
    private final String subhead;

    public CardButtonBean(int icon, String title) {
        this(icon, title, "");
    }

    public CardButtonBean(int icon, String title, String subhead) {
        this.icon = icon;
        this.title = title;
        this.subhead = subhead;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubhead() {
        return subhead;
    }
}
