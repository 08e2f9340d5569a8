package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** A hospital's departments with their patient counts; the current one is marked. */
public class DepartmentAdapter extends BaseAdapter {
    private final Context context;
    private List<PatientDepartmentBean> data;
    private final int layout;

    public DepartmentAdapter(Context context, List<PatientDepartmentBean> data, int layout) {
        this.context = context;
        this.data = data;
        this.layout = layout;
    }

    public void setData(List<PatientDepartmentBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PatientDepartmentBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        PatientDepartmentBean department = data.get(position);
        ((TextView) view.findViewById(R.id.tv_department_name)).setText(department.getDepartmentName());
        ((TextView) view.findViewById(R.id.tv_department_num)).setText(String.valueOf(department.getPatientNum()));
        view.setBackgroundResource("1".equals(department.getIsCurrentDepartment()) ? R.color.common_selected : R.color.white);
        return view;
    }
}
