package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A chat group. Its name carries the kind of group: "$consultation$", "$transconsultation$".
 */
public class Group implements Serializable {
    private String group_id;
    private String group_name;

    public Group(String group_id, String group_name) {
        this.group_id = group_id;
        this.group_name = group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }
}
