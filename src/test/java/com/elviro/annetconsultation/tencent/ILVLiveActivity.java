package com.elviro.annetconsultation.tencent;

import android.app.Activity;

/** Test stand-in for the call screen: while one is open the user is in a call. */
public class ILVLiveActivity extends Activity {
}
