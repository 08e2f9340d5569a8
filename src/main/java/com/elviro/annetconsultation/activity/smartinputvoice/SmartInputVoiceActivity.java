package com.elviro.annetconsultation.activity.smartinputvoice;

import android.support.v7.app.AppCompatActivity;

/**
 * (语音录入) Only started from the found tab; nothing reads its result.
 */
public class SmartInputVoiceActivity extends AppCompatActivity {
}
