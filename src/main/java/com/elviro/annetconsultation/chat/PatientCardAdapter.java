/*
 * Shows PatientBean entries as cards in a RecyclerView. onCreateViewHolder inflates
 * item_patient_card, and Holder looks up its three text views once. onBindViewHolder fills the
 * bed, the name and a joined info line. A tap goes to the OnPatientClickListener with the holder's
 * position at the time of the tap.
 */
package com.elviro.annetconsultation.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The patients as cards: bed, name, gender and age, department and days in hospital. */
public class PatientCardAdapter extends RecyclerView.Adapter<PatientCardAdapter.Holder> {
    private final Context context;
    private final List<PatientBean> patients;
    private final OnPatientClickListener listener;

    public PatientCardAdapter(Context context, List<PatientBean> patients, OnPatientClickListener listener) {
        this.context = context;
        this.patients = patients;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_patient_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PatientBean patient = patients.get(position);
        holder.bed.setText(patient.getBedNo());
        holder.name.setText(patient.getPatientName());
        // Gender, age, department and days in hospital are joined by two spaces; a null part shows
        // as the text "null" because of string concatenation.
        holder.info.setText(patient.getGender() + "  " + patient.getAge() + "  " + patient.getDeptName()
                + "  " + patient.getOnHospitalDays());
        // The position is read when the tap happens, not captured at bind, so it stays right after
        // items move; it is NO_POSITION (-1) when the holder no longer maps to an item. The
        // listener is called with no null check, so the constructor must be given one.
        holder.itemView.setOnClickListener(v -> listener.onPatientClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    /**
     * Caches the row's text views so findViewById runs once per created row, not on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView bed;
        final TextView name;
        final TextView info;

        Holder(View view) {
            super(view);
            bed = view.findViewById(R.id.tv_patient_bed);
            name = view.findViewById(R.id.tv_patient_name);
            info = view.findViewById(R.id.tv_patient_info);
        }
    }
}
