package com.elviro.annetconsultation.activity.addimagetag;

import android.support.v7.app.AppCompatActivity;

/** The label editor of a photo; opened from the photo screen, whose result nothing reads. */
public class AddImageTagActivity extends AppCompatActivity {
}
