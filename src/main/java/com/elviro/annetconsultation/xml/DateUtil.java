package com.elviro.annetconsultation.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static String format(String pattern, Long time) {
        return time == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** The day of a time in milliseconds, as yyyy-MM-dd. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** The clock time of a time in milliseconds, as HH:mm; empty for null. */
    public static String formatTime(Long time) {
        return format("HH:mm", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }
}
