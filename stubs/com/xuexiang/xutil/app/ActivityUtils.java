package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil: starts an activity from the current one, else from the application.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(XUtil.getContext(), cls));
    }

    public static void startActivity(Intent intent) {
        Context from = XUtil.getCurrentActivity();
        if (from == null) {
            from = XUtil.getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
