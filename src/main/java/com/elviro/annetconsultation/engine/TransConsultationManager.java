package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.callback.ResultCallback;

/**
 * Loads referrals (transfer consultations) from the consultation service.
 */
public class TransConsultationManager {
    private static final TransConsultationManager INSTANCE = new TransConsultationManager();

    public static TransConsultationManager getInstance() {
        return INSTANCE;
    }

    /** The callback gets the referral's {@link com.elviro.annetconsultation.bean.Consultation}, or the reason it can't. */
    public void loadConsultation(String consultationId, ResultCallback callback) {
        ConsultationManager.load("https://app.consult.example/v1/transConsultation/getTransConsultation",
                consultationId, callback);
    }
}
