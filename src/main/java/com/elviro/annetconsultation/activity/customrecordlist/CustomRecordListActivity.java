package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.activity.BaseActivity;

/** The user's own records list screen: the patient list only opens it, so it is the smallest screen that opens. */
public class CustomRecordListActivity extends BaseActivity {
}
