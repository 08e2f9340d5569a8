package com.elviro.annetconsultation.activity.smartnote;

import android.support.v7.app.AppCompatActivity;

/**
 * (智能笔记) Only started from the found tab; nothing reads its result.
 */
public class SmartNoteTempActivity extends AppCompatActivity {
}
