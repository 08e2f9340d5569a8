package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.xml.JsonUtil;

/** The patient in focus: the one stored as JSON under "patientBean". */
public class PatientInfo {

    public static String getPatientSno() {
        PatientBean patient = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
        return patient == null ? "" : patient.getPatientSno();
    }
}
