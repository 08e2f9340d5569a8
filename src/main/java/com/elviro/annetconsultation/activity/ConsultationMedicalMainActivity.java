package com.elviro.annetconsultation.activity;

/**
 * Shows the record of the patient of the extra {@code consultation}, with its doodle and same-screen bar
 * (the record screen's fragment reads which extra it was given).
 */
public class ConsultationMedicalMainActivity extends MedicalRecordActivity {
}
