package com.elviro.annetconsultation.bean;

/**
 * A help guide: its title and the address of its page.
 */
public class HelpItemBean {
    private String title;
    private String url;

    public HelpItemBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
