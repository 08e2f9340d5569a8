package com.elviro.annetconsultation.bean;

/** One row of a result list: its kind and the record it shows. */
public class ItemBean {
    private int type;
    private Object data;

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
