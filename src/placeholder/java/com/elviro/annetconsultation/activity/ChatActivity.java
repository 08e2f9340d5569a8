package com.elviro.annetconsultation.activity;

import android.app.Activity;

/**
 * Placeholder for the chat screen while src/main/java/.../activity/ChatActivity.java is still out of the
 * build (issues 11-12). Delete this file and its source folder line in pom.xml when ChatActivity comes in.
 */
public class ChatActivity extends Activity {
}
