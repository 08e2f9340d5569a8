/*
 * Lists a hospital's departments, each with its name and patient count, and highlights the current
 * department.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** A hospital's departments with their patient counts; the current one is marked. */
public class DepartmentAdapter extends LayoutListAdapter<PatientDepartmentBean> {

    public DepartmentAdapter(Context context, List<PatientDepartmentBean> data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void bind(View view, PatientDepartmentBean department, int position) {
        ((TextView) view.findViewById(R.id.tv_department_name)).setText(department.getDepartmentName());
        ((TextView) view.findViewById(R.id.tv_department_num)).setText(String.valueOf(department.getPatientNum()));
        // Only the exact string "1" marks a department as current; any other value, or null, gives
        // a white background.
        view.setBackgroundResource("1".equals(department.getIsCurrentDepartment()) ? R.color.common_selected : R.color.white);
    }
}
