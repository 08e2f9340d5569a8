package com.elviro.annetconsultation.bean;

/** One row of a mixed result list: its kind and the bean it shows. */
public class ItemBean {
    private final int type;
    private final Object data;

    public ItemBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
