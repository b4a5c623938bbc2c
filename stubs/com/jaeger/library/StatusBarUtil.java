package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;

import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * Stand-in for StatusBarUtil: a transparent status bar over the content.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void setTransparent(Activity activity) {
        StatusBarUtils.translucent(activity, Color.TRANSPARENT);
    }
}
