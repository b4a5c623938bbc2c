package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for XUpdate: the app-wide update settings, and the start of an update check.
 */
public class XUpdate {

    private static final XUpdate INSTANCE = new XUpdate();

    Application mContext;
    boolean mDebug;
    boolean mWifiOnly;
    boolean mAutoMode;
    final Map<String, Object> mParams = new LinkedHashMap<>();
    OnUpdateFailureListener mFailureListener;
    IUpdateHttpService mHttpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
        return this;
    }

    /** Checks are always sent over GET here. */
    public XUpdate isGet(boolean isGet) {
        return this;
    }

    /** Auto mode downloads a newer version without asking. */
    public XUpdate isAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    /** Silent install needs root; this stand-in always hands the APK to the system installer. */
    public XUpdate supportSilentInstall(boolean silent) {
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mHttpService = service;
        return this;
    }

    public void init(Application application) {
        mContext = application;
    }
}
