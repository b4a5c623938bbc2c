package com.xuexiang.xui.utils;

import android.content.res.Resources;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUI: the app's resources.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static Resources getResources() {
        return XUtil.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
