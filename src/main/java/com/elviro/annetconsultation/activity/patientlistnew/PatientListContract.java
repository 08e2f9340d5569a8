/*
 * Declares what the presenter may ask the patient list view to show: hospitals, departments,
 * patients, associated patients, an empty state and error messages. Department results and
 * department errors also carry the hospital they were loaded for.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.mvp.BaseView;

import java.util.List;

public class PatientListContract {

    interface PatientListView extends BaseView {
        void showHospitals(List<NewHospitalBean> hospitals);

        void showDepartments(List<PatientDepartmentBean> departments, NewHospitalBean hospitalBean);

        void showDepartmentError(String message, NewHospitalBean hospitalBean);

        void showPatients(List<PatientBean> patients);

        void showAssociatedPatients(List<PatientBean> associatedPatients);

        void showNoPatients();

        void showPatientError(String message);

        void showError(String message);
    }
}
