/*
 * Keeps the privacy-consent flag in the app's private shared-preferences file named settings,
 * through one shared instance. Reads default to false, so a fresh install counts as not agreed.
 */
package cn.pelterix;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuexiang.xutil.XUtil;

/**
 * The app's stored settings.
 */
public class SettingSPUtils {

    private static final String KEY_IS_AGREE_PRIVACY = "key_is_agree_privacy";

    private static final SettingSPUtils INSTANCE = new SettingSPUtils();

    private SettingSPUtils() {
    }

    public static SettingSPUtils getInstance() {
        return INSTANCE;
    }

    /** The application's settings; Android keeps one instance of them. */
    private SharedPreferences getSharedPreferences() {
        return XUtil.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isAgreePrivacy() {
        return getSharedPreferences().getBoolean(KEY_IS_AGREE_PRIVACY, false);
    }

    public void setIsAgreePrivacy(boolean isAgreePrivacy) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getSharedPreferences().edit().putBoolean(KEY_IS_AGREE_PRIVACY, isAgreePrivacy).apply();
    }
}
