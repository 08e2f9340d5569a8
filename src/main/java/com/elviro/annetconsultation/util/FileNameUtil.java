package com.elviro.annetconsultation.util;

/**
 * Names for the files the app writes.
 */
public class FileNameUtil {

    /** A file name (without extension) made from the text, with only safe characters. */
    public static String generate(String text) {
        return "IM_" + text.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
