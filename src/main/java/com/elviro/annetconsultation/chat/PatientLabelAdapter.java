/*
 * Shows PatientBean entries as small labels holding a bed number and a name. It inflates
 * item_patient_label from the parent's context, so unlike the card list it keeps no Context of its
 * own. A tap reports the holder's position at tap time to the OnPatientClickListener, which must
 * be non-null.
 */
package com.elviro.annetconsultation.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The patients as small labels in a grid: bed and name. */
public class PatientLabelAdapter extends RecyclerView.Adapter<PatientLabelAdapter.Holder> {
    private final List<PatientBean> patients;
    private final OnPatientClickListener listener;

    public PatientLabelAdapter(List<PatientBean> patients, OnPatientClickListener listener) {
        this.patients = patients;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent.getContext() carries the theme of the list that hosts the labels.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_label, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PatientBean patient = patients.get(position);
        holder.bed.setText(patient.getBedNo());
        holder.name.setText(patient.getPatientName());
        // A fresh listener replaces the old one on each bind, so a recycled view never reports its
        // earlier item.
        holder.itemView.setOnClickListener(v -> listener.onPatientClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView bed;
        final TextView name;

        Holder(View view) {
            super(view);
            bed = view.findViewById(R.id.tv_patient_bed);
            name = view.findViewById(R.id.tv_patient_name);
        }
    }
}
