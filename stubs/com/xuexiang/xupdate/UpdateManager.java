package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.app.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for XUpdate: one update check. The update file is JSON:
 * {"versionCode":2,"versionName":"1.1","downloadUrl":"https://…/app.apk","content":"…"}.
 * Failure codes: 2000 request failed, 2001 not on Wi-Fi, 2004 no newer version, 2006 bad update
 * file, 4000 download failed.
 */
public class UpdateManager {

    private final Context mContext;
    private final String mUrl;
    private final boolean mBackground;
    private final int mThemeColor;
    private final XUpdate mConfig = XUpdate.get();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    UpdateManager(Builder builder) {
        mContext = builder.context;
        mUrl = builder.url;
        mBackground = builder.background;
        mThemeColor = builder.themeColor;
    }

    public void update() {
        // Without Wi-Fi-only mode, a check goes out here even with no network and then fails as
        // 2000, whereas XUpdate first checks for any network and reports 2002 when there is none.
        if (mConfig.mWifiOnly && !isWifi()) {
            fail(2001, "not on Wi-Fi");
            return;
        }
        mConfig.mHttpService.asyncGet(mUrl, mConfig.mParams, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                onMain(() -> onUpdateInfo(result));
            }

            @Override
            public void onError(Throwable throwable) {
                fail(2000, String.valueOf(throwable));
            }
        });
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void onUpdateInfo(String json) {
        JSONObject info;
        try {
            info = new JSONObject(json);
            // These lowercase keys differ from XUpdate's default parser, which reads capitalized
            // keys such as VersionCode, VersionName, ModifyContent and DownloadUrl.
            if (info.getInt("versionCode") <= UpdateUtils.getVersionCode(mContext)) {
                fail(2004, "no newer version");
                return;
            }
            info.getString("downloadUrl");
        } catch (JSONException e) {
            fail(2006, String.valueOf(e));
            return;
        }
        if (mConfig.mAutoMode) {
            download(info.optString("downloadUrl"));
            return;
        }
        AlertDialog prompt = new AlertDialog.Builder(mContext)
                .setTitle("是否升级到" + info.optString("versionName") + "版本？")
                .setMessage(info.optString("content"))
                .setPositiveButton("升级", (dialog, which) -> download(info.optString("downloadUrl")))
                .setNegativeButton("取消", null)
                .show();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mThemeColor);
    }

    private void download(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("下载新版本")
                .setMessage("0%").setCancelable(mBackground);
        if (mBackground) {
            builder.setNegativeButton("后台更新", null);
        }
        AlertDialog progress = builder.show();
        File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "xupdate");
        String name = url.substring(url.lastIndexOf('/') + 1);
        mConfig.mHttpService.download(url, dir.getPath(), name.isEmpty() ? "update.apk" : name,
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float fraction, long total) {
                        onMain(() -> progress.setMessage(Math.round(fraction * 100) + "%"));
                    }

                    @Override
                    public void onSuccess(File file) {
                        onMain(() -> {
                            progress.dismiss();
                            install(file);
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onMain(progress::dismiss);
                        fail(4000, String.valueOf(throwable));
                    }
                });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(PathUtils.getUriForFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mConfig.mContext.startActivity(intent);
    }

    private void fail(int code, String message) {
        if (mConfig.mDebug) {
            Log.d("XUpdate", code + ": " + message);
        }
        if (mConfig.mFailureListener != null) {
            onMain(() -> mConfig.mFailureListener.onFailure(new UpdateError(code, message)));
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMain.post(runnable);
        }
    }

    public static class Builder {
        final Context context;
        String url;
        boolean background;
        int themeColor;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder supportBackgroundUpdate(boolean background) {
            this.background = background;
            return this;
        }

        public Builder promptThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }
}
