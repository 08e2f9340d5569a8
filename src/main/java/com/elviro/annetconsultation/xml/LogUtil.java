/*
 * Writes messages to the Android log at info, debug, warning or error level, under the shared tag
 * annet unless a tag is given; log and info both write at info level.
 */
package com.elviro.annetconsultation.xml;

import android.util.Log;

/**
 * The app's log: a message, optionally with a tag (a class or a name) first.
 */
public class LogUtil {
    private static final String TAG = "annet";

    private static String tag(Object tag) {
        // A class tag becomes its simple name; anything else, null included, goes through
        // String.valueOf.
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String text(Object msg) {
        // A Throwable is logged as its full stack trace.
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void log(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void log(Object tag, Object msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(Object tag, Object msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void warn(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void error(Object tag, Object msg) {
        Log.e(tag(tag), text(msg));
    }
}
