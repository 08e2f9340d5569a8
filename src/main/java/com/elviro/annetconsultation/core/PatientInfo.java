/*
 * Lazily reads the selected hospital's focus patient into a static field and answers the sno and
 * name getters from that copy. The copy is kept until clear() is called, so callers must clear it
 * whenever the selected hospital or its focus patient changes.
 */
package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.data.AppDataManager;

/** The focus patient of the selected hospital, read once from the store and kept until cleared. */
public class PatientInfo {
    private static PatientBean patient;

    private static PatientBean patient() {
        if (patient == null) {
            NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
            // With no selected hospital or no focus patient, an empty PatientBean is cached
            // instead, so the getters return its defaults rather than throwing. A hospital
            // selected after that is seen only once clear() has run.
            patient = hospital == null || hospital.getFocusPatient() == null ? new PatientBean() : hospital.getFocusPatient();
        }
        return patient;
    }

    public static String getPatientSno() {
        return patient().getPatientSno();
    }

    public static String getPatientName() {
        return patient().getPatientName();
    }

    public static void clear() {
        patient = null;
    }

    private static PatientBean focusPatient() {
        NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        return hospital == null || hospital.getFocusPatient() == null ? new PatientBean() : hospital.getFocusPatient();
    }
}
