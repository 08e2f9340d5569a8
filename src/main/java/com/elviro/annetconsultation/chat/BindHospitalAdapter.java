/*
 * Shows one row per bound hospital, with the organisation name and the account used there.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The hospitals the user is bound to, with the data account used in each. */
public class BindHospitalAdapter extends LayoutListAdapter<NewHospitalBean> {

    public BindHospitalAdapter(Context context, List<NewHospitalBean> data, int layout) {
        super(context, data, layout);
    }

    /**
     * When a hospital has no user data account, the account label is set to an empty string, so
     * getDataAccount is never called on null.
     */
    @Override
    protected void bind(View view, NewHospitalBean hospital, int position) {
        ((TextView) view.findViewById(R.id.tv_bind_hospital_name)).setText(hospital.getOrgName());
        ((TextView) view.findViewById(R.id.tv_bind_hospital_account)).setText(
                hospital.getUserDataAccount() == null ? "" : hospital.getUserDataAccount().getDataAccount());
    }
}
