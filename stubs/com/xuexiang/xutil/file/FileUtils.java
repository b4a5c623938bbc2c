package com.xuexiang.xutil.file;

import android.content.Context;

import com.xuexiang.xutil.XUtil;

import java.io.File;

/**
 * Stand-in for XUtil: files and the app's own files folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return path == null ? null : new File(path);
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getDiskFilesDir() {
        Context context = XUtil.getContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
