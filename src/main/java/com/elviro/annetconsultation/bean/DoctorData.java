package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A doctor's data of the medical centre (its data account opens the mobile BI page).
 */
public class DoctorData implements Serializable {
    private String dataAccount;

    public String getDataAccount() {
        return dataAccount;
    }
}
