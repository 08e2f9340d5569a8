/*
 * Keeps two parallel lists, items with the beans and texts with their row labels, which show
 * rebuilds together so a row position indexes both. onCreate asks the presenter for hospitals. A
 * tapped hospital is remembered in the hospital field and its departments are requested. A tapped
 * department requests its patients within that remembered hospital, and a tapped patient does
 * nothing. Each show method the presenter calls replaces the whole list.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen this package's presenter drives: one plain list showing the hospitals, then the departments
 * of the hospital picked, then the patients of the department picked; the outpatients button lists the
 * picked hospital's outpatients. Errors show as toasts.
 */
public class NewPatientListActivity extends MVPBaseActivity<PatientListContract.PatientListView, PatientListPresenter>
        implements PatientListContract.PatientListView {
    /**
     * Same length and order as texts; the click listener reads the bean here by row position.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The last hospital tapped; it stays null until one is tapped and is passed as it is to
     * loadPatients and loadOutpatients.
     */
    private NewHospitalBean hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient_list);
        initBaseHead();
        titleView.setText(R.string.select_hospital);
        backButton.setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_new_patient_list);
        // The adapter wraps texts itself, so show changes that list in place and calls
        // notifyDataSetChanged rather than building a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = items.get(position);
            if (item instanceof NewHospitalBean) {
                hospital = (NewHospitalBean) item;
                presenter.loadDepartments(hospital);
            } else if (item instanceof PatientDepartmentBean) {
                presenter.loadPatients(hospital, ((PatientDepartmentBean) item).getDepCode());
            }
        });
        // If no hospital has been tapped yet, the presenter receives null.
        findViewById(R.id.tv_new_outpatients).setOnClickListener(v -> presenter.loadOutpatients(hospital));
        presenter.loadHospitals();
    }

    /**
     * Labels each row by type: a hospital shows its name, a department its name and patient count,
     * and anything else is taken as a PatientBean showing its name and department. For example, a
     * department named Cardiology with 12 patients shows as "Cardiology  12".
     */
    private void show(List<?> list) {
        items.clear();
        texts.clear();
        for (Object item : list) {
            items.add(item);
            if (item instanceof NewHospitalBean) {
                texts.add(((NewHospitalBean) item).getOrgName());
            } else if (item instanceof PatientDepartmentBean) {
                texts.add(((PatientDepartmentBean) item).getDepartmentName() + "  " + ((PatientDepartmentBean) item).getPatientNum());
            } else {
                PatientBean patient = (PatientBean) item;
                texts.add(patient.getPatientName() + "  " + patient.getDeptName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHospitals(List<NewHospitalBean> hospitals) {
        show(hospitals);
    }

    @Override
    public void showDepartments(List<PatientDepartmentBean> departments, NewHospitalBean hospitalBean) {
        // The title changes from the select-hospital text to the picked hospital's name.
        titleView.setText(hospitalBean.getOrgName());
        show(departments);
    }

    @Override
    public void showDepartmentError(String message, NewHospitalBean hospitalBean) {
        // Errors only toast; the rows on screen stay as they were.
        ToastUtil.show(message);
    }

    @Override
    public void showPatients(List<PatientBean> patients) {
        show(patients);
    }

    @Override
    public void showAssociatedPatients(List<PatientBean> associatedPatients) {
        show(associatedPatients);
    }

    @Override
    public void showNoPatients() {
        // An empty list clears every row.
        show(new ArrayList<>());
    }

    @Override
    public void showPatientError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }
}
