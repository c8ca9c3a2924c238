package com.cyvanix.framework.utils;

import com.cyvanix.framework.base.BaseApplication;

import java.io.File;

/**
 * Folders in the app's files storage, each path ending with a separator.
 */
public class ConstantUtil {
    public static String getFilesPath() {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getImageFilesPath() {
        File dir = new File(getFilesPath() + "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
