package com.elviro.annetconsultation.tencent;

/**
 * Whether the IM module is connected, so that messages can be sent.
 */
public class ImState {
    public static volatile boolean isConnected;
}
