package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 预约时间: the booked time of a consultation (milliseconds as text) and who booked it.
 */
public class AppointmentTimeBean implements Serializable {
    private String consultationId;
    private String dateClock;
    private String userName;

    public AppointmentTimeBean(String consultationId, String dateClock, String userName) {
        this.consultationId = consultationId;
        this.dateClock = dateClock;
        this.userName = userName;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getDateClock() {
        return dateClock;
    }
}
