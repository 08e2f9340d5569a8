package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.activity.BaseActivity;

/** The hospital binding screen: the patient list only opens it, so it is the smallest screen that opens. */
public class AssociatedHospitalActivity extends BaseActivity {
}
