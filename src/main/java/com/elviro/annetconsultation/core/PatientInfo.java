package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.data.AppDataManager;

/**
 * The focused patient: the focus patient of the selected hospital.
 */
public class PatientInfo {

    private static PatientBean focusPatient() {
        NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        return hospital == null || hospital.getFocusPatient() == null ? new PatientBean() : hospital.getFocusPatient();
    }

    public static String getPatientSno() {
        return focusPatient().getPatientSno();
    }

    public static String getPatientName() {
        return focusPatient().getPatientName();
    }
}
