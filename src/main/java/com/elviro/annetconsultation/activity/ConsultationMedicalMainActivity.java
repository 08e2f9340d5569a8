package com.elviro.annetconsultation.activity;

/**
 * 会诊病历主界面 (the call screen's minimise target; its content comes with the medical records).
 */
public class ConsultationMedicalMainActivity extends BaseActivity {
}
