package com.elviro.annetconsultation.helper;

import java.io.File;

/**
 * Files and folders.
 */
public class FileHelper {

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        return new File(path).isFile();
    }

    /** The extension of a file name with its dot (".jpg"); empty when it has none. */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot);
    }
}
