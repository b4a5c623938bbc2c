/*
 * Shares the current web page to QZone. shareToQZone asks the page's getShareConfig bridge handler
 * for share details, and onCallBack receives the reply. It parses the reply into a ShareConfig,
 * builds a Bundle, and calls the Tencent SDK with this object as listener. The SDK then reports
 * success, failure, cancel or a warning code, and each outcome is shown as a toast.
 */
package cn.pelterix.share;

import android.app.Activity;
import android.os.Bundle;

import cn.pelterix.BridgeScrollWebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;

/**
 * 腾讯QQ空间分享
 */
public class TencentQZoneShare implements IUiListener, CallBackFunction
{
    private final static String TAG = "TencentQZoneShare";
    private Tencent mTencent;
    private Activity mActivity;
    private BridgeScrollWebView mBridgeScrollWebView;

    public TencentQZoneShare(Activity activity, BridgeScrollWebView bridgeScrollWebView)
    {
        mActivity = activity;
        mBridgeScrollWebView = bridgeScrollWebView;
        // A new SDK instance is created from the application context for each sharer object.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    public void shareToQZone()
    {
        // The reply comes back asynchronously through onCallBack, not as a return value.
        mBridgeScrollWebView.callHandler("getShareConfig", null, this);
    }

    @Override
    public void onCallBack(String data)
    {
        ShareConfig shareConfig = new Gson().fromJson(data, ShareConfig.class);
        // A null or empty reply parses to null, so the user is told to refresh instead of sharing.
        if (shareConfig == null)
        {
            ToastUtils.toast("分享失败，请尝试刷新页面!");
            return;
        }

        // Unlike the QQ share, this target takes the image as a list, so the single image URL is
        // wrapped in a one-item list.
        final ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareConfig.imgUrl);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareConfig.title);
        params.putString("summary", shareConfig.desc);
        params.putString("targetUrl", shareConfig.link);
        params.putStringArrayList("imageUrl", imageUrls);
        // This object is the listener, so the SDK result reaches the toast methods below.
        mTencent.shareToQzone(mActivity, params, this);
    }

    @Override
    public void onComplete(Object response)
    {
        ToastUtils.toast("QQ空间分享成功!");
    }

    @Override
    public void onError(UiError uiError)
    {
        ToastUtils.toast("QQ空间分享失败!");
    }

    @Override
    public void onCancel()
    {
        ToastUtils.toast("QQ空间分享已取消!");
    }

    @Override
    public void onWarning(int code)
    {
        // The warning code is appended to the toast text so it is visible.
        ToastUtils.toast("QQ空间分享警告!" + code);
    }
}
