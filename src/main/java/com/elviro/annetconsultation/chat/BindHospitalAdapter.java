package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The hospitals the user is bound to, with the data account used in each. */
public class BindHospitalAdapter extends BaseAdapter {
    private final Context context;
    private List<NewHospitalBean> data;
    private final int layout;

    public BindHospitalAdapter(Context context, List<NewHospitalBean> data, int layout) {
        this.context = context;
        this.data = data;
        this.layout = layout;
    }

    public void setData(List<NewHospitalBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NewHospitalBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        NewHospitalBean hospital = data.get(position);
        ((TextView) view.findViewById(R.id.tv_bind_hospital_name)).setText(hospital.getOrgName());
        ((TextView) view.findViewById(R.id.tv_bind_hospital_account)).setText(
                hospital.getUserDataAccount() == null ? "" : hospital.getUserDataAccount().getDataAccount());
        return view;
    }
}
