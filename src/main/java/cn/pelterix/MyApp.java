/*
 * Application entry point: initialises XUtil, then configures XUpdate once for the whole process.
 * The update checks use GET, run only on Wi-Fi and are not automatic. Each request sends the
 * version code and package name, and failures are reported through toasts.
 */
package cn.pelterix;

import android.app.Application;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // XUtil is initialised before initUpdate, because the update failure listener shows its
        // messages through XUtil's ToastUtils.
        XUtil.init(this);
        initUpdate();
    }

    /**
     * 全局初始化在线更新
     */
    protected void initUpdate() {

        // 这里只需要初始化一次就够了，建议放在Application中
        XUpdate.get()
                .debug(false)
                .isWifiOnly(true)                                               // 默认设置只在wifi下检查版本更新
                .isGet(true)                                                    // 默认设置使用get请求检查版本
                .isAutoMode(false)                                              // 默认设置非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(this))   // 设置默认公共请求参数
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // Error code 2004 produces no toast. Code 2001 shows the Wi-Fi message,
                        // and any other code, such as 2002, shows the generic manual-update
                        // message.
                        if (error.getCode() != 2004) {          // 对不同错误进行处理
                            if (error.getCode() == 2001) {
                                ToastUtils.toast("非WIFI状态，请尝试在WIFI状态下进行更新!");
                            } else {
                                ToastUtils.toast("更新失败，请尝试手动更新!");
                            }

                        }
                    }
                })
                .supportSilentInstall(true)
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           // 这个必须设置！实现网络请求功能。
                .init(this);
    }

}
