/*
 * Read-only address and port strings; no setter or constructor here assigns them.
 */
package com.elviro.annetconsultation.bean;

/** Where the same-screen server listens. */
public class ScreenServiceInfoBean {
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
