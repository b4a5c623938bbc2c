package com.xuexiang.xutil.app;

import android.content.Context;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil: the app's label, and closing the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppName() {
        Context context = XUtil.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void exitApp() {
        XUtil.exitApp();
    }
}
