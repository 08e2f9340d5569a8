package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.BaseView;

/** The patient list screen as its presenter sees it. */
public class PatientListContract {
    public interface PatientListView extends BaseView {
    }
}
