package com.elviro.annetconsultation.activity.smartinput;

import android.support.v7.app.AppCompatActivity;

/**
 * (智能录入) Only started from the found tab; nothing reads its result.
 */
public class SmartInputActivity extends AppCompatActivity {
}
