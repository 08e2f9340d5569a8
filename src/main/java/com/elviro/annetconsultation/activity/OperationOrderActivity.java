package com.elviro.annetconsultation.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * (手术申请) Only started from the found tab; nothing reads its result.
 */
public class OperationOrderActivity extends AppCompatActivity {
}
