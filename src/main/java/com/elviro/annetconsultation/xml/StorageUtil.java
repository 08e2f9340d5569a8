package com.elviro.annetconsultation.xml;

import com.elviro.annetconsultation.CCPApplication;

import java.io.File;

/**
 * The app's folders for received images, voices, videos and pushed files.
 */
public class StorageUtil {

    // 下载的文件（插件安装包）
    public static String downloadPath = CCPApplication.initPatchListener().getExternalFilesDir(null) + "/download";


    private static File dir(String name) {
        File dir = new File(CCPApplication.initPatchListener().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getImageDir() {
        return dir("image").getAbsolutePath();
    }

    public static String getSoundDir() {
        return dir("sound").getAbsolutePath();
    }

    public static String getVideoDir() {
        return dir("video").getAbsolutePath();
    }

    /** The folder for pushed files, or null when it can't be made. */
    public static File getPushDir() {
        File dir = dir("push");
        return dir.isDirectory() ? dir : null;
    }

    /** The folder for recorded voices. */
    public static File getRecordDir() {
        return dir("sound");
    }
}
