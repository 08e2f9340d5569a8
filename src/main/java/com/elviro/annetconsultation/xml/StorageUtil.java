package com.elviro.annetconsultation.xml;

import com.elviro.annetconsultation.CCPApplication;

/**
 * The app's folders.
 */
public class StorageUtil {
    // 下载的文件（插件安装包）
    public static String downloadPath = CCPApplication.initPatchListener().getExternalFilesDir(null) + "/download";
}
