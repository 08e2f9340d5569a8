package com.elviro.annetconsultation.xml;

import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.data.AppDataManager;

/** Ties the chat side to the patient in focus. */
public class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the selected hospital's focus patient as the current patient ("patientBean"), which the
     * order and request screens and the patient list read.
     */
    public void onPatientSelected() {
        NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        if (hospital == null || hospital.getFocusPatient() == null) {
            return;
        }
        CCPApplication.initPatchListener().getSharedPreferences("patientBean", Context.MODE_PRIVATE).edit()
                .putString("patientBean", JsonUtil.toJson(hospital.getFocusPatient())).apply();
    }

    /** Closes the open screens of the class with this simple name. */
    public void finishActivity(String simpleName) {
        for (android.app.Activity activity : CCPApplication.initPatchListener().getOpenActivities()) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }
}
