package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/** A photo template offered by the server. */
public class PhotoTemplateBean implements Serializable {
    private String id;
    private String name;
}
