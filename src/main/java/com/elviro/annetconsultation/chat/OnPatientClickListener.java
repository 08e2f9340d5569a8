package com.elviro.annetconsultation.chat;

/** A tap on the patient at the position of the list. */
public interface OnPatientClickListener {
    void onPatientClick(int position);
}
