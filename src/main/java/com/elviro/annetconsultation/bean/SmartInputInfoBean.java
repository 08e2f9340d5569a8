/*
 * A serializable holder of four upper-case string fields; this class has setters but no getters,
 * so nothing in it reads the values back.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The address, token and type of the voice-input service.
 */
public class SmartInputInfoBean implements Serializable {
    private String IP;
    private String PORT;
    private String TOKEN;
    private String TYPE;

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
