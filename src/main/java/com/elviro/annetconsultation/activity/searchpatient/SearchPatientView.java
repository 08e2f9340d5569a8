package com.elviro.annetconsultation.activity.searchpatient;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.mvp.BaseView;

/** The search screen as its tabs see it: a patient was picked from a result list. */
public interface SearchPatientView extends BaseView {
    void onPatientSelected(PatientBean patientBean);
}
