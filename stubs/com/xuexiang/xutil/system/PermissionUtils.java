package com.xuexiang.xutil.system;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.xuexiang.constant.PermissionConstants;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XUtil: checks permissions and asks the system for the missing ones from the
 * current activity; groups are expanded into their permissions.
 */
public final class PermissionUtils {

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    private PermissionUtils(String... permissions) {
        for (String permission : permissions) {
            this.permissions.addAll(Arrays.asList(PermissionConstants.getPermissions(permission)));
        }
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(XUtil.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // This stub asks through the current activity's result registry and reports denied when
        // that activity is not a ComponentActivity. The XUtil class instead starts its own
        // activity for the request.
        Activity activity = XUtil.getCurrentActivity();
        if (missing.isEmpty() || !(activity instanceof ComponentActivity)) {
            if (callback != null) {
                if (missing.isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils#" + System.nanoTime(), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    if (callback != null) {
                        if (!result.isEmpty() && !result.containsValue(false)) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
