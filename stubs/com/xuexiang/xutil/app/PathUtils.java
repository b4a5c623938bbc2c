package com.xuexiang.xutil.app;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.xuexiang.xutil.XUtil;

import java.io.File;

/**
 * Stand-in for XUtil: a content URI for a file, through the manifest's FileProvider.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(XUtil.getContext(), XUtil.getContext().getPackageName() + ".fileprovider", file);
    }
}
