package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.BaseActivity;

/** The medical record screen: the patient list only opens it, so it is the smallest screen that opens. */
public class MedicalRecordActivity extends BaseActivity {
}
